/*
 * Opens an offer wall for a user and logs the score results. The open action turns on test logging
 * and registers an inner callback with the activity. It then shows the wall for the user id in the
 * second argument. Later, the SDK hands score results to that callback, which parses them and
 * writes a summary to the log, with nothing sent back to the page.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.gm.tasklist.GMScoreCallBack;
import cn.gm.tasklist.GMTestLog;
import cn.gm.tasklist.GMUtils;
import cn.gm.tasklist.OpenIntegralWall;
import cn.gm.tasklist.ReturnAdMsg;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;

/**
* 国盟Gm积分墙调用API
**/

public class GuomobWallPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {

	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {

		if(("guomobOfferOpen").equals(action)){

			String user_id = pArgs[1];
			activity = pWebview.getActivity();
			
			// Test logging is switched on before initialisation on every open call.
			GMTestLog.setTest();//开启测试日志
			
			/**
			 * 首先传入上下文
			 * 设置获取积分的回调接口
			 */
			OpenIntegralWall.initAndSetCallBack(activity, new MyGMScoreCallBack());
			/**
			 * USERID当前访问的用户id
			 */
			OpenIntegralWall.getInstance().show(user_id);
		}

		return null;
	}

	/**
	 * Parses the result string into a list of finished tasks and builds one line of text per task.
	 * The text goes only to the log, at error level.
	 */
	public class MyGMScoreCallBack implements GMScoreCallBack{
		@Override
		public void onSuccess(Context context, String result) {
			ArrayList<ReturnAdMsg> adMsgList = GMUtils.GetAdList(result);
			String showMsg = "";
			// An empty list leaves showMsg as an empty string. Each task adds title, score and
			// order number, so a task titled A worth 10 points with order 7 adds
			// "接口回调方式：A任务完成,获得积分:10订单号：7" plus a newline.
			for(int i=0;i<adMsgList.size();i++){
				ReturnAdMsg returnScoreMsg = adMsgList.get(i);

				showMsg = showMsg	+ "接口回调方式：" + returnScoreMsg.getTitle() + "任务完成,"+"获得积分:"+returnScoreMsg.getScore() + "订单号：" + returnScoreMsg.getOrder()+"\n";

			}
		    //展示信息
			Log.e("showMsg=", showMsg);
		}
	}

}
