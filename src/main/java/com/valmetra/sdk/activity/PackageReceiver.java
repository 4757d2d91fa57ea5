package com.valmetra.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Told by the system when a package is added. When it is the task's app, the detail screen
 * (handle) moves on from "install" to the try-it step.
 */
public class PackageReceiver extends BroadcastReceiver {
	/**
	 * Static, so only one screen and one package are watched at a time.
	 */
	static Handler handle;
	static String pkgName;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fires only when handle is set and the added package equals pkgName.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && handle != null && intent.getData() != null
				&& intent.getData().getSchemeSpecificPart().equals(pkgName)) {
			handle.sendEmptyMessage(5);
		}
	}
}
