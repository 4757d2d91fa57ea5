package com.jd.integral;

import com.jd.callback.ScoreCallback;

/** After an activation is scored, the page gets the offers and the score again. */
class ActivateCallback implements ScoreCallback {
	final ShowJdActivity owner;

	ActivateCallback(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String code) {
		// Other codes do nothing. Message 40000 makes the handler send adData to the page.
		if ("100000".equals(code)) {
			owner.handler.sendEmptyMessage(40000);
		}
	}
}
