/*
 * Opens an offer wall from a page call. The SDK is initialised with the activity, app id and key,
 * given the user id from the second argument, and then asked to show the wall. Initialisation runs
 * on every open call.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.dc.wall.DianCai;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* Dianmoney积分墙调用API
**/

public class DianmoneyWallPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("dianmoneyOfferOpen").equals(action)){

			// The user id is the second argument, and the other arguments are ignored.
			String user_id = pArgs[1];
			activity = pWebview.getActivity();
			/**
	         * 初始化sdk
	         * appID 应用id
	         * key   连接点数sdk的密匙
	         */
	        DianCai.initApp(activity,"YOUR_DIANCAI_APP_ID","YOUR_DIANCAI_APP_KEY");

	        //添加用户id
	        DianCai.setUserId(user_id);
	        
	        //显示积分墙页面
	        DianCai.showOfferWall();
		}

		return null;
	}
}
