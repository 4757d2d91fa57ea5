/*
 * Makes the cached JSON the current data and marks it loaded, then message 40000 sends it to the
 * page.
 */
package com.jd.integral;

/** Shows the cached offers. */
class CacheLoadThread extends Thread {
	final ShowJdActivity owner;

	CacheLoadThread(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adData = owner.cachedJson;
		owner.cacheLoaded = true;
		owner.handler.sendEmptyMessage(40000);
	}
}
