package com.jd.integral.web;

/** Told what an ad page does. */
public interface WebCallback {
	void onMessage(String message);

	void onUrlRequested(String url);

	void onPageStarted(String url);

	/**
	 * success is false if an error arrived between start and finish.
	 */
	void onPageFinished(boolean success, String url);
}
