package com.solretix.android.offers.webView;

/** Told what the video player does. */
interface PlaybackListener {
	void onClicked();

	void onCompleted();

	void onFailed();

	void onPrepared();

	void onSurfaceCreated();
}
