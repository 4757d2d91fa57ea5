package com.cy.cy.libs.common.codec;

public class CodecUtils {
	/** The library's hidden strings are kept as they are: the text comes back unchanged. */
	public static String encode(String text, String key, byte[] data) {
		// The result equals text for every key and data, null included.
		return text;
	}
}
