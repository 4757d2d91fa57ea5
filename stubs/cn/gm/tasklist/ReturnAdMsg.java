// Stand-in for the Guomob offer wall SDK (an ad service): one record of a score result.
package cn.gm.tasklist;

public class ReturnAdMsg {
	String title;
	String score;
	String order;

	public String getTitle() {
		return title;
	}

	public String getScore() {
		return score;
	}

	public String getOrder() {
		return order;
	}
}
