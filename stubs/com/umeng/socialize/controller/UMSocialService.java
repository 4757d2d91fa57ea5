// Stand-in for the Umeng social sign-in SDK (a sign-in service): signs in the account set on it
// (by a test or the example) and reports cancel when none is set.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class UMSocialService {
	public static Map<String, Object> account;

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		if (account == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", String.valueOf(account.get("uid")));
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(200, account);
	}
}
