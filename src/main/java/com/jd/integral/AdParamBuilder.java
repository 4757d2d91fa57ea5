/*
 * Builds the JSON text of request parameters: publisher id, user id, Android id, model, OS
 * release, app package and location, followed by any extras, whose keys are turned into strings.
 */
package com.jd.integral;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jd.device.DeviceInfo;

import java.util.Map;

import org.json.JSONObject;

/** The parameters of every request: publisher, user, device, location, and the request's extras. */
class AdParamBuilder {
	static String build(Context context, Map extras) {
		JSONObject params = new JSONObject();
		try {
			params.put("pkey", DeviceInfo.getPublisherId(context));
			params.put("userid", JdAdManager.getUserID(context));
			params.put("androidid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			params.put("model", Build.MODEL);
			params.put("os", Build.VERSION.RELEASE);
			params.put("package", context.getPackageName());
			params.put("location", LocationHelper.getLocation(context));
			if (extras != null) {
				// Extras go last, so one whose key matches a base field such as "userid" replaces
				// that field.
				for (Object key : extras.keySet()) {
					params.put(String.valueOf(key), extras.get(key));
				}
			}
		} catch (Exception e) {
		}
		return params.toString();
	}
}
