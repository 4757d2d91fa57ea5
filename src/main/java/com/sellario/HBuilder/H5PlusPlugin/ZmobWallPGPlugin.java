/*
 * On zmobOfferOpen, initialises the offer library with the page's activity, an app id and the user
 * id from pArgs[1], then opens the offer list; any other action only returns null.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.zy.phone.SDKInit;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

public class ZmobWallPGPlugin implements IFeature {
	Activity activity=null;

	@Override
	public void init(AbsMgr featureMgr, String featureName) {
	}
	@Override
	public void dispose(String appId) {
	}
	@Override
	public String execute(IWebview pWebview, String action, final String[] pArgs) {
	  if("zmobOfferOpen".equals(action))
	  { 
		  // pArgs must hold at least two entries.
		  String user_id=pArgs[1];
		  activity=pWebview.getActivity();  
		  SDKInit.initAd(activity, "YOUR_ZMOB_APP_ID",user_id);//声明上下文，初始化积分墙
		  SDKInit.initAdList(activity);//显示积分墙
	  }
	  return null;  
	 }
}
