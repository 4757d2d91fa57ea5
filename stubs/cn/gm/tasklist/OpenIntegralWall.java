// Stand-in for the Guomob offer wall SDK (an ad service): keeps the score callback and logs the wall it would show.
package cn.gm.tasklist;

import android.content.Context;
import android.util.Log;

public class OpenIntegralWall {
	private static final OpenIntegralWall instance = new OpenIntegralWall();
	public static GMScoreCallBack callBack;

	public static void initAndSetCallBack(Context context, GMScoreCallBack scoreCallBack) {
		callBack = scoreCallBack;
	}

	public static OpenIntegralWall getInstance() {
		return instance;
	}

	public void show(String userId) {
		Log.i("OpenIntegralWall", "offer wall user " + userId);
	}
}
