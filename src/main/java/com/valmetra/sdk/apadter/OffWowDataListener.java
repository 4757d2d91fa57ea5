package com.valmetra.sdk.apadter;

import android.content.Context;

import com.valmetra.sdk.R;
import com.valmetra.sdk.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the wall server's reply, {"code":0,"msg":"...","data":...}, for a LoadDatahandler: code 0
 * is a success with its data, any other code a failure with the message.
 */
public class OffWowDataListener {
	public static final int NETWORK_ERROR = -1;
	public static final int DATA_ERROR = -2;
	private final Context context;
	private final LoadDatahandler handler;

	public OffWowDataListener(Context context, LoadDatahandler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Before the request; false when there is no network, which the handler hears as a failure. */
	public boolean onStart() {
		// onStart is always heard first, so a failure from the network check follows it.
		handler.onStart();
		if (!SystemUtils.checkNetworkConnectingToInternet(context)) {
			handler.onFailure(NETWORK_ERROR, context.getString(R.string.offwow_wu_network));
			return false;
		}
		return true;
	}

	public void onReply(String body) {
		try {
			JSONObject reply = new JSONObject(body);
			// A reply without a numeric "code" counts as DATA_ERROR.
			int code = reply.optInt("code", DATA_ERROR);
			if (code == 0) {
				// A missing "data" field is passed as an empty string.
				handler.onSuccess(reply.optString("data", ""));
			} else {
				handler.onFailure(code, reply.optString("msg", ""));
			}
		} catch (JSONException e) {
			// A body that is not a JSON object, such as an HTML error page, gives DATA_ERROR.
			handler.onFailure(DATA_ERROR, e.getMessage());
		}
	}

	public void onError(Exception e) {
		// Every transport error is reported as NETWORK_ERROR.
		handler.onFailure(NETWORK_ERROR, e.getMessage());
	}

	public static class LoadDatahandler {
		public void onStart() {
		}

		public void onSuccess(String data) {
		}

		public void onFailure(int errorCode, String errorMsg) {
		}
	}
}
