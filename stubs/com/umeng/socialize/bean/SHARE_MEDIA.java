// Stand-in for the Umeng social sign-in SDK (a sign-in service): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN
}
