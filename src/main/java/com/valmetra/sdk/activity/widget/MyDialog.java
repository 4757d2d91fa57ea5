package com.valmetra.sdk.activity.widget;

import android.app.Dialog;
import android.content.Context;

import com.valmetra.sdk.R;

/** The loading dialog: a spinning progress bar. */
public class MyDialog extends Dialog {
	public MyDialog(Context context) {
		// The style and layout both come from the SDK's resources.
		super(context, R.style.adwall_customDialog);
		setContentView(R.layout.adwall_dialog_window);
	}
}
