/*
 * Opens the offer wall when a web page calls winadsOfferOpen, after registering the user id with
 * the offer library; any other action is ignored and null is returned.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;
import android.content.Context;

import com.solretix.android.offers.AdManager;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

public class WinadsPGPlugin implements IFeature {
	Activity activity=null;
	@Override
	public void init(AbsMgr featureMgr, String featureName) {
	}
	@Override
	public void dispose(String appId) {
	}
	@Override
	public String execute(IWebview pWebview, String action, final String[] pArgs) {
	  if("winadsOfferOpen".equals(action))
	  { 
		  // pArgs must hold at least two entries, since index 1 is read as the user id.
		  String user_id=pArgs[1];
		  activity=pWebview.getActivity();
		    Context context=pWebview.getContext();
		    AdManager.setUserID(context, user_id);//设置用户唯一标识
			AdManager.showAdOffers(context);//显示积分墙UI
		  	  
	  }
	  return null;  
	 }
}
