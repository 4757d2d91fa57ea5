/*
 * Reports one ad action to the score server on its own thread and applies the reply. run() builds
 * the request parameters, encrypts them, posts them through HttpPostClient and reads single-letter
 * fields from the JSON reply. Install actions are always recorded. Activation replies may record
 * the reward, raise the sign-in count, notify AddScoreManager's shared listener and post a toast
 * message to the handler. Any exception ends the thread after its stack trace is printed.
 */
package com.jd.integral;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jd.callback.ScoreCallback;
import com.jd.config.ApiConfig;
import com.jd.constant.ActionType;
import com.jd.crypto.CryptoUtil;
import com.jd.device.DeviceUtil;
import com.jd.device.JsonUtil;
import com.jd.model.AdInfo;

import java.util.HashMap;

/**
 * some action request score
 * */
final class ScoreRequestThread extends Thread {
	final AdInfo adInfo;
    final String actionType;
    final Context appContext;
    final String packageName;
    final ScoreCallback scoreCallback;
    final Handler handler;

    ScoreRequestThread(AdInfo adInfo, String actionType, Context appContext, String packageName, ScoreCallback scoreCallback, Handler handler) {
		this.adInfo = adInfo;
		this.actionType =  actionType;
        this.appContext = appContext;
		this.packageName = packageName;
		this.scoreCallback = scoreCallback;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("adid", adInfo.getAdId());
	        params.put("actionType", actionType);
	        params.put("opentype", adInfo.getOpenType());
	        String requestParams = AdParamBuilder.build(appContext, params);//获取requestData
	        // Encrypted with DeviceUtil.encryptionKey, while HttpPostClient decrypts the reply
	        // with the separate field DeviceUtil.secondaryKey.
	        byte[] encodeBytes = CryptoUtil.encrypt(requestParams, DeviceUtil.encryptionKey);// 加密
	        String requestUrl = ApiConfig.serverUrl + AddScoreManager.scoreApiPath;
			String responseJSON = HttpPostClient.post(this.appContext, requestUrl, encodeBytes);// 开始请求网络
	        // null means a status other than 200; in that case nothing runs, not even the
	        // callback.
	        if (responseJSON != null) {
	            String outputCode = JsonUtil.getString(responseJSON, "a");//取响应码，用于判断对应的响应
	            String toastContent = JsonUtil.getString(responseJSON, "f");
	            String contentMessage = JsonUtil.getString(responseJSON, "c");
	            // The install is recorded whatever code the server returned.
	            if(actionType.equals(ActionType.INSTALL.getValue())){
	                DeviceUtil.recordInstall(this.appContext, this.packageName);
                }
	            Log.d("jd:  ", this.actionType + ": " + outputCode);
	            if (actionType.equals(ActionType.ACTIVATE.getValue())) {//判断使否为激活
	            	// The callback gets the raw code before success is checked. It is null when
	            	// the request comes from WebViewCallback.
	            	if(scoreCallback!=null){
	            		scoreCallback.onResult(outputCode);
	            	}
	                // Only code 100000 with b equal to "success" grants the reward; any other b
	                // goes to the failure listener.
	                if (outputCode.equals("100000")) {//判断响应码是否为积分请求成功
	                    String result = JsonUtil.getString(responseJSON, "b");
	                    if ("success".equals(result)) {//判断结果是否为成功
	                        DeviceUtil.recordActivation(this.appContext, this.packageName);
	                        DeviceUtil.recordReward(this.appContext, this.packageName);
	                        if("2".equals(adInfo.getOpenType())){//打开类型
	                        	// Increments the stored counter, for example 3 becomes 4, and
	                        	// stores today's date next to it.
	                        	int existSignCount = DeviceUtil.getIntPref(this.appContext, "sign", "signCount");
					        	existSignCount = existSignCount + 1;
					        	DeviceUtil.putIntPref(this.appContext, "sign", "signCount", existSignCount);
	                        	DeviceUtil.putStringPref(this.appContext, "sign", "signDate", DeviceUtil.getCurrentDate());
	                        	DeviceUtil.recordSign(this.appContext, this.packageName);
	                        }
	                        // parseInt throws on a missing or non-numeric d or e, and the outer
	                        // catch absorbs it, so the listener is not called in that case.
	                        int task_score = Integer.parseInt(JsonUtil.getString(responseJSON, "d"));//获取任务积分
	                        int totalScore = Integer.parseInt(JsonUtil.getString(responseJSON, "e"));//获取总积分
	                        String keyword = JsonUtil.getString(responseJSON, "g");//获取提示内容
	                        String jsonParam = JsonUtil.getString(responseJSON, "h");
	                        if (AddScoreManager.scoreListener != null) {
	                        	AddScoreManager.scoreListener.jdAddScoreSucceed(task_score, totalScore, keyword, adInfo.getAdId(), jsonParam);
	                        	// The total is saved only when a listener is registered.
	                        	DeviceUtil.saveValue(this.appContext, "allScore", totalScore + "");
	                        }
	                    } else {
	                    	if (AddScoreManager.scoreListener != null) {
	                    		String jsonParam = JsonUtil.getString(responseJSON, "h");
	                    		AddScoreManager.scoreListener.jdAddScoreFaild(result, adInfo.getAdId(), jsonParam);
	                    	}
	                    }
	                }
	                // Toasts follow activation replies only. f "1" shows c as it is. f "2" shows
	                // the code followed by the field whose key is b's value; for example, a=100000
	                // and b=success give "100000" plus the value under key "success".
	                if ("1".equals(toastContent) || "2".equals(toastContent)) {//是否显示
                        if("2".equals(toastContent)){
                            contentMessage = outputCode + JsonUtil.getString(responseJSON, JsonUtil.getString(responseJSON, "b"));
                        }
                        Bundle b = new Bundle();
                        b.putString("toast", contentMessage);
                        Message msg = new Message();
                        msg.setData(b);
                        msg.what = 1;
                        // The handler must read what == 1 and the text under key "toast"; a null
                        // handler would throw here.
                        handler.sendMessage(msg);
	                }
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
