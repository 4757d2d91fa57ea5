/*
 * Opens the offer wall when a web page calls yeguoWallOpen: the library is initialised with the
 * page's activity, an app id and the user id from pArgs[1], then shows its offers; any other
 * action returns null at once.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import cn.yeeguo.Yeeguo;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

public class YeguoWallPGPlugin implements IFeature {
	Activity activity=null;

	@Override
	public void init(AbsMgr featureMgr, String featureName) {
	}
	@Override
	public void dispose(String appId) {
	}
	@Override
	public String execute(IWebview pWebview, String action, final String[] pArgs) {
	  if("yeguoWallOpen".equals(action))
	  { 
		  String user_id=pArgs[1];
		  activity=pWebview.getActivity();   
		  Yeeguo.initYeeguo(activity, "YOUR_YEEGUO_APP_ID", user_id);
		  Yeeguo.showOffers(activity, null);

	  }
	  return null;  
	 }
}
