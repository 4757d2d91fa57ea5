package com.jd.integral;

/** What the wall's pages call through their bridge. */
interface JsCall {
	/**
	 * Pages call these as window.jdintegral, which runs off the main thread.
	 */
	void callBack(String content);

	void alert(String message);
}
