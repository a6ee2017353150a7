/*
 * Stand-in for the app's backend, the car-rental "cooperate/gateway" server, which cannot be had here.
 * A small working replacement: it answers every action the app calls
 * (POST /cooperate/gateway!<action>.action?k=v&...) with HTTP 200 and a JSON object, from its own
 * catalogue data file (catalogue.json beside it) and state kept in memory. It listens on loopback only
 * and also serves the placeholder car picture that the catalogue's picture fields point at.
 * Run it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=gateway.GatewayServer -Dexec.arguments=8080
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayServer {

	/** One gateway action: reads the request, answers a JSON object. */
	public interface Action {
		JSONObject answer(Request request) throws Exception;
	}

	/** The query parameters of one call; "", "null" and missing all read as null. */
	public static class Request {
		final Map<String, List<String>> params = new HashMap<String, List<String>>();

		public String get(String key) {
			List<String> values = params.get(key);
			if (values == null) {
				return null;
			}
			for (String v : values) {
				if (!v.equals("") && !v.equals("null")) {
					return v;
				}
			}
			return null;
		}

		public String get(String key, String otherwise) {
			String v = get(key);
			return v == null ? otherwise : v;
		}

		public int getInt(String key, int otherwise) {
			try {
				return Integer.parseInt(get(key, "").trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	private static final Pattern ACTION = Pattern.compile("/cooperate/gateway!(\\w+)\\.action");

	private final HttpServer server;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	public final Catalogue catalogue;

	public GatewayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		catalogue = new Catalogue(this);
		CatalogueActions.register(this);
		AccountActions.register(this);
	}

	public void on(String action, Action answer) {
		actions.put(action, answer);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address the app's service-URL setting is pointed at. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static JSONObject result(boolean ack, String description) throws Exception {
		JSONObject json = new JSONObject();
		json.put("code", ack ? "ACK" : "ERR");
		json.put("description", description);
		return json;
	}

	public static JSONObject error(String code, String description) throws Exception {
		return result(false, description).put("code", code);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json;charset=UTF-8";
		try {
			String path = exchange.getRequestURI().getRawPath();
			Matcher m = ACTION.matcher(path);
			if (m.find()) {
				body = answer(m.group(1), exchange.getRequestURI().getRawQuery()).toString()
						.getBytes(StandardCharsets.UTF_8);
			} else {
				body = catalogue.image(path);
				type = "image/png";
			}
		} catch (Exception e) {
			body = ("{\"code\":\"ERR\",\"description\":\"" + e.getClass().getSimpleName() + "\"}")
					.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	JSONObject answer(String name, String rawQuery) throws Exception {
		Request request = new Request();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				value = URLDecoder.decode(value.replace("%", "%25").replaceAll("%25([0-9A-Fa-f]{2})", "%$1"),
						"UTF-8");
				List<String> values = request.params.get(key);
				if (values == null) {
					request.params.put(key, values = new ArrayList<String>());
				}
				values.add(value);
			}
		}
		Action action = actions.get(name);
		if (action == null) {
			return error("ERR", "unknown action " + name);
		}
		synchronized (this) {
			return action.answer(request);
		}
	}

	public static void main(String[] args) throws Exception {
		GatewayServer server = new GatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("gateway stand-in listening on " + server.getUrl());
	}
}
