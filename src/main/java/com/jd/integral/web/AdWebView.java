/*
 * Builds a WebView with JavaScript on, whose clients forward page events to one WebCallback: link
 * requests, page starts, page finishes with a success flag, and JavaScript alerts as messages.
 */
package com.jd.integral.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The ad page of an offer; tells its WebCallback what the page does. */
@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {
	public AdWebView(Context context, final WebCallback callback) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			// Set by a load error and cleared when the next page starts, so onPageFinished reports
			// success only for a page with no error since its start.
			private boolean failed;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				callback.onUrlRequested(url);
				// Returning true stops the view from loading the link itself and leaves that to
				// the callback.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				failed = false;
				callback.onPageStarted(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				failed = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				callback.onPageFinished(!failed, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				callback.onMessage(message);
				result.confirm();
				return true;
			}
		});
	}
}
