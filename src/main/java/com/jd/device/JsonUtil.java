package com.jd.device;

import android.content.Context;

import com.jd.model.AdInfo;

import org.json.JSONObject;

public class JsonUtil {
	/** The field's value as text (a nested object as its JSON); "" when the text or the field is missing. */
	public static String getJsonField(String json, String key) {
		try {
			// Invalid JSON, null text and a missing field all give "".
			return new JSONObject(json).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getString(String json, String key) {
		return getJsonField(json, key);
	}

	public static AdInfo parseAdInfo(String json, Context context) {
		AdInfo adInfo = new AdInfo();
		// Only the raw JSON is kept; nothing is parsed here.
		adInfo.setData(json);
		return adInfo;
	}
}
