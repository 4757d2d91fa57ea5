/*
 * Opens a full-screen offer wall when a web page calls youmiWallOpen, taking pArgs[1] as the user
 * id. The browser title and colour are set, the library is initialised, told the app launched,
 * given the user id and switched to server callbacks, and only then is the wall shown. When the
 * wall's activity is destroyed, a toast is shown and onAppExit ends the session.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.cy.cy.AdManager;
import com.cy.cy.listener.Interface_ActivityListener;
import com.cy.cy.os.OffersBrowserConfig;
import com.cy.cy.os.OffersManager;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

public class YoumiWallPGPlugin implements IFeature {
	Activity activity=null;

	@Override
	public void init(AbsMgr featureMgr, String featureName) {
	}
	@Override
	public void dispose(String appId) {
	}
	@Override
	public String execute(IWebview pWebview, String action, final String[] pArgs) {
		pWebview.getActivity();
		if("youmiWallOpen".equals(action))
	  { 
		String user_id=pArgs[1];
		activity=pWebview.getActivity();    
	    // This title is replaced further down before the wall opens, so the later text is the one
	    // shown.
	    OffersBrowserConfig.setBrowserTitleText("免费赚取金币");// 顶部标题栏名称修改
	    OffersBrowserConfig.setPointsLayoutVisibility(false);
	    AdManager.getInstance(activity).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
		OffersManager.getInstance(activity).onAppLaunch();// 使用积分墙前，需要调用这个方法（服务器积分）
		OffersManager.getInstance(activity).setCustomUserId(user_id);//设置服务器积分用户唯一ID
		OffersManager.getInstance(activity).setUsingServerCallBack(true);//设置使用服务器积分
		OffersBrowserConfig.setBrowserTitleText("玩转应用");// 设置标标题
		OffersBrowserConfig.setBrowserTitleBackgroundColor(Color.rgb(255, 102, 0));// 设置标题颜色
		OffersManager.getInstance(activity).showOffersWall(new Interface_ActivityListener() {
			        @Override
			        public void onActivityDestroy(Context context) {
			            Toast.makeText(context, "全屏积分墙退出了", Toast.LENGTH_SHORT).show();
			            // Uses the activity field, which holds the activity of the most recent
			            // youmiWallOpen call.
			            OffersManager.getInstance(activity).onAppExit();// 积分墙关闭时做退出处理
			        }
			    });//使用全屏积分墙
		
		}
	  return null;  
	 }
	
}
