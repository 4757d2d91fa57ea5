/*
 * Told whether adding score for an ad succeeded, with scores, or failed.
 */
package com.jd.callback;

public interface JdAddScoreListener {
	void jdAddScoreSucceed(int taskScore, int totalScore, String keyword, String adId, String jsonParam);

	void jdAddScoreFaild(String result, String adId, String jsonParam);
}
