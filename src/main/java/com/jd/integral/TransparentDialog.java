/*
 * Dialog that keeps a reference to its container layout and returns false from onKeyDown, leaving
 * key handling to any listener set on it.
 */
package com.jd.integral;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

class TransparentDialog extends Dialog {
	private RelativeLayout container;

	public TransparentDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setContainer(RelativeLayout container) {
		this.container = container;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
