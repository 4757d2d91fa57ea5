// Stand-in for the JD wall's server (an ad service), on 127.0.0.1: the wall's main and item pages,
// the ad pages, the offers, score, total-score and spend replies at the wall's opaque paths, in the
// wall protocol's encrypted form, from the data in jd.json beside this file; and the APK the build
// packages from jdapp/AndroidManifest.xml. Scores are kept per user while it runs.
package stubserver;

import com.jd.device.DeviceInfo;
import com.jd.device.DeviceUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class JdServer {
	/** Each score request as "user:adid:actionType", in the order received. */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	static final Map<String, Integer> totals = new HashMap<String, Integer>();

	/** Starts the server and returns its base address, http://127.0.0.1:port/ . */
	public static String start() throws Exception {
		return StubHttp.serve("stubs/stubserver/jd.json", JdServer::answer);
	}

	static byte[] aes(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(data);
	}

	static void encrypted(HttpExchange exchange, JSONObject reply) throws Exception {
		StubHttp.reply(exchange, 200, "application/octet-stream", aes(Cipher.ENCRYPT_MODE, DeviceUtil.secondaryKey, reply.toString().getBytes("UTF-8")));
	}

	static synchronized int add(String user, int score) {
		Integer total = totals.get(user);
		int sum = (total == null ? 0 : total) + score;
		totals.put(user, sum);
		return sum;
	}

	static void answer(HttpExchange exchange, JSONObject data) throws Exception {
		String base = StubHttp.base(exchange.getHttpContext().getServer());
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "/");
		JSONObject paths = data.getJSONObject("paths");
		String html = "text/html; charset=UTF-8";
		if (path.equals("/jdIntegral/indexjd.html") || path.equals("/jdIntegral/itemjd.html")) {
			String query = exchange.getRequestURI().getQuery();
			StubHttp.reply(exchange, html, "<html><head><meta charset=\"UTF-8\"><title>积分墙</title><script>"
					+ "function call(o){window.jdintegral.callBack(JSON.stringify(o));}"
					+ "function getad(d,c){document.getElementById('offers').textContent=decodeURIComponent(d);}"
					+ "function rigthjf(c){document.getElementById('score').textContent=decodeURIComponent(c);}"
					+ "function showUrl(u){document.getElementById('offers').textContent=u;}"
					+ "function getpn(p){} function forwardNoFun(t,k){}"
					+ "</script></head><body onload=\"call({type:'page',data:'1',data3:'first',data4:''})\">"
					+ "<p>" + query + "</p><p id=\"score\"></p><p id=\"offers\"></p></body></html>");
		} else if (path.startsWith("/ad/")) {
			StubHttp.reply(exchange, html, "<html><body><a href=\"" + base + path.substring(1) + "/done\">完成</a></body></html>");
		} else if (path.equals("/app.apk")) {
			StubHttp.reply(exchange, 200, "application/vnd.android.package-archive", StubHttp.read(new FileInputStream("target/jd-app.apk")));
		} else if ("POST".equals(exchange.getRequestMethod())) {
			byte[] body = StubHttp.read(exchange.getRequestBody());
			if (path.equals(paths.getString("offers"))) {
				body = android.util.Base64.decode(body, android.util.Base64.DEFAULT);
			}
			JSONObject params = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, DeviceInfo.encryptionKey, body), "UTF-8"));
			String user = params.optString("userid");
			if (path.equals(paths.getString("offers"))) {
				encrypted(exchange, offers(data, params, base));
			} else if (path.equals(paths.getString("score"))) {
				encrypted(exchange, score(data, params, user));
			} else if (path.equals(paths.getString("total"))) {
				encrypted(exchange, new JSONObject().put("c", add(user, 0)).put("ret", "1").put("unit", "金币"));
			} else if (path.equals(paths.getString("spend"))) {
				int spend = params.getInt("score");
				boolean enough = add(user, 0) >= spend;
				encrypted(exchange, new JSONObject().put("a", enough ? "100000" : "100002").put("c", add(user, enough ? -spend : 0)));
			} else {
				StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
			}
		} else {
			StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	static JSONObject offers(JSONObject data, JSONObject params, String base) throws Exception {
		if (params.optString("pkey").length() == 0) {
			return new JSONObject().put("status", false).put("tab", "缺少开发者ID");
		}
		JSONArray all = data.getJSONArray("offers");
		int start = params.optInt("start"), end = Math.min(all.length(), start + data.getInt("pageSize"));
		JSONArray page = new JSONArray();
		for (int i = start; i < end; i++) {
			JSONObject offer = new JSONObject(all.getJSONObject(i).toString());
			offer.put("url", base + "ad/" + offer.getString("adid"));
			offer.put("downloadurl", base + "app.apk");
			if (offer.has("parenturl")) {
				offer.put("parenturl", base + offer.getString("parenturl"));
			}
			page.put(offer);
		}
		return new JSONObject().put("status", true).put("score", end < all.length() ? end : -1).put("tab", "light")
				.put("token", params.optString("data3") + "-" + start).put("more", page.length() > 0).put("data", page.toString());
	}

	static JSONObject score(JSONObject data, JSONObject params, String user) throws Exception {
		String adId = params.optString("adid"), action = params.optString("actionType");
		received.add(user + ":" + adId + ":" + action);
		JSONObject reply = new JSONObject().put("a", "100000").put("f", "0").put("h", "{}");
		if (!"5".equals(action)) {
			return reply.put("b", "ok");
		}
		JSONArray all = data.getJSONArray("offers");
		for (int i = 0; i < all.length(); i++) {
			JSONObject offer = all.getJSONObject(i);
			if (offer.getString("adid").equals(adId)) {
				int score = offer.getInt("score");
				return reply.put("b", "success").put("c", "获得" + score + "积分").put("d", score).put("e", add(user, score))
						.put("f", "1").put("g", offer.getString("appname"));
			}
		}
		return reply.put("b", "fail");
	}
}
