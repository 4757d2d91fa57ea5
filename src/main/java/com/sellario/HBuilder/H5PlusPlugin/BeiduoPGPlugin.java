/*
 * Opens an offer wall for one user when the page calls the open action. The activity comes from
 * the webview, the SDK receives the app id and key and then the user id from the second argument,
 * and the wall is shown last.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.bb.dd.BeiduoPlatform;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* 贝多积分墙调用API
**/

public class BeiduoPGPlugin implements IFeature {

	/**
	 * Holds the activity from the latest open call, and only execute writes it.
	 */
	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("beiduoOfferOpen").equals(action)){

			String user_id = pArgs[1];
			activity = pWebview.getActivity();
			// Both setters run before showOfferWall, so the wall opens with this app and user.
			BeiduoPlatform.setAppId(activity, "YOUR_BEIDUO_APP_ID", "YOUR_BEIDUO_APP_SECRET");
			BeiduoPlatform.setUserId(user_id);

			BeiduoPlatform.showOfferWall(activity);
		}

		return null;
	}
}
