package com.solretix.android.offers.webView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

/** The network's proxy. */
class ProxyChecker {
	/** "host:port" of the active network's proxy, or null when it has none. */
	static String checkProxy(Context context, String url) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// url is not used, so the answer is the same for any address.
		ProxyInfo proxy = manager == null ? null : manager.getDefaultProxy();
		// A proxy without a host counts as no proxy.
		if (proxy == null || proxy.getHost() == null) {
			return null;
		}
		return proxy.getHost() + ":" + proxy.getPort();
	}
}
