/*
 * Told the score once the cached page data is ready.
 */
package com.jd.callback;

public interface PageCallback {
	void onCacheReady(int score);
}
