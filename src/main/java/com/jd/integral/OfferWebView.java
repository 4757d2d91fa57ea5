package com.jd.integral;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A wall page: http(s) links stay in the view, any other link is handed to the page listener;
 * the page reaches the JS bridge as window.jdintegral.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
class OfferWebView extends WebView {
	static final String BRIDGE = "jdintegral";

	OfferWebView(Context context, JsCall jsCall, final PageEventListener pageListener, final String name) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// Every page loaded in this view can call jsCall as window.jdintegral.
		addJavascriptInterface(jsCall, BRIDGE);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the view load http(s) links itself. Other schemes, such as
				// tel:, go to the listener and are not loaded.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				pageListener.openUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// name tells the listener which view finished a page, and it fires for each page
				// finished.
				pageListener.onStatusChanged(name + " finished");
			}
		});
	}
}
