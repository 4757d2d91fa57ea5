/*
 * Runs a GET on a new thread and delivers the result to an OffWowDataListener on the main thread.
 * onStart runs first, on the caller's thread. An HTTP status other than 200, or a body that can't
 * be read, becomes an IOException, which reaches the listener through onError instead of onReply.
 */
package com.valmetra.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.valmetra.sdk.apadter.OffWowDataListener;
import com.valmetra.sdk.util.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * Bound to the main looper, so both listener calls run on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Fetches url on a thread of its own and hands the reply, or the error, to the listener on the main thread. */
	public static void httpGet(final String url, final OffWowDataListener listener) {
		if (!listener.onStart()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				IOException error = null;
				try {
					body = get(url);
				} catch (IOException e) {
					error = e;
				}
				// Copied into final locals so the posted Runnable can capture them.
				final String reply = body;
				final IOException failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							listener.onError(failure);
						} else {
							listener.onReply(reply);
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			String body = FileUtils.readStream(connection.getInputStream());
			if (body == null) {
				throw new IOException("unreadable reply");
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}
}
