/*
 * Opens an offer wall from a page call. The SDK is given the app id and an InterfaceGetScore
 * callback that logs score results. Test logging is turned on next, and the wall is shown last for
 * the user id in the second argument.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.qidian.intwal.QDOpenWall;
import com.qidian.intwal.QDTestLog;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* 客点积分墙调用API
**/

public class KeydotPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("keydotOfferOpen").equals(action)){

			// The user id is the second argument, and the first is not read.
			String user_id = pArgs[1];
			activity = pWebview.getActivity();
			pWebview.getContext();
			/**
			 * 初始化应用
			 * 传入本应用ID
			 */
			QDOpenWall.setAppId(activity, "YOUR_KEYDOT_APP_ID");
			/**
			 * 初始化自动任务，传入积分回调接口
			 */
			QDOpenWall.initInterfaceType(activity, new InterfaceGetScore());
			//测试接口使用
			QDTestLog.openTestLog();
			/**
			 * 展示积分墙，
			 * USERID当前访问的用户id
			 */
			QDOpenWall.getInstance().show(user_id);
		}

		return null;
	}
}
