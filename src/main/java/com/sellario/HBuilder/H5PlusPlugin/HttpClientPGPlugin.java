/*
 * Lets the page send an HTTPS POST through a native client and get the response back synchronously
 * as execute's return value. The first argument is the route and the second is the request data.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;

import com.sellario.https.Client;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
* https HttpClient 请求
**/

public class HttpClientPGPlugin implements IFeature {

	Activity activity = null;

	@Override
	public void dispose(String appId) {
	}

	@Override
	public void init(AbsMgr featureMgr, String featureName) {
	}

	@Override
	public String execute(IWebview pWebview, String action, String[] pArgs) {
		
		// This stays null unless the post branch runs, so the get action and unknown actions
		// return null.
		String  result = null;
		
		if(("httppost").equals(action)){
			
			String route = pArgs[0];
	        String requestData = pArgs[1];
	        Client requestServer = new Client();
	        // The request runs on the calling thread, and execute returns only after
	        // httpSendmessage has produced its result.
	        result = requestServer.httpSendmessage(route,requestData);
		}else if(("httpget").equals(action)){

		}

		return result;
	}
	
}
