// Backend stand-in for the app's server (not available): a small HTTP server on loopback that
// answers /mobile/index.php and /interface/index.php by act and op, keeps its state in memory,
// seeded from data.json beside this file, and serves one placeholder picture for every /pic/ URL.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** One endpoint: answers a request with a JSON reply (a JSONObject, or a String sent as is). */
	public interface Api {
		Object handle(Request r) throws Exception;
	}

	/** A parsed request: query and form fields in params, multipart files by field name. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		/** "http://host:port" as the client reached this server, for the URLs handed out. */
		public String base;

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	private static Backend shared;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	/** How many requests each act/op has answered, so that a test can wait for a screen's calls. */
	private final Map<String, Integer> calls = new HashMap<String, Integer>();
	private final HttpServer server;
	/** The whole state: the arrays of data.json, changed in place by the endpoints. */
	public JSONObject db;

	public Backend(int port) throws Exception {
		reset();
		HelpApi.register(this);
		AccountApi.register(this);
		OrderApi.register(this);
		ShopApi.register(this);
		MessageApi.register(this);
		StartApi.register(this);
		DeliveryApi.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts the stand-in once on the port of the yoshop.host setting, or returns it. */
	public static synchronized Backend shared() throws Exception {
		if (shared == null) {
			shared = new Backend(URI.create(System.getProperty("yoshop.host", "http://127.0.0.1:18080")).getPort());
		}
		return shared;
	}

	public static void main(String[] args) throws Exception {
		shared();
		System.out.println("backend stand-in listening on " + System.getProperty("yoshop.host", "http://127.0.0.1:18080"));
	}

	/** Puts the state back to the seed data. */
	public synchronized void reset() throws Exception {
		try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
			db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		calls.clear();
	}

	public synchronized int calls(String act, String op) {
		return calls.getOrDefault(act + "/" + op, 0);
	}

	/** Registers an endpoint; op "" answers an act sent without op. */
	public void on(String act, String op, Api api) {
		apis.put(act + "/" + op, api);
	}

	public JSONArray table(String name) throws Exception {
		return db.getJSONArray(name);
	}

	/** The row of the table whose field equals value, or null. */
	public JSONObject find(String table, String field, String value) throws Exception {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** The member that the request's member_id names, when its key (if sent) matches; else null. */
	public JSONObject member(Request r) throws Exception {
		JSONObject m = find("members", "member_id", r.get("member_id"));
		return m == null || (r.params.containsKey("key") && !r.get("key").equals(m.optString("key"))) ? null : m;
	}

	/** The next free id of a table whose rows carry a numeric id field. */
	public String nextId(String table, String field) throws Exception {
		int max = 0;
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			max = Math.max(max, Integer.parseInt(rows.getJSONObject(i).getString(field)));
		}
		return String.valueOf(max + 1);
	}

	/** The full URL of a picture path of the data ("/pic/..."), as this client reaches the server. */
	public static String pic(Request r, String path) {
		return r.base + path;
	}

	/** {"datas": value}, the reply shape of the /mobile/ endpoints. */
	public static JSONObject datas(Object value) throws Exception {
		return new JSONObject().put("datas", value);
	}

	/** {"datas": {"error": message}}, a /mobile/ endpoint's failure. */
	public static JSONObject error(String message) throws Exception {
		return datas(new JSONObject().put("error", message));
	}

	private void serve(HttpExchange ex) {
		try {
			byte[] body;
			String type = "application/json; charset=utf-8";
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/pic/")) {
				try (InputStream in = Backend.class.getResourceAsStream("placeholder.png")) {
					body = in.readAllBytes();
				}
				type = "image/png";
			} else {
				Request r = parse(ex);
				Api api = apis.get(r.get("act") + "/" + r.get("op"));
				Object reply;
				if (api == null) {
					reply = datas(new JSONObject().put("error", "unknown act " + r.get("act") + " op " + r.get("op")));
				} else {
					synchronized (this) {
						reply = api.handle(r);
						calls.merge(r.get("act") + "/" + r.get("op"), 1, Integer::sum);
					}
				}
				if (reply instanceof String && ((String) reply).startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static Request parse(HttpExchange ex) throws Exception {
		Request r = new Request();
		r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
		fields(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else {
			fields(new String(body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	private static void fields(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			// repeated fields (id[]=1&id[]=2) are kept comma separated
			into.merge(name, value, (a, b) -> a + "," + b);
		}
	}

	private static void multipart(byte[] body, String boundary, Request r) {
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, mark, start + mark.length);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null) {
					r.files.put(name, content.toByteArray());
				} else {
					r.params.merge(name, new String(content.toByteArray(), StandardCharsets.UTF_8), (a, b) -> a + "," + b);
				}
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
