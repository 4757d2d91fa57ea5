/*
 * Keeps session values in static fields and builds the wall's request URLs from them. Each URL is
 * the server property, then a page name, then website_id, user_id and language query values read
 * at call time. A task or type id is added where one is given.
 */
package com.valmetra.sdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Keys, the current session and the wall server's addresses. The server's address is the system
 * property "offwow.server" (ending with "/").
 */
public class OffWowContants {
	public static final String KEY_WEB_SITE_ID = "website_id";
	public static final String KEY_USERID = "user_id";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_LANGUAGE_ZH = "zh";
	public static final String KEY_LANGUAGE_HK = "hk";
	/**
	 * Mutable; a change reaches every URL built afterwards.
	 */
	public static String CURR_LANGUAGE = KEY_LANGUAGE_ZH;
	public static String websiteId;
	public static String userId;

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * E.g. with websiteId w1, userId u1 and zh, getEffectType() gives the server followed by
	 * getEffectType.do?website_id=w1&user_id=u1&language=zh; an unset id appears as the text null.
	 */
	private static String page(String name) {
		return System.getProperty("offwow.server", "") + name + "?website_id=" + websiteId + "&user_id=" + userId
				+ "&language=" + CURR_LANGUAGE;
	}

	public static String mobileList(int effectTypeId) {
		return page("mobileList.do") + "&task_effect_id=" + effectTypeId;
	}

	public static String getEffectType() {
		return page("getEffectType.do");
	}

	public static String getFeedback() {
		return page("feedback.do");
	}

	public static String saveUserSignIn(String taskId) {
		return page("saveUserSignIn.do") + "&task_id=" + taskId;
	}

	public static String downloadStatus(String taskId) {
		return page("downloadStatus.do") + "&task_id=" + taskId;
	}

	public static String getOpenStatus(String taskId) {
		return page("getOpenStatus.do") + "&task_id=" + taskId;
	}
}
