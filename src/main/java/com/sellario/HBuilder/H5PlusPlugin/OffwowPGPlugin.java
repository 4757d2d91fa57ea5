/*
 * Opens an offer wall without any SDK initialisation call. It starts the SDK's own task-wall
 * activity with an explicit intent that carries the site id and the user id from the second
 * argument as extras.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;
import android.content.Intent;

import com.valmetra.sdk.activity.TaskWallActivity;
import com.valmetra.sdk.util.OffWowContants;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* OffWow积分墙调用API
**/

public class OffwowPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("offwowOfferOpen").equals(action)){

			String user_id = pArgs[1];
			activity = pWebview.getActivity();
			// The site id and user id travel as intent extras under the SDK's key constants,
			// because the wall activity receives them that way.
			Intent intent = new Intent(activity, TaskWallActivity.class);
			intent.putExtra(OffWowContants.KEY_WEB_SITE_ID,"YOUR_OFFWOW_SITE_ID");
		    intent.putExtra(OffWowContants.KEY_USERID, user_id);
			activity.startActivity(intent);		
			
		}

		return null;
	}
}
