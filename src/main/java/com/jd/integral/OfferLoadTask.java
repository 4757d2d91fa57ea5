package com.jd.integral;

import android.content.Context;
import android.os.AsyncTask;

import com.jd.device.JsonUtil;

import org.json.JSONObject;

/**
 * Posts an offers request and hands the reply to the listener: the offers (data), the next
 * start (score), "light" as the tab when all went well or else the error, the page's token, and
 * whether there is something to show (more).
 */
class OfferLoadTask extends AsyncTask<String, Void, String> {
	private final Context context;
	private final String referer;
	private final String url;
	/**
	 * Passed back as the score when the reply lacks one or the request fails.
	 */
	private final int score;
	private final String page;
	private final String param;
	private final boolean isLoad;
	private AdEventListener listener;
	private String error;

	OfferLoadTask(Context context, String referer, String url, int score, String page, String param, boolean isLoad) {
		this.context = context;
		this.referer = referer;
		this.url = url;
		this.score = score;
		this.page = page;
		this.param = param;
		this.isLoad = isLoad;
	}

	void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Runs off the main thread. Any failure, network or encoding, is kept as the error and
		// gives null.
		try {
			String body = JdAdManager.buildRequestAdParamString(context, score, referer, page, param);
			return HttpPostClient.post(context, url, body.getBytes("UTF-8"));
		} catch (Exception e) {
			// valueOf turns a null message into "null".
			error = String.valueOf(e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String reply) {
		// With no listener, the reply is dropped.
		if (listener == null) {
			return;
		}
		if (reply == null) {
			// On failure, the error goes where the tab name goes, and the request's own score is
			// passed back.
			listener.onOffersLoaded("", false, score, error == null ? "no reply" : error, "", false);
			return;
		}
		try {
			JSONObject object = new JSONObject(reply);
			// A missing field gives "" for text and false for flags, and the score falls back to
			// the request's own.
			listener.onOffersLoaded(object.optString("data"), object.optBoolean("status"), object.optInt("score", score),
					object.optString("tab"), object.optString("token"), isLoad && object.optBoolean("more"));
			if (object.has("quit")) {
				// The quit value is passed as its JSON text.
				listener.onQuitContent(false, JsonUtil.getJsonField(reply, "quit"));
			}
		} catch (Exception e) {
			// A reply that is not a JSON object is reported as "bad reply".
			listener.onOffersLoaded("", false, score, "bad reply", "", false);
		}
	}
}
