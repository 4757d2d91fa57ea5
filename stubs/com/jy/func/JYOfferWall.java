// Stand-in for the Jiongyou offer wall SDK (an ad service): keeps what it is given and logs the wall it would show.
package com.jy.func;

import android.content.Context;
import android.util.Log;

public class JYOfferWall {
	private static final JYOfferWall instance = new JYOfferWall();
	String appId;
	String userId;
	String title;

	public static JYOfferWall getInstance(Context context) {
		return instance;
	}

	public void init(Context context, String appId, String accountId, String appKey, String userId) {
		this.appId = appId;
		this.userId = userId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showOfferWall(Context context) {
		Log.i("JYOfferWall", "offer wall app " + appId + " user " + userId);
	}
}
