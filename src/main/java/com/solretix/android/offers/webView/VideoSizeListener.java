package com.solretix.android.offers.webView;

import android.media.MediaPlayer;

/** Keeps the video's size on the view and fits the surface to it once the view is laid out. */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoPlayerView player;

	VideoSizeListener(VideoPlayerView player) {
		this.player = player;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		player.videoWidth = width;
		player.videoHeight = height;
		// The size is always stored; fitting waits for a non-zero size and a laid-out view.
		if (width != 0 && height != 0 && player.getWidth() > 0) {
			player.adjustSurfaceSize();
		}
	}
}
