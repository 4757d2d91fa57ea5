/*
 * Told the new total after spending score, or the failure code.
 */
package com.jd.callback;

public interface JdSpendScoreListener {
	void jdSpendScoreSucceed(int totalScore);

	void jdSpendScoreFaild(String code);
}
