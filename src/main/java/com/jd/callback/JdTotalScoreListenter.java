/*
 * Told the user's total score when it is asked for.
 */
package com.jd.callback;

public interface JdTotalScoreListenter {
	void jdTotalScore(int totalScore);
}
