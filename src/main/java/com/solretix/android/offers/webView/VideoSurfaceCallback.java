/*
 * Carries the view's surface lifecycle into VideoPlayerView by writing its package-visible fields
 * directly. Creation stores the holder and then either attaches the display to an existing player
 * or opens one. Size changes record the surface size and start a requested playback. Destruction
 * drops the holder and releases the player unless state is 6.
 */
package com.solretix.android.offers.webView;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final VideoPlayerView player;

    VideoSurfaceCallback(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        player.surfaceWidth = width;
        player.surfaceHeight = height;
        // Acts only if a start was requested. A pending seek is applied first; if the player is
        // still preparing, seekTo keeps the seek for onPrepared, and start only records the
        // target.
        if ((player.mediaPlayer != null) && (player.targetState == 3)) {
            if (player.seekPosition != 0)
                player.seekTo(player.seekPosition);
            player.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.surfaceHolder = holder;
        if (player.mediaPlayer != null) {
            player.adjustSurfaceSize();
            player.mediaPlayer.setDisplay(player.surfaceHolder);
            // State 6 with target 7 is the pairing resume leaves behind when it runs without a
            // surface, so the deferred resume continues here.
            if ((player.state == 6) && (player.targetState == 7))
                player.resume();
            else if (player.targetState == 3) {
                player.start();
            }
        } else {
            // When no player exists yet, openVideo now runs with this holder already stored, so
            // the display is set while the player is being built.
            player.openVideo();
        }
        player.playbackListener.onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.surfaceHolder = null;
        // State 6 is the only case in which the player survives losing its surface; otherwise it
        // is released and the target cleared.
        if (player.state != 6)
            player.releasePlayer(true);
    }
}
