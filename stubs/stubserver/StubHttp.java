// Shared plumbing of the server stand-ins on 127.0.0.1 (not any product's code): start, read, reply.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class StubHttp {
	/** Starts a plain HTTP server on a free port of 127.0.0.1 with one handler for every path. */
	public static HttpServer start(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	/** What a data-driven stand-in answers, from its data file's JSON. */
	public interface Answer {
		void answer(HttpExchange exchange, org.json.JSONObject data) throws Exception;
	}

	/** Starts a stand-in that answers from the JSON of dataFile; a failure is a 500. Returns its base address. */
	public static String serve(String dataFile, Answer answer) throws Exception {
		final org.json.JSONObject data = new org.json.JSONObject(new String(read(new java.io.FileInputStream(dataFile)), "UTF-8"));
		return base(start(exchange -> {
			try {
				answer.answer(exchange, data);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
			}
		}));
	}

	public static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void reply(HttpExchange exchange, String type, String body) throws IOException {
		reply(exchange, 200, type, body.getBytes("UTF-8"));
	}
}
