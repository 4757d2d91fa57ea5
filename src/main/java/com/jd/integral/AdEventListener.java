package com.jd.integral;

/** Told what an offers request brought. */
interface AdEventListener {
	/**
	 * OfferLoadTask calls this from onPostExecute, on the main thread.
	 */
	void onOffersLoaded(String pageData, boolean status, int score, String tabName, String token, boolean hasMore);

	void onQuitContent(boolean alert, String quitContent);
}
