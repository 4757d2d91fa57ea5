/*
 * Opens an offer wall from a page call. The SDK instance is created with the app id, a second
 * fixed string and the activity, and the wall is shown for the user id in the second argument.
 * Afterwards the same instance gets a background colour and a listener that closes the SDK when
 * the wall is closed.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;
import android.graphics.Color;

import cn.waps.AppConnect;
import cn.waps.AppListener;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* 万普积分墙调用API
**/

public class WapsOfferPGPlugin implements IFeature {

	/**
	 * The close listener reads this field when it fires, so it uses whichever activity the latest
	 * open call stored.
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

		if(("wapsOfferOpen").equals(action)){

			String user_id = pArgs[1];
			// The wall is shown first. The colour and the close listener are set afterwards on the
			// instance fetched again for this activity.
			activity = pWebview.getActivity();
		
			// 初始化接口并为该用户打开积分墙
			AppConnect.getInstance("YOUR_WAPS_APP_ID","waps", activity).showOffers(activity, user_id);

			// 设置积分墙界面颜色
			AppConnect.getInstance(activity)
					.setAdBackColor(Color.rgb(255, 102, 0));
			// 监听积分墙关闭的监听器
			AppConnect.getInstance(activity).setOffersCloseListener(
					new AppListener() {
						// 监听积分墙关闭的事件回调
						@Override
						public void onOffersClose() {
							// 关闭推广资源
							AppConnect.getInstance(activity).close();
						}
					});
		}

		return null;
	}
}
