package com.jd.integral;

import com.jd.callback.PageCallback;

/** Loads the offers once the cache is ready. */
class OfferWebViewCacheCallback implements PageCallback {
	/**
	 * The activity whose handler is told when the cache is ready.
	 */
	final ShowJdActivity owner;

	OfferWebViewCacheCallback(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCacheReady(int score) {
		// The score is ignored; only message 10 is posted to the activity's handler.
		owner.handler.sendEmptyMessage(10);
	}
}
