/*
 * Stores a long under key in the private "offwow" preference file; apply writes it in the
 * background.
 */
package com.valmetra.sdk.util;

import android.content.Context;

public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "offwow";

	public static void putLong(Context context, String key, long value) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
	}
}
