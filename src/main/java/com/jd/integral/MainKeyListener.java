/*
 * Consumes back key events on the loading dialog, and on release hides it and then finishes the
 * activity. Other keys return false and reach the dialog's default handling.
 */
package com.jd.integral;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the loading dialog leaves the wall. */
class MainKeyListener implements DialogInterface.OnKeyListener {
	final ShowJdActivity owner;

	MainKeyListener(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			owner.hideLoading();
			owner.finish();
		}
		return true;
	}
}
