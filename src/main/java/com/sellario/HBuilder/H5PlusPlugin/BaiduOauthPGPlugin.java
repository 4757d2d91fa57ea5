/*
 * Turns a page call into a native third-party login. execute matches the action name, and only the
 * renren branch does any work: it passes the caller's callback id and the webview's activity to
 * the social login helper. Every branch returns null, so a login result can only reach the page
 * through that callback id.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sellario.umengsocial.Umangsocial;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* 第三方授权插件，目前只实现了人人授权
**/

public class BaiduOauthPGPlugin implements IFeature {

	@Override
	public void dispose(String appId) {

	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {


	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("baiduAuth").equals(action)){


		}else if(("renrenAuth").equals(action)){


			// The first argument is the JavaScript callback id that the login helper is given for
			// replying to the page.
			String callbackId = pArgs[0];
			Umangsocial umangsocial = new Umangsocial();
			Activity activity = pWebview.getActivity();
			umangsocial.login(SHARE_MEDIA.RENREN,activity,pWebview,callbackId);

		}else if(("weiboAuth").equals(action)){

		}


		return null;
	}





}
