// Stand-in for the Winads offer wall SDK (an ad service): keeps the user and logs the wall it would show.
package com.solretix.android.offers;

import android.content.Context;
import android.util.Log;

public class AdManager {
	static String userId;

	public static void setUserID(Context context, String id) {
		userId = id;
	}

	public static void showAdOffers(Context context) {
		Log.i("AdManager", "offer wall app " + context.getPackageName() + " user " + userId);
	}
}
