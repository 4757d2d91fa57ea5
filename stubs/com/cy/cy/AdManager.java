// Stand-in for the Youmi offer wall SDK (an ad service): keeps the app id it is given.
package com.cy.cy;

import android.content.Context;

public class AdManager {
	private static final AdManager instance = new AdManager();
	public static String appId;

	public static AdManager getInstance(Context context) {
		return instance;
	}

	public void init(String id, String secret, boolean test) {
		appId = id;
	}
}
