/*
 * Opens the system wireless settings from the owning activity so the user can fix the connection;
 * the wall is not finished and stays underneath.
 */
package com.jd.integral;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** The network-error screen's button to the network settings. */
class NetworkSettingsListener implements View.OnClickListener {
	final ShowJdActivity owner;

	NetworkSettingsListener(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
