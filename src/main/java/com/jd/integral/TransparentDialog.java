package com.jd.integral;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

class TransparentDialog extends Dialog {
	private RelativeLayout container;

	public TransparentDialog(Context paramContext, int paramInt) {
		super(paramContext, paramInt);
	}

	public void setContainer(RelativeLayout paramRelativeLayout) {
		container = paramRelativeLayout;
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		return false;
	}
}
