/*
 * Opens an offer wall from a page call. The SDK instance for the webview's activity is initialised
 * with the app id, account id, key and the user id from the second argument. The instance is then
 * given a fixed title and asked to show the wall.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.jy.func.JYOfferWall;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* 迥游积分墙调用API
**/

public class JiongyouPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("jiongyouOfferOpen").equals(action)){

			String user_id = pArgs[1];
		    // Each call below fetches the instance for this activity. The order is init first,
		    // then the title, then the wall itself, so the wall shows with the settings already
		    // applied.
		    activity = pWebview.getActivity();

			/**** 设置参数，初始化 *****/
		    JYOfferWall.getInstance(activity).init(activity, "YOUR_JIONGYOU_APP_ID", "YOUR_JIONGYOU_ACCOUNT_ID", 
		    		"YOUR_JIONGYOU_APP_KEY", 
		    		user_id);
		    
		    /***自定义标题***/
		    JYOfferWall.getInstance(activity).setTitle("玩转应用");
		    
		    //展示积分墙
		    JYOfferWall.getInstance(activity).showOfferWall(activity);
	        
		}

		return null;
	}
}
