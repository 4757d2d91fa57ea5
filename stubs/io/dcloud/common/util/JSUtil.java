// Stand-in for the H5 runtime (io.dcloud): what would reach the page is written to the log.
package io.dcloud.common.util;

import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
	public static final int OK = 1;

	public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
		Log.i("JSUtil", "callback " + callbackId + " status " + status + " " + message);
	}

	public static String wrapJsVar(String value, boolean isString) {
		String wrapped = isString ? JSONObject.quote(value) : value;
		Log.i("JSUtil", "value " + wrapped);
		return wrapped;
	}
}
