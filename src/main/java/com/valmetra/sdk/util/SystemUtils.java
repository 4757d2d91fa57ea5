/*
 * Answers network questions from the active NetworkInfo and treats a missing ConnectivityManager
 * like no network.
 */
package com.valmetra.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtils {
	public static boolean checkNetworkConnectingToInternet(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that is connecting but not yet connected counts as false.
		return info != null && info.isConnected();
	}

	/** The active network's type: 0 (ConnectivityManager.TYPE_MOBILE) for a mobile network, -1 for none. */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// The type is returned even while the network is still connecting, e.g. 1 for Wi-Fi.
		return info == null ? -1 : info.getType();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
