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
	private static final String CHEACKALLSCORE = CipherUtil.decrypt(
			"/ktA0Pghg6QuX/dp/QtenqopGnPytYoDgSg1krs+0S8=",
			"fdfenuigjelkewst");
	static final String REDUCESCORE = CipherUtil
			.decrypt(
					"/ktA0Pghg6RM8H39uP/QlZTI/FXoaBJoN9/x/OYcy51wkem/idqXrw==",
					"fdfenuigjelkewst");
	private static String user_ID = "";
	static JdSpendScoreListener sListener;
	static final String SBLOG = "submitInfo";

	static String buildRequestAdParamString(Context context, int index,
			String referer, String page, String params) {
		HashMap extraParameters = new HashMap();
		extraParameters.put("start", index + "");
		extraParameters.put("data3", page);
		extraParameters.put("data4", params);
		String paramString = AdParamBuilder.build(context, extraParameters);
		return CipherUtil.encrypt(paramString, DeviceInfo.encryptionKey);
	}

	static String buildRequestWindowAdParamString(Context context, int index,
			String referer, String page, String params) {
		HashMap extraParameters = new HashMap();
		String paramString = AdParamBuilder.build(context, extraParameters);
		return CipherUtil.encrypt(paramString, DeviceInfo.encryptionKey);
	}

	static int getAllscore(Context context) {
		int aScore = 0;
		String paramString = AdParamBuilder.build(context, null);
		try {
			String requestUrl = CHEACKALLSCORE;

			String str = HttpPostClient.post(context, ApiConfig.baseUrl
					+ requestUrl,
					CipherUtil.encode(paramString, DeviceInfo.encryptionKey));

			if (StrUtil.hasText(str)) {
				aScore = Integer.parseInt(JsonUtil.getJsonField(str, "c"));
				String ret = JsonUtil.getJsonField(str, "ret");
				String unit = JsonUtil.getJsonField(str, "unit");
				DeviceInfo.saveValue(context, "allScore", String
						.valueOf(aScore));
				DeviceInfo.saveValue(context, "visibale", ret);
				DeviceInfo.saveValue(context, "unit", unit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aScore;
	}

	public static void getAsyncAllScore(Context paramContext,
			JdTotalScoreListenter paramJdTotalScoreListenter) {
		new ScoreFetchThread(paramJdTotalScoreListenter, paramContext).start();
	}

	public static int getSyncAllScore(Context paramContext) {
		return getAllscore(paramContext);
	}

	public static String getUserID(Context paramContext) {
		String userId = DeviceInfo.readStringPref(paramContext, "JDUserId",
				"user_id");
		Log.d("jd:  ", userId);

		if (!StrUtil.isValid(userId)) {
			userId = user_ID;
		}

		return userId;
	}

	public static void setAPPID(Context paramContext, String paramString) {
		DeviceInfo.setPublisherId(paramContext, paramString);
	}

	public static void setAddScoreListener(Context context,
			JdAddScoreListener listener) {
		AddScoreManager.setScoreListener(context, listener);
	}

	public static void setPosition(Context context, String position) {
		DeviceInfo.writeStringPref(context, "location", "locationdataNew",
				position);
	}

	public static void setUserID(Context paramContext, String paramString) {
		DeviceInfo.writeStringPref(paramContext, "JDUserId", "user_id",
				paramString);
		user_ID = paramString;
	}

	public static void showAdOffers(Context paramContext) {
		Intent it = new Intent(paramContext, ShowJdActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		paramContext.startActivity(it);
	}

	private static void spend(Context paramContext, int paramInt) {
		new SpendScoreThread(paramInt, paramContext).start();
	}

	public static void spendScore(Context context, int score,
			JdSpendScoreListener paramJdSpendScoreListener) {
		sListener = paramJdSpendScoreListener;
		spend(context, score);
	}

}
