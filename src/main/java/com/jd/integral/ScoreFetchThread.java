package com.jd.integral;

import android.content.Context;

import com.jd.callback.JdTotalScoreListenter;

/** Reads the total score from the server and tells the listener. */
class ScoreFetchThread extends Thread {
	final JdTotalScoreListenter listener;
	final Context context;

	ScoreFetchThread(JdTotalScoreListenter listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void run() {
		// This runs on the new thread, so getAllscore may block; a null listener only drops the
		// score.
		int score = JdAdManager.getAllscore(context);
		if (listener != null) {
			listener.jdTotalScore(score);
		}
	}
}
