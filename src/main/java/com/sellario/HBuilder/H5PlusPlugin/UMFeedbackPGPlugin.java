/*
 * Opens a feedback screen for the page. It builds a feedback agent on the webview's activity and
 * stores the account from the second argument as the user's only contact. It then sets a welcome
 * text, starts a background upload of the user info, and opens the feedback activity. The return
 * value is "true" for the open action and null otherwise.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;
import java.util.Map;

/**
* UMFeedback反馈
**/

public class UMFeedbackPGPlugin implements IFeature {
	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@TargetApi(3)
	@SuppressLint("NewApi")
	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {
		String result = null;
		if (action.equals("umFeedbackOpenexec")) {
			final Activity activity = pWebview.getActivity();
			final FeedbackAgent agent = new FeedbackAgent(activity);
			String title = pArgs[0];
			String account = pArgs[1];
			// 设置用户联系方式
			UserInfo info = agent.getUserInfo();
			// With no stored user info, a new empty object is used instead.
			if (info == null)
				info = new UserInfo();
			Map<String, String> contact = info.getContact();
			// An existing contact map is cleared, so the account ends up as the only entry, under
			// the "plain" key.
			if (contact == null) {
				contact = new HashMap<String, String>();
			} else {
				contact.clear();
			}

			contact.put("plain", account);
			info.setContact(contact);
			agent.setUserInfo(info);
			// Set welcome info
			agent.setWelcomeInfo("欢迎您反馈使用产品的感受和建议");
			// updateUserInfo runs on its own thread, so execute opens the feedback screen without
			// waiting for the upload.
			new Thread(new Runnable() {

				@Override
				public void run() {
					agent.updateUserInfo();
				}
			}).start();
			agent.startFeedbackActivity();
			// The string "true" is returned once the feedback activity has been started.
			result = "true";
		}

		return result;
	}

	@Override
	public void dispose(String appId) {

	}

}
