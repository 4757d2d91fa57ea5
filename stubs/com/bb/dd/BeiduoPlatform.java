// Stand-in for the Beiduo offer wall SDK (an ad service): keeps what it is given and logs the wall it would show.
package com.bb.dd;

import android.content.Context;
import android.util.Log;

public class BeiduoPlatform {
	static String appId;
	static String userId;

	public static void setAppId(Context context, String id, String secret) {
		appId = id;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void showOfferWall(Context context) {
		Log.i("BeiduoPlatform", "offer wall app " + appId + " user " + userId);
	}
}
