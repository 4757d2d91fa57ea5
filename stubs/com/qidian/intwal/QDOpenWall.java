// Stand-in for the Keydot offer wall SDK (an ad service): keeps the app id and score callback and logs the wall it would show.
package com.qidian.intwal;

import android.content.Context;
import android.util.Log;

public class QDOpenWall {
	private static final QDOpenWall instance = new QDOpenWall();
	static String appId;
	public static QDScoreCallBack callBack;

	public static void setAppId(Context context, String id) {
		appId = id;
	}

	public static void initInterfaceType(Context context, QDScoreCallBack scoreCallBack) {
		callBack = scoreCallBack;
	}

	public static QDOpenWall getInstance() {
		return instance;
	}

	public void show(String userId) {
		Log.i("QDOpenWall", "offer wall app " + appId + " user " + userId);
	}
}
