/*
 * Posts a spend request on a thread of its own and reports the outcome to
 * JdAdManager.spendListener. The score goes into the extra parameters and AdParamBuilder adds the
 * rest. CipherUtil encodes the result, and HttpPostClient posts it to baseUrl plus REDUCE_SCORE.
 */
package com.jd.integral;

import android.content.Context;

import com.jd.config.ApiConfig;
import com.jd.crypto.CipherUtil;
import com.jd.device.DeviceInfo;
import com.jd.device.JsonUtil;

import java.util.HashMap;

/** Asks the server to take score from the user's total and tells JdAdManager's spend listener. */
class SpendScoreThread extends Thread {
	final int score;
	final Context context;

	SpendScoreThread(int score, Context context) {
		this.score = score;
		this.context = context;
	}

	@Override
	public void run() {
		// A failure while building, posting or reading leaves code empty, so the listener hears a
		// failure carrying that empty code.
		String code = "";
		String reply = null;
		try {
			HashMap<String, String> extras = new HashMap<String, String>();
			extras.put("score", String.valueOf(score));
			String params = AdParamBuilder.build(context, extras);
			reply = HttpPostClient.post(context, ApiConfig.baseUrl + JdAdManager.REDUCE_SCORE,
					CipherUtil.encode(params, DeviceInfo.encryptionKey));
			code = JsonUtil.getJsonField(reply, "a");
		} catch (Exception e) {
		}
		if (JdAdManager.spendListener == null) {
			return;
		}
		// On "100000" the new total is read from field c and saved as allScore before the listener
		// hears it.
		if ("100000".equals(code)) {
			int total = Integer.parseInt(JsonUtil.getJsonField(reply, "c"));
			DeviceInfo.saveValue(context, "allScore", String.valueOf(total));
			JdAdManager.spendListener.jdSpendScoreSucceed(total);
		} else {
			JdAdManager.spendListener.jdSpendScoreFaild(code);
		}
	}
}
