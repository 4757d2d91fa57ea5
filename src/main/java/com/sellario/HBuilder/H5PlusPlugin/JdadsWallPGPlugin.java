/*
 * Opens an offer wall from a page call. The activity is taken from the webview, the SDK receives
 * the app id and then the user id from the second argument, and the wall is shown.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.jd.integral.JdAdManager;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* 京点积分墙调用API
**/

public class JdadsWallPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("jdadsOfferOpen").equals(action)){

			String user_id = pArgs[1];
			activity = pWebview.getActivity();
			
			 // Both the app id and the user id are bound to this activity before showAdOffers runs
			 // with the same activity.
			 JdAdManager.setAPPID(activity,"YOUR_JD_APP_ID");
			 JdAdManager.setUserID(activity,user_id);
	         JdAdManager.showAdOffers(activity);	
        
		}

		return null;
	}
}
