/*
 * Opens an offer wall for a user from a page call. A config object is filled with the app id, key,
 * activity and the user id taken from the second argument. That config is then handed to the SDK's
 * instance getter, and the wall is shown through the instance returned.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* 大头鸟积分墙调用API
**/

public class DatouNiaoPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("datouniaoOfferOpen").equals(action)){

			// Only the second argument is read, as the user id.
			String user_id = pArgs[1];
			activity = pWebview.getActivity();
			// Every setter runs before getInstance receives the config, so the instance is built
			// from fully populated values.
			AppConfig ac = new AppConfig();
			ac.setAppID("YOUR_DATOUNIAO_APP_ID");//要使用的开发者代码，从开发者网站上面获得
			ac.setSecretKey("YOUR_DATOUNIAO_SECRET_KEY");          //与开放者代码对应的密钥代码，从开发者网站上面获得
			ac.setCtx(activity);                                  //Activity的引用
			ac.setClientUserID(user_id);                          //用户ID
			AppConnect ap = AppConnect.getInstance(ac);
			ap.ShowAdsOffers();
		}

		return null;
	}
}
