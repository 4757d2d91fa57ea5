// Stand-in for the Zmob offer wall SDK (an ad service): keeps what it is given and logs the wall it would show.
package com.zy.phone;

import android.content.Context;
import android.util.Log;

public class SDKInit {
	static String appId;
	static String userId;

	public static void initAd(Context context, String id, String user) {
		appId = id;
		userId = user;
	}

	public static void initAdList(Context context) {
		Log.i("SDKInit", "offer wall app " + appId + " user " + userId);
	}
}
