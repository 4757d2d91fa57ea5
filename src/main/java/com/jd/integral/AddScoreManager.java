/*
 * Decides whether a score request for an ad action should be sent, and if so hands it to a
 * background ScoreRequestThread. It also holds the shared score listener and the decrypted API
 * path that the thread reads.
 */
package com.jd.integral;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jd.callback.JdAddScoreListener;
import com.jd.callback.ScoreCallback;
import com.jd.constant.ActionType;
import com.jd.crypto.CryptoUtil;
import com.jd.device.DeviceUtil;
import com.jd.model.AdInfo;

class AddScoreManager {
	/**
	 * Decrypted once when the class loads; ScoreRequestThread appends it to ApiConfig.serverUrl to
	 * form the request URL.
	 */
	static final String scoreApiPath = CryptoUtil.decryptText("/ktA0Pghg6TqCjaQb9LIXGjkp+pNOOUujkd10q703Os=", "fdfenuigjelkewst");
	static JdAddScoreListener scoreListener;
	protected static boolean	enabled	= true;

	static void setScoreListener(Context context, JdAddScoreListener jdAddScoreListener) {
		scoreListener = jdAddScoreListener;
	}

	/**
	 * For ads with open type "2", only an activation goes ahead; any other action is just logged.
	 * Every other request also needs a network, otherwise it is dropped without a callback.
	 */
	public static void requestScore(Context context, String packageName, String actionType, AdInfo adInfo, Handler handler, String requestData, ScoreCallback scoreCallback) {
		Log.d("jd: type ", actionType);
		if ("2".equals(adInfo.getOpenType()) && !ActionType.ACTIVATE.getValue().equals(actionType)) {
			Log.d("jd: type ", "sign");
		} else if (DeviceUtil.isNetworkAvailable(context)) {
		    new ScoreRequestThread(adInfo, actionType, context, packageName, scoreCallback, handler).start();
		}
	}
}
