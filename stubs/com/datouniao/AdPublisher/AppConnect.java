// Stand-in for the Datouniao offer wall SDK (an ad service): logs the wall it would show.
package com.datouniao.AdPublisher;

import android.util.Log;

public class AppConnect {
	private final AppConfig config;

	private AppConnect(AppConfig config) {
		this.config = config;
	}

	public static AppConnect getInstance(AppConfig config) {
		return new AppConnect(config);
	}

	public void ShowAdsOffers() {
		Log.i("AppConnect", "offer wall app " + config.appId + " user " + config.userId);
	}
}
