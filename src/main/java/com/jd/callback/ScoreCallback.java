package com.jd.callback;

/**
 * Told a score request's result code; ActivateCallback treats "100000" as success.
 */
public interface ScoreCallback {
	void onResult(String code);
}
