// Stand-in for the Datouniao offer wall SDK (an ad service): the wall's settings.
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {
	String appId;
	String userId;
	Context context;

	public void setAppID(String id) {
		appId = id;
	}

	public void setSecretKey(String key) {
	}

	public void setCtx(Context ctx) {
		context = ctx;
	}

	public void setClientUserID(String id) {
		userId = id;
	}
}
