package com.jd.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.Uri;

public class ProxyUtil {
	/**
	 * On a mobile network with a carrier proxy: {the url through the proxy, the url's host} for the
	 * X-Online-Host header. Else null.
	 */
	public static String[] getProxyInfo(Context context, String url) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		ProxyInfo proxy = manager == null ? null : manager.getDefaultProxy();
		// Only a mobile network with a proxy host is rewritten. Wi-Fi, no network or no proxy
		// gives null.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || proxy == null || proxy.getHost() == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String path = url.substring(url.indexOf(uri.getAuthority()) + uri.getAuthority().length());
		// The proxy is always reached over http, whatever the url's scheme. The second element
		// keeps any port, such as "h.com:80".
		return new String[] { "http://" + proxy.getHost() + ":" + proxy.getPort() + path, uri.getAuthority() };
	}
}
