/*
 * Null-tolerant readers for JSON fields that fall back to a default.
 */
package com.cy.cy.libs.common.util;

import org.json.JSONObject;

public class JsonUtils {
	public static String getString(JSONObject object, String key, String defaultValue) {
		// A null object or a missing key gives defaultValue; a present non-string value comes back
		// as its text.
		return object == null || !object.has(key) ? defaultValue : object.optString(key, defaultValue);
	}

	/**
	 * A value that cannot be read as a number gives defaultValue.
	 */
	public static int getInt(JSONObject object, String key, int defaultValue) {
		return object == null ? defaultValue : object.optInt(key, defaultValue);
	}
}
