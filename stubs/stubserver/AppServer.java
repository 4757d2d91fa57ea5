// Replacement for the app's own HTTPS server (com.sellario.https.Client talks to it): on 127.0.0.1,
// it answers every route with a JSON reply computed from the route and the body it received.
// Its key is the PKCS12 file named by javax.net.ssl.trustStore (the build makes it with keytool).
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class AppServer {
	/** Starts the server and returns its base address, https://127.0.0.1:port/ . */
	public static String start() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(factory.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			String body = new String(StubHttp.read(exchange.getRequestBody()), "UTF-8");
			JSONObject reply = new JSONObject();
			try {
				reply.put("route", exchange.getRequestURI().getPath().substring(1));
				reply.put("method", exchange.getRequestMethod());
				reply.put("received", body);
			} catch (Exception e) {
			}
			StubHttp.reply(exchange, "application/json", reply.toString());
		});
		server.start();
		return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
