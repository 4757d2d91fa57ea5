/*
 * Exposes a device-fingerprint agent to the page through two actions. One initialises the agent
 * with the webview's context and returns null. The other asks the agent for a black-box string and
 * returns it wrapped as a JavaScript value.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import cn.fraudmetrix.android.FMAgent;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class FMDeviceManagerPGPlugin implements IFeature {
	@Override
	public void init(AbsMgr featureMgr, String featureName) {
	}

	@Override
	public void dispose(String appId) {
	}

	@SuppressLint("NewApi")
	@TargetApi(3)
	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {
		// action.equals throws on a null action, unlike the constant-first comparisons in the
		// other plugins.
		if (action.equals("FMDeviceManagerInit")) 
		{
			FMAgent.init(pWebview.getContext(), true);
		
		} else if (action.equals("FMDeviceManagerGetDeviceInfo")) {
                   // The black-box string returned by onEvent becomes execute's return value,
                   // which makes the call synchronous for the page.
                   String blackBox = FMAgent.onEvent();
                return JSUtil.wrapJsVar(blackBox,true);
			
		}
		return null;

	}

}
