// Stand-in for the Umeng feedback SDK: keeps the app's user info and welcome text; the send and the
// feedback screen are written to the log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	public static UserInfo userInfo;
	public static String welcomeInfo;

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public void updateUserInfo() {
		Log.i("FeedbackAgent", "user info sent " + userInfo.getContact());
	}

	public void setWelcomeInfo(String text) {
		welcomeInfo = text;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback screen");
	}
}
