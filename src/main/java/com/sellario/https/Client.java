package com.sellario.https;

import com.valmetra.sdk.util.FileUtils;

import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts a request to the app's server over HTTPS. The server's address is the system property
 * "sellario.server", e.g. https://host:port/ ; the route is appended to it.
 */
public class Client {

	public String httpSendmessage(String route, String requestData) {
		HttpsURLConnection connection = null;
		try {
			// Without the property the URL is the route alone and fails to parse unless the route
			// has its own scheme; the result is then null.
			URL url = new URL(System.getProperty("sellario.server", "") + route);
			// An http: address fails this cast and also gives null.
			connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(requestData.getBytes("UTF-8"));
			out.close();
			// A status other than 200, an exception and an unreadable body all give null, and
			// callers can't tell them apart.
			if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
				return null;
			}
			return FileUtils.readStream(connection.getInputStream());
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
