// Stand-in for the DianCai offer wall SDK (an ad service): keeps what it is given and logs the wall it would show.
package com.dc.wall;

import android.content.Context;
import android.util.Log;

public class DianCai {
	static String appId;
	static String userId;

	public static void initApp(Context context, String id, String key) {
		appId = id;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void showOfferWall() {
		Log.i("DianCai", "offer wall app " + appId + " user " + userId);
	}
}
