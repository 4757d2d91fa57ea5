/*
 * Finishing the owning ShowJdActivity is the whole response to a click, so the user leaves the
 * wall.
 */
package com.jd.integral;

import android.view.View;

/** The network-error screen's back button. */
class BackClickListener implements View.OnClickListener {
	final ShowJdActivity owner;

	BackClickListener(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
