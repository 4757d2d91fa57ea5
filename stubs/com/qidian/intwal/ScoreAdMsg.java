// Stand-in for the Keydot offer wall SDK (an ad service): one record of a score message.
package com.qidian.intwal;

public class ScoreAdMsg {
	final String name;
	final int score;

	ScoreAdMsg(String name, int score) {
		this.name = name;
		this.score = score;
	}
}
