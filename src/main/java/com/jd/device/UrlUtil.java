package com.jd.device;

public class UrlUtil {
	/** True when url is the page parentUrl names, or one below it. */
	public static boolean matches(String parentUrl, String url) {
		return StringUtil.isNotEmpty(parentUrl) && url != null && url.startsWith(parentUrl);
	}
}
