// Stand-in for the OffWow wall's server (an ad service), on 127.0.0.1: the task list, history and
// detail pages, the task types, the sign-in, download and open-status replies, the feedback page
// and a file to download, all from the data in offwow.json beside this file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffWowServer {
	/** Starts the server and returns its base address, http://127.0.0.1:port/ . */
	public static String start() throws Exception {
		return StubHttp.serve("stubs/stubserver/offwow.json", OffWowServer::answer);
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					query.put(pair.substring(0, at), java.net.URLDecoder.decode(pair.substring(at + 1)));
				}
			}
		}
		return query;
	}

	static JSONObject task(JSONObject data, String taskId) {
		JSONArray tasks = data.optJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++) {
			if (tasks.optJSONObject(i).optString("task_id").equals(taskId)) {
				return tasks.optJSONObject(i);
			}
		}
		return null;
	}

	static void answer(HttpExchange exchange, JSONObject data) throws Exception {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> q = query(exchange);
		String site = "website_id=" + q.get("website_id") + "&user_id=" + q.get("user_id");
		String html = "text/html; charset=UTF-8";
		if (path.equals("mobileList.do")) {
			StringBuilder page = new StringBuilder("<html><head><title>任务大厅</title></head><body><ul>");
			JSONArray tasks = data.getJSONArray("tasks");
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject task = tasks.getJSONObject(i);
				String type = q.get("task_effect_id");
				if ("-1".equals(type) || String.valueOf(task.getInt("task_effect_id")).equals(type)) {
					page.append("<li><a href=\"getTaskDetail.do?task_id=").append(task.getString("task_id")).append('&')
							.append(site).append("\">").append(task.getString("task_title")).append("</a></li>");
				}
			}
			page.append("</ul><a href=\"mobileHistoryList.do?").append(site).append("\">任务记录</a></body></html>");
			StubHttp.reply(exchange, html, page.toString());
		} else if (path.equals("mobileHistoryList.do")) {
			StubHttp.reply(exchange, html, "<html><head><title>任务记录</title></head><body>用户 " + q.get("user_id") + " 暂无记录</body></html>");
		} else if (path.equals("getTaskDetail.do")) {
			JSONObject task = task(data, q.get("task_id"));
			if (task == null) {
				StubHttp.reply(exchange, 404, html, "<html><body>任务不存在</body></html>".getBytes("UTF-8"));
				return;
			}
			JSONObject cpi = new JSONObject(task.toString());
			cpi.put("task_download", StubHttp.base(exchange.getHttpContext().getServer()) + "app.apk");
			StubHttp.reply(exchange, html, "<html><head><title>" + task.getString("task_title") + "</title></head><body>"
					+ "<script>window.wst.checkCpi(" + JSONObject.quote(cpi.toString()) + ");window.wst.loadFinsh();</script></body></html>");
		} else if (path.equals("getEffectType.do")) {
			StubHttp.reply(exchange, "application/json", new JSONObject().put("code", 0).put("data", data.getJSONArray("types").toString()).toString());
		} else if (path.equals("saveUserSignIn.do") || path.equals("downloadStatus.do") || path.equals("getOpenStatus.do")) {
			boolean known = task(data, q.get("task_id")) != null;
			StubHttp.reply(exchange, "application/json", new JSONObject().put("code", known ? 0 : 1).put("msg", known ? "成功" : "任务不存在").toString());
		} else if (path.equals("feedback.do")) {
			StubHttp.reply(exchange, html, "<html><head><title>意见反馈</title></head><body><form><textarea name=\"content\"></textarea></form></body></html>");
		} else if (path.equals("app.apk")) {
			StubHttp.reply(exchange, 200, "application/vnd.android.package-archive", new byte[2048]);
		} else {
			StubHttp.reply(exchange, 404, "text/plain", "no such page".getBytes("UTF-8"));
		}
	}
}
