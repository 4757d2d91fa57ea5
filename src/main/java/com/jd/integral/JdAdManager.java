/*
 * Provides static entry points for a host app: it stores the publisher id, user id and position in
 * preferences, opens the offers activity, and queries or spends a score total. getAllscore posts
 * parameters built by AdParamBuilder to a path under ApiConfig.baseUrl. It saves the reply's
 * score, "ret" and "unit" fields through DeviceInfo.saveValue, and ShowJdActivity.sendAdToWeb
 * later reads them back. The asynchronous score and spend calls each run on a thread of their own.
 * spendScore stores its listener in a static field before starting the thread.
 */
package com.jd.integral;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jd.callback.JdAddScoreListener;
import com.jd.callback.JdSpendScoreListener;
import com.jd.callback.JdTotalScoreListenter;
import com.jd.crypto.CipherUtil;
import com.jd.config.ApiConfig;
import com.jd.device.DeviceInfo;
import com.jd.device.JsonUtil;
import com.jd.device.StrUtil;

import java.util.HashMap;

public class JdAdManager {

	public static final String LOG = "jd";
	/**
	 * Path appended to ApiConfig.baseUrl by getAllscore; it is decrypted once, when the class is
	 * initialised.
	 */
	private static final String CHECK_ALL_SCORE = CipherUtil.decrypt(
			"/ktA0Pghg6QuX/dp/QtenqopGnPytYoDgSg1krs+0S8=",
			"fdfenuigjelkewst");
	/**
	 * Package-private path for the score-spending request, decrypted once at class load like
	 * CHECK_ALL_SCORE.
	 */
	static final String REDUCE_SCORE = CipherUtil
			.decrypt(
					"/ktA0Pghg6RM8H39uP/QlZTI/FXoaBJoN9/x/OYcy51wkem/idqXrw==",
					"fdfenuigjelkewst");
	/**
	 * In-memory copy of the last id given to setUserID, returned by getUserID when the stored
	 * preference is not valid.
	 */
	private static String user_ID = "";
	/**
	 * Holds only the listener from the latest spendScore call, so a second call replaces the first
	 * listener.
	 */
	static JdSpendScoreListener spendListener;
	static final String SBLOG = "submitInfo";

	/**
	 * The extras become "start" (the index as a decimal string, e.g. 3 gives "3"), "data3" (page)
	 * and "data4" (params). They are merged by AdParamBuilder, then encrypted with DeviceInfo's
	 * key.
	 */
	static String buildRequestAdParamString(Context context, int index,
			String referer, String page, String params) {
		HashMap extraParameters = new HashMap();
		extraParameters.put("start", index + "");
		extraParameters.put("data3", page);
		extraParameters.put("data4", params);
		String paramString = AdParamBuilder.build(context, extraParameters);
		return CipherUtil.encrypt(paramString, DeviceInfo.encryptionKey);
	}

	/**
	 * Passes an empty extras map, so the result depends only on the context and on what
	 * AdParamBuilder adds by itself.
	 */
	static String buildRequestWindowAdParamString(Context context, int index,
			String referer, String page, String params) {
		HashMap extraParameters = new HashMap();
		String paramString = AdParamBuilder.build(context, extraParameters);
		return CipherUtil.encrypt(paramString, DeviceInfo.encryptionKey);
	}

	static int getAllscore(Context context) {
		int allScore = 0;
		// A null extras map asks AdParamBuilder for the base device parameters only.
		String paramString = AdParamBuilder.build(context, null);
		try {
			// The body is produced with CipherUtil.encode here, while the two build methods above
			// use CipherUtil.encrypt.
			String reply = HttpPostClient.post(context, ApiConfig.baseUrl
					+ CHECK_ALL_SCORE,
					CipherUtil.encode(paramString, DeviceInfo.encryptionKey));

			// An empty or null reply leaves allScore at 0 and keeps the previously saved values.
			if (StrUtil.hasText(reply)) {
				// For a reply whose "c" field is "120", this returns 120 and saves "120". A
				// non-numeric field throws before any save and ends in the catch below, giving 0.
				allScore = Integer.parseInt(JsonUtil.getJsonField(reply, "c"));
				String ret = JsonUtil.getJsonField(reply, "ret");
				String unit = JsonUtil.getJsonField(reply, "unit");
				DeviceInfo.saveValue(context, "allScore", String
						.valueOf(allScore));
				DeviceInfo.saveValue(context, "visibale", ret);
				DeviceInfo.saveValue(context, "unit", unit);
			}
		} catch (Exception e) {
			// Any failure of the request or parsing is only printed, and the caller receives 0.
			e.printStackTrace();
		}
		return allScore;
	}

	/**
	 * Returns at once; the result reaches the listener from ScoreFetchThread, not from the
	 * caller's thread.
	 */
	public static void getAsyncAllScore(Context context,
			JdTotalScoreListenter listener) {
		new ScoreFetchThread(listener, context).start();
	}

	/**
	 * Performs the network request on the calling thread and blocks until it returns.
	 */
	public static int getSyncAllScore(Context context) {
		return getAllscore(context);
	}

	public static String getUserID(Context context) {
		String userId = DeviceInfo.readStringPref(context, "JDUserId",
				"user_id");
		Log.d("jd:  ", userId);

		// Falls back to the in-memory id when the stored value fails StrUtil.isValid.
		if (!StrUtil.isValid(userId)) {
			userId = user_ID;
		}

		return userId;
	}

	public static void setAPPID(Context context, String appId) {
		DeviceInfo.setPublisherId(context, appId);
	}

	public static void setAddScoreListener(Context context,
			JdAddScoreListener listener) {
		AddScoreManager.setScoreListener(context, listener);
	}

	public static void setPosition(Context context, String position) {
		DeviceInfo.writeStringPref(context, "location", "locationdataNew",
				position);
	}

	public static void setUserID(Context context, String userId) {
		DeviceInfo.writeStringPref(context, "JDUserId", "user_id",
				userId);
		// Also keeps the id in memory so getUserID can still answer if the preference read is not
		// valid.
		user_ID = userId;
	}

	public static void showAdOffers(Context context) {
		Intent intent = new Intent(context, ShowJdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK lets this start from a context that is not an Activity; SINGLE_TOP avoids
		// stacking a second copy when it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static void spend(Context context, int score) {
		new SpendScoreThread(score, context).start();
	}

	public static void spendScore(Context context, int score,
			JdSpendScoreListener listener) {
		// The listener must be in place before the thread starts, since SpendScoreThread runs
		// inside this package and can reach the static field.
		spendListener = listener;
		spend(context, score);
	}

}
