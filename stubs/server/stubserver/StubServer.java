package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which can't be had here. Plain JDK HttpServer and Gson,
 * listening on localhost (port 8090, or the system property "stub.port"). Its state lives in
 * memory in {@link #db}, seeded from seed.json; every write changes what later reads return.
 * Each endpoint is registered with {@link #route} under its URL path; paths under /files/ serve the
 * files of stubs/server/files (web pages and pictures). Encoded parameters ("sy_c", see the app's
 * Utils.encryptPost and encryptWebUrl) are decoded before an endpoint sees them.
 */
public class StubServer {
	public static final int PORT = Integer.getInteger("stub.port", 8090);
	private static StubServer running;

	public final JsonObject db;
	private final HttpServer http;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Gson gson = new Gson();

	/** One endpoint: the request's parameters (query and form) in, an object to send as JSON out. */
	public interface Endpoint {
		Object answer(Map<String, String> params) throws Exception;
	}

	private StubServer(int port) throws IOException {
		InputStream seed = StubServer.class.getResourceAsStream("/seed.json");
		db = JsonParser.parseReader(new InputStreamReader(seed, "UTF-8")).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	/** Starts the server once for this JVM and returns it. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			running = new StubServer(PORT);
			HomeApi.register(running);
			CarouselApi.register(running);
			SociallyApi.register(running);
			EnterpriseApi.register(running);
			UserApi.register(running);
			MenuApi.register(running);
			CardApi.register(running);
			ApprovalApi.register(running);
			ContactsApi.register(running);
			TaskApi.register(running);
		}
		return running;
	}

	public synchronized void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Endpoint endpoint;
		synchronized (this) {
			endpoint = routes.get(path);
		}
		byte[] body;
		int code = 200;
		String type = "application/json; charset=utf-8";
		InputStream file = path.startsWith("/files/") ? StubServer.class.getResourceAsStream(path) : null;
		if (file != null) {
			body = readAll(file);
			type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
		} else if (endpoint == null) {
			code = 404;
			body = "{\"state\":404}".getBytes("UTF-8");
		} else {
			try {
				Object answer;
				synchronized (this) {
					answer = endpoint.answer(params(ex));
				}
				if (answer instanceof URI) {
					// a redirect, e.g. a short link to its page
					code = 302;
					ex.getResponseHeaders().set("Location", ((URI) answer).toASCIIString());
					answer = "";
				}
				if (answer instanceof byte[]) {
					// a stored file, e.g. an uploaded picture
					type = "application/octet-stream";
					body = (byte[]) answer;
				} else {
					body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes("UTF-8");
				}
			} catch (Exception e) {
				code = 500;
				body = gson.toJson(String.valueOf(e)).getBytes("UTF-8");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The query's and the url-encoded form body's parameters. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
		String encoded = params.remove("sy_c");
		if (encoded != null) {
			parse(new String(Base64.getUrlDecoder().decode(encoded), "UTF-8"), params);
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	private static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on http://localhost:" + PORT + "/");
	}
}
