/*
 * Shows a one-button alert built from the message and button text; the listener runs when the
 * button is pressed.
 */
package com.valmetra.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	public static void showOriginalDialog(Context context, String message, String buttonText,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(buttonText, listener).create().show();
	}
}
