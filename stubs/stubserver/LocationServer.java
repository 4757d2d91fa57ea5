// Stand-in for the IP-location service that com.jd.integral.LocationFetcher asks (a fixed outside
// address): runs reach it as the JVM's HTTP proxy (http.proxyHost/http.proxyPort on 127.0.0.1). It
// answers /location/ip for the asker's address from a small table: loopback askers are in Beijing.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public class LocationServer {
	/** Starts the server and returns its port. */
	public static int start() throws Exception {
		HttpServer server = StubHttp.start(exchange -> {
			JSONObject reply = new JSONObject();
			try {
				if (!exchange.getRequestURI().getPath().equals("/location/ip")) {
					reply.put("status", 404);
				} else if (exchange.getRemoteAddress().getAddress().isLoopbackAddress()) {
					reply.put("status", 0).put("content", new JSONObject().put("address", "北京市")
							.put("point", new JSONObject().put("x", "116.40").put("y", "39.91"))
							.put("address_detail", new JSONObject().put("province", "北京市").put("city", "北京市")));
				} else {
					reply.put("status", 2).put("message", "no location for this address");
				}
			} catch (Exception e) {
			}
			StubHttp.reply(exchange, "application/json", reply.toString());
		});
		return server.getAddress().getPort();
	}
}
