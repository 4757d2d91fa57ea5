/*
 * Maps each reportable event to the code sent in score requests, from "1" for SHOW to "5" for
 * ACTIVATE.
 */
package com.jd.constant;

/** What a score request reports. */
public enum ActionType {
	SHOW("1"), CLICK("2"), DOWNLOAD("3"), INSTALL("4"), ACTIVATE("5");

	private final String value;

	ActionType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
