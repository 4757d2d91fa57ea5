/*
 * Drives VideoPlayerView through a whole play cycle on Robolectric's media player, printing each
 * listener call, the view's state field and the player's position. The main looper is idled after
 * start and again after the seek, so callbacks the player posts, such as preparation, run before
 * the values are read.
 */
package com.solretix.android.offers.webView;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video view, under Robolectric: plays a 3-second clip, pauses, seeks and stops, printing what it hears. */
@RunWith(RobolectricTestRunner.class)
public class VideoExample {
	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Uri clip = Uri.parse("http://127.0.0.1/clip.mp4");
		// Robolectric's player knows only sources registered like this: the clip lasts 3000 ms and
		// prepares with no delay, so preparation completes as soon as the looper runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		VideoPlayerView view = new VideoPlayerView(activity, new PlaybackListener() {
			public void onClicked() {
				System.out.println("clicked");
			}

			public void onCompleted() {
				System.out.println("completed");
			}

			public void onFailed() {
				System.out.println("failed");
			}

			public void onPrepared() {
				System.out.println("prepared");
			}

			public void onSurfaceCreated() {
				System.out.println("surface created");
			}
		});
		view.setVideoUri(clip);
		view.start();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("state " + view.state + ", playing " + view.mediaPlayer.isPlaying() + ", duration " + view.getDuration());
		view.pause();
		// 2000 ms lies inside the 3000 ms clip.
		view.seekTo(2000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("state " + view.state + ", at " + view.mediaPlayer.getCurrentPosition());
		view.stopPlayback();
		System.out.println("stopped, state " + view.state);
	}
}
