/*
 * Consumes every back key event on the item dialog, so the dialog's own back handling never runs;
 * only the release posts message 50003, which dismisses the dialog on the main thread.
 */
package com.jd.integral;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the item dialog closes it. */
class ItemKeyListener implements DialogInterface.OnKeyListener {
	final ShowJdActivity owner;

	ItemKeyListener(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Acting only on the release keeps one press from dismissing twice.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			owner.handler.sendEmptyMessage(50003);
		}
		return true;
	}
}
