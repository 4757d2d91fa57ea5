package com.cy.cy.libs.common.util;

public class StringUtils {
	/** True when any of the given strings is null or empty. */
	public static boolean isEmpty(String... values) {
		// Whitespace-only text counts as present here. No values at all gives false.
		for (String value : values) {
			if (value == null || value.length() == 0) {
				return true;
			}
		}
		return false;
	}
}
