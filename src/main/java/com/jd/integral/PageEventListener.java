package com.jd.integral;

/** Told what a wall page does outside itself. */
interface PageEventListener {
	/**
	 * Given a URL the page asks to open outside its own view.
	 */
	void openUrl(String url);

	/**
	 * Given each status string the page reports.
	 */
	void onStatusChanged(String status);
}
