/*
 * A SurfaceView that plays one video URI with MediaPlayer and reports clicks, preparation,
 * completion, failure and surface creation to a PlaybackListener. Two integers drive it: state is
 * where the player is now, and targetState is what callers asked for. Because of that split, a
 * start or seek made before preparation is recorded and replayed later by onPrepared or by
 * VideoSurfaceCallback. setVideoUri opens a fresh player whose size and duration arrive
 * asynchronously, and surface callbacks attach the display, resize it or release the player. For
 * http URIs, system proxy properties may be set, and stopPlayback removes them again.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

class VideoPlayerView extends SurfaceView implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	private Context context;

	/**
	 * The last buffering percentage the player reported, reset to 0 for each new player.
	 */
	private int bufferPercent;
	/**
	 * The cached length; -1 means unknown. It is reset on each open and whenever getDuration is
	 * called outside playback.
	 */
	private int duration;
	int videoHeight;
	int videoWidth;
	private Uri videoUri;
	/**
	 * A seek requested before the player was ready, where 0 means none. onPrepared and
	 * surfaceChanged apply it.
	 */
	int seekPosition;

	/**
	 * The values assigned here are 0 (idle or released), 1 (preparing), 2 (prepared), 3 (started),
	 * 4 (paused), 5 (completed) and -1 (error). resume and the surface callback also compare it
	 * with 6.
	 */
	int state = 0;

	int surfaceHeight;
	int surfaceWidth;
	/**
	 * The state callers asked for: start sets 3 and pause sets 4. Preparation and the surface
	 * callbacks read it to decide whether to begin playback.
	 */
	int targetState = 0;
	/**
	 * Set by VideoSurfaceCallback while the surface exists and null otherwise. openVideo passes it
	 * to setDisplay, so null here means no display is attached yet.
	 */
	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;

	MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeListener(this);

	SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);

	PlaybackListener playbackListener;

	public VideoPlayerView(Context context) {
		super(context);
		this.context = context;
		this.initVideoView();
	}

	public VideoPlayerView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		this.context = context;
		this.initVideoView();
	}

	public VideoPlayerView(Context context, PlaybackListener playbackListener) {
		super(context);
		this.context = context;
		this.playbackListener = playbackListener;
		this.initVideoView();
	}

	/**
	 * Stores the URI and drops any pending seek. For an http URI it enables the system proxy when
	 * ProxyChecker returns one, then opens a new player and requests layout. getScheme() is
	 * lowercased without a null check, so the URI needs a scheme.
	 */
	private void setVideoUriWithHeaders(Uri uri, Map headers) {
		this.videoUri = uri;
		this.seekPosition = 0;
		if ("http".equals(this.videoUri.getScheme().toLowerCase())) {
			String proxy = ProxyChecker.checkProxy(this.getContext(), uri.toString());
			if (proxy != null) {
				this.enableProxy();
			}
		}
		this.openVideo();
		this.requestLayout();
		invalidate();
	}

	/**
	 * Resets and frees the player and returns to state 0. clearTarget also forgets the requested
	 * target: surfaceDestroyed passes true, while openVideo passes false so a pending start
	 * survives the reopen.
	 */
	void releasePlayer(boolean clearTarget) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			state = 0;
			if (clearTarget)
				targetState = 0;
		}
	}

	private void initVideoView() {
		this.videoWidth = 0;
		this.videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		// Older Android versions need SURFACE_TYPE_PUSH_BUFFERS before a MediaPlayer
		// can draw on this surface.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnClickListener(this);
		requestFocus();
		state = 0;
		targetState = 0;
	}

	/**
	 * Does nothing without a URI. Otherwise it broadcasts a pause command to a music service and
	 * frees any old player while keeping targetState. It then builds and wires a new player and
	 * starts asynchronous preparation, which onPrepared continues. If no surface exists yet,
	 * setDisplay gets null and surfaceCreated attaches the display later.
	 */
	final void openVideo() {
		if (videoUri != null) {
			// ask the music service to pause before playback starts
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			this.context.sendBroadcast(intent);
			releasePlayer(false);
			try {
				this.mediaPlayer = new MediaPlayer();
				this.mediaPlayer.setOnPreparedListener(this);
				this.mediaPlayer.setOnVideoSizeChangedListener(this.sizeChangedListener);
				this.duration = -1;
				this.mediaPlayer.setOnCompletionListener(this);
				this.mediaPlayer.setOnErrorListener(this);
				this.mediaPlayer.setOnBufferingUpdateListener(this);
				this.bufferPercent = 0;
				this.mediaPlayer.setDataSource(this.context, this.videoUri);
				this.mediaPlayer.setDisplay(this.surfaceHolder);
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.mediaPlayer.setScreenOnWhilePlaying(true);
				// prepareAsync returns at once; state 1 marks the wait for onPrepared.
				this.mediaPlayer.prepareAsync();
				this.state = 1;
			} catch (IOException ioexception) {
				this.state = -1;
				this.targetState = -1;
				this.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IllegalArgumentException illegalargumentexception) {
				this.state = -1;
				this.targetState = -1;
				this.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	/**
	 * Fits the video's aspect ratio into the view. A view narrower than it is tall keeps its width
	 * and scales the height; otherwise it keeps the height and scales the width. For example, a
	 * 480x800 view with a 640x360 video gives width 480 and height 480*360/640 = 270. onPrepared
	 * calls it only when both video dimensions are nonzero.
	 */
	final void adjustSurfaceSize() {
		int width = getWidth();
		int height = getHeight();
		android.view.ViewGroup.LayoutParams layoutparams = getLayoutParams();
		if (width < height) {
			layoutparams.width = width;
			layoutparams.height = (int) (width * ((float) videoHeight / videoWidth));
		} else {
			layoutparams.height = height;
			layoutparams.width = (int) ((float) videoWidth
					/ videoHeight * height);
		}
		setLayoutParams(layoutparams);
		getHolder().setFixedSize(layoutparams.width, layoutparams.height);
	}

	/**
	 * True only once preparation has finished (state 2 or later) and not after an error or
	 * release.
	 */
	private boolean isInPlaybackState() {
		if ((mediaPlayer != null) && (state != -1) && (state != 0)
				&& (state != 1))
			return true;
		return false;
	}

	/**
	 * stop is called only on a prepared player, while release, the state reset and proxy removal
	 * happen whenever a player exists.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			if (isInPlaybackState())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			state = 0;
			targetState = 0;
			disableProxy();
		}
	}

	/**
	 * While the player is not ready, the position is kept for onPrepared. Once ready, it seeks at
	 * once and clears the stored value.
	 */
	public void seekTo(int position) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(position);
			this.seekPosition = 0;
		} else {
			this.seekPosition = position;
		}
	}

	public void setVideoUri(Uri uri) {
		setVideoUriWithHeaders(uri, null);
	}

	/**
	 * Writes the proxy properties only if proxySet is absent, so a proxy set earlier is left as it
	 * is.
	 */
	public void enableProxy() {
		Properties sys_prop = System.getProperties();
		if (!sys_prop.containsKey("proxySet")) {
				sys_prop.put("proxySet", "true");
				sys_prop.put("proxyHost", "10.0.0.172:80");
				sys_prop.put("proxyPort", 80);
			}
	}

	public void disableProxy() {
			Properties sys_prop = System.getProperties();
			sys_prop.remove("proxySet");
			sys_prop.remove("proxyHost");
			sys_prop.remove("proxyPort");
	}

	/**
	 * targetState becomes 3 even when the player is not ready, so onPrepared or surfaceChanged can
	 * start it later.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			state = 3;
		}
		targetState = 3;
	}

	/**
	 * Only a player that is actually playing is paused. The target still becomes 4 in every case,
	 * so a later preparation does not auto-start.
	 */
	public void pause() {
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				state = 4;
			}
		}
		targetState = 4;
	}

	/**
	 * With state 6 and no surface, it only records target 7, which surfaceCreated then turns into
	 * another resume. Otherwise an existing player is released and the same URI reopened from the
	 * beginning.
	 */
	public void resume() {
		if ((surfaceHolder == null) && (state == 6)) {
			targetState = 7;
			return;
		}
		if (mediaPlayer != null) {
			stopPlayback();
			openVideo();
		}
	}

	/**
	 * Outside playback the cache is reset to -1 and returned. Once ready, the first positive value
	 * from the player is cached and reused.
	 */
	public int getDuration() {
		int i;
		if (!isInPlaybackState()) {
			duration = -1;
			i = duration;
		} else {
			if (this.duration > 0) {
				i = this.duration;
			} else {
				duration = mediaPlayer.getDuration();
				i = this.duration;
			}
		}
		return i;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		bufferPercent = percent;
	}

	@Override
	public void onClick(View view) {
		playbackListener.onClicked();
	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		// Completion sets both states to 5, so a surface or focus event does not restart playback
		// by itself.
		state = 5;
		targetState = 5;
		playbackListener.onCompleted();
	}

	/**
	 * First runs onCompletion, which also reports completion to the listener, and then marks the
	 * error state. With state -1, stopPlayback releases the player without calling stop. Returning
	 * true tells MediaPlayer the error is handled, so it does not call onCompletion again.
	 */
	@Override
	public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		onCompletion(mediaPlayer);
		state = -1;
		targetState = -1;
		stopPlayback();
		playbackListener.onFailed();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		// The pending seek is copied before state becomes 2, because seekTo in the ready state
		// clears seekPosition.
		int pendingSeek = seekPosition;
		state = 2;
		videoWidth = mediaplayer.getVideoWidth();
		videoHeight = mediaplayer.getVideoHeight();
		if (pendingSeek != 0)
			seekTo(pendingSeek);
		// A requested start happens here only if the surface already has a size; otherwise
		// surfaceChanged starts playback. When the reported video size is zero, it starts at once
		// without resizing.
		if ((videoWidth != 0) && (videoHeight != 0)) {
			if (getWidth() > 0)
				adjustSurfaceSize();
			if ((surfaceWidth > 0) && (surfaceHeight > 0)
					&& (targetState == 3)) {
				start();
			}
		} else {
			if (targetState == 3) {
				start();
			}
		}
		playbackListener.onPrepared();
	}

	/**
	 * Pauses when the window loses focus during playback and starts a paused player when focus
	 * returns. This also restarts a player the caller paused, since both kinds of pause leave
	 * state 4.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if ((mediaPlayer != null) && (mediaPlayer.isPlaying()) && (!hasWindowFocus))
			pause();
		else if (hasWindowFocus && state == 4)
			start();
	}
}
