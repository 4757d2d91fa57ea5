/*
 * Parses one offer's JSON into fields that the getters read. Text that isn't JSON parses as an
 * empty object. Missing keys then give empty strings and 0 instead of errors, apart from the
 * fallbacks below.
 */
package com.jd.model;

import org.json.JSONObject;

/** One offer of the wall, read from the page's JSON. */
public class AdInfo {
	private String adId;
	private String appName;
	private String packageName;
	private String url;
	private String downloadUrl;
	private String parentUrl;
	private String flag;
	private String openType;
	private int actionCode;

	public void setData(String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
		} catch (Exception e) {
			object = new JSONObject();
		}
		adId = object.optString("adid", json);
		appName = object.optString("appname");
		packageName = object.optString("packagename");
		url = object.optString("url");
		// Without downloadurl the download link is the page url, e.g. {"url":"u"} gives
		// downloadUrl "u".
		downloadUrl = object.optString("downloadurl", url);
		parentUrl = object.optString("parenturl");
		flag = object.optString("flag");
		openType = object.optString("opentype");
		// optInt gives 0 for a missing or non-numeric actioncode.
		actionCode = object.optInt("actioncode");
	}

	public String getAdId() {
		return adId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getParentUrl() {
		return parentUrl;
	}

	public String getFlag() {
		return flag;
	}

	public String getOpenType() {
		return openType;
	}

	public int getActionCode() {
		return actionCode;
	}
}
