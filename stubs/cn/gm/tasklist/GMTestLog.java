// Stand-in for the Guomob offer wall SDK (an ad service): the test-log switch.
package cn.gm.tasklist;

public class GMTestLog {
	static boolean test;

	public static void setTest() {
		test = true;
	}
}
