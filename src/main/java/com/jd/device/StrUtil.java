package com.jd.device;

/** StringUtil under the names the wall's screens use. */
public class StrUtil extends StringUtil {
	/**
	 * Both follow StringUtil, so whitespace-only text counts as empty.
	 */
	public static boolean hasText(String text) {
		return isNotEmpty(text);
	}

	public static boolean isValid(String text) {
		return isNotEmpty(text);
	}
}
