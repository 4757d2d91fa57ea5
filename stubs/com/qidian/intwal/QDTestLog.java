// Stand-in for the Keydot offer wall SDK (an ad service): the test-log switch.
package com.qidian.intwal;

public class QDTestLog {
	static boolean open;

	public static void openTestLog() {
		open = true;
	}
}
