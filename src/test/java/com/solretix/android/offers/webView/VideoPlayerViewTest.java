/*
 * Runs VideoPlayerView against Robolectric's shadow MediaPlayer and records every listener
 * callback in heard. The test follows view.state through the values it reads: 1 right after
 * start() or resume(), 3 once prepared and playing, 4 after pause(), 5 after completion, and 0
 * after stopPlayback() or a failed open. Preparing completes only when the main looper is idled,
 * so each assert on the prepared state comes after an idle.
 */
package com.solretix.android.offers.webView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
	/**
	 * Callbacks are appended in arrival order, so tests compare whole sequences through
	 * toString().
	 */
	final List<String> heard = new ArrayList<String>();
	final PlaybackListener listener = new PlaybackListener() {
		public void onClicked() {
			heard.add("clicked");
		}

		public void onCompleted() {
			heard.add("completed");
		}

		public void onFailed() {
			heard.add("failed");
		}

		public void onPrepared() {
			heard.add("prepared");
		}

		public void onSurfaceCreated() {
			heard.add("surface");
		}
	};

	/**
	 * Registers the URI with ShadowMediaPlayer before the view opens it: either media lasting
	 * 10000 ms with no preparation delay, or the given IOException raised when that data source is
	 * set.
	 */
	VideoPlayerView player(Activity activity, String uri, IOException failure) {
		DataSource source = DataSource.toDataSource(activity, Uri.parse(uri));
		if (failure == null) {
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
		} else {
			ShadowMediaPlayer.addException(source, failure);
		}
		VideoPlayerView view = new VideoPlayerView(activity, listener);
		view.setVideoUri(Uri.parse(uri));
		return view;
	}

	@Test
	public void playsPausesSeeksResumesAndStops() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VideoPlayerView view = player(activity, "http://127.0.0.1/a.mp4", null);
		// A seek before start() is kept and applied once prepared, which is why the position reads
		// 1500 after the idle.
		view.seekTo(1500);
		view.start();
		assertEquals(1, view.state);
		// Until the looper runs, state stays 1 and no listener has been called.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[prepared]", heard.toString());
		assertEquals(3, view.state);
		assertTrue(view.mediaPlayer.isPlaying());
		assertEquals(1500, view.mediaPlayer.getCurrentPosition());
		// 10000 comes from the MediaInfo registered in player().
		assertEquals(10000, view.getDuration());

		view.pause();
		assertEquals(4, view.state);
		assertFalse(view.mediaPlayer.isPlaying());
		// Seeking while paused moves the position once the looper runs, without starting playback.
		view.seekTo(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4000, view.mediaPlayer.getCurrentPosition());
		// Losing focus leaves state 4; regaining it moves state to 3.
		view.onWindowFocusChanged(false);
		assertEquals(4, view.state);
		view.onWindowFocusChanged(true);
		assertEquals(3, view.state);

		view.resume();
		assertEquals(1, view.state);
		// While state is 1, getDuration() reports -1 instead of the media's 10000.
		assertEquals(-1, view.getDuration());
		view.performClick();
		assertEquals("clicked", heard.get(heard.size() - 1));

		// stopPlayback releases the player and drops the reference, so mediaPlayer is null
		// afterwards.
		view.stopPlayback();
		assertNull(view.mediaPlayer);
		assertEquals(0, view.state);
	}

	@Test
	public void completionAndErrorsReachTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VideoPlayerView view = player(activity, "http://127.0.0.1/b.mp4", null);
		view.start();
		shadowOf(Looper.getMainLooper()).idle();
		// Firing completion moves state to 5 and appends "completed" after "prepared".
		shadowOf(view.mediaPlayer).invokeCompletionListener();
		assertEquals(5, view.state);
		assertEquals("[prepared, completed]", heard.toString());

		heard.clear();
		// a player in a state where stop() is refused fails the test
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		VideoPlayerView broken = player(activity, "http://127.0.0.1/missing.mp4", new IOException("gone"));
		// A failing data source reports "completed" and then "failed", drops the player and sets
		// targetState to 0.
		assertEquals("[completed, failed]", heard.toString());
		assertNull(broken.mediaPlayer);
		assertEquals(0, broken.targetState);
	}
}
