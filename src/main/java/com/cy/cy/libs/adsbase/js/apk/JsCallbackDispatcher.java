/*
 * Keeps one page per target name in a shared map guarded by this object's lock, and registering a
 * target again replaces its page. dispatch looks the page up and posts the script to the main
 * thread's handler, where loadUrl runs later, so callers on any thread can use it.
 */
package com.cy.cy.libs.adsbase.js.apk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/** Runs a script in the page registered under a target, on the main thread. */
public class JsCallbackDispatcher {
	private static final JsCallbackDispatcher instance = new JsCallbackDispatcher();
	private final Map<String, WebView> pages = new HashMap<String, WebView>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static JsCallbackDispatcher getInstance() {
		return instance;
	}

	public synchronized void register(String target, WebView page) {
		pages.put(target, page);
	}

	public synchronized void dispatch(String target, final String javascript) {
		final WebView page = pages.get(target);
		if (page == null) {
			// An unregistered target drops the script without notice.
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				page.loadUrl(javascript);
			}
		});
	}
}
