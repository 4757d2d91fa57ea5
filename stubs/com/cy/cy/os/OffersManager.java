// Stand-in for the Youmi offer wall SDK (an ad service): keeps the session and listener and logs the wall it would show.
package com.cy.cy.os;

import android.content.Context;
import android.util.Log;

import com.cy.cy.AdManager;
import com.cy.cy.listener.Interface_ActivityListener;

public class OffersManager {
	private static final OffersManager instance = new OffersManager();
	String userId;
	boolean serverCallBack;
	public boolean launched;
	public Interface_ActivityListener listener;

	public static OffersManager getInstance(Context context) {
		return instance;
	}

	public void onAppLaunch() {
		launched = true;
	}

	public void onAppExit() {
		launched = false;
	}

	public void setCustomUserId(String id) {
		userId = id;
	}

	public void setUsingServerCallBack(boolean use) {
		serverCallBack = use;
	}

	public void showOffersWall(Interface_ActivityListener activityListener) {
		listener = activityListener;
		Log.i("OffersManager", "offer wall app " + AdManager.appId + " user " + userId + " title " + OffersBrowserConfig.title);
	}
}
