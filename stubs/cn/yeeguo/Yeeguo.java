// Stand-in for the Yeeguo offer wall SDK (an ad service): keeps what it is given and logs the wall it would show.
package cn.yeeguo;

import android.content.Context;
import android.util.Log;

public class Yeeguo {
	static String appId;
	static String userId;

	public static void initYeeguo(Context context, String id, String user) {
		appId = id;
		userId = user;
	}

	public static void showOffers(Context context, Object listener) {
		Log.i("Yeeguo", "offer wall app " + appId + " user " + userId);
	}
}
