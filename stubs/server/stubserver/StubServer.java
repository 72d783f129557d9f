// Stand-in server for the app's remote servers, used by tests and the start run.
// It answers the app's HTTP calls (sent through it as an HTTP proxy, or in origin
// form with an X-Online-Host/Host header) from small in-memory data seeded from
// the tab-separated files in stubs/data (system property stubs.data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StubServer {
	public static final String MOBILE_HOST = "mobile.carapp.example";
	public static final String JSON_TYPE = "application/json; charset=UTF-8";

	public interface Handler {
		Response handle(Request r) throws Exception;
	}

	public static final class Request {
		public final String method, host, path, rawQuery;
		public final Map<String, String> params;
		public final Map<String, String> headers; // case-insensitive names, first value
		public final byte[] body;

		Request(String method, String host, String path, String rawQuery, Map<String, String> headers, byte[] body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.rawQuery = rawQuery;
			this.headers = headers;
			this.body = body;
			this.params = params(StandardCharsets.UTF_8);
		}

		public String header(String name) {
			return headers.get(name);
		}

		public String param(String name) {
			return params.get(name);
		}

		/** Parameters from the query string and a form body, decoded with the given charset. */
		public Map<String, String> params(Charset cs) {
			Map<String, String> out = new LinkedHashMap<>();
			parseParams(rawQuery, cs, out);
			String type = header("Content-Type");
			if ("POST".equals(method) && type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				parseParams(new String(body, cs), cs, out);
			}
			return out;
		}
	}

	public static final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public Response header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private final HttpServer server;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Map<String, Response> raw = new HashMap<>();
	private final boolean verbose = System.getProperty("stubs.verbose") != null;

	/** userid -> account columns. */
	public final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
	/** owner ("user:<userid>" or "device:<imei>") -> cars (columns without owner). */
	public final Map<String, List<Map<String, String>>> cars = new LinkedHashMap<>();
	/** session id -> userid. */
	public final Map<String, String> sessions = new HashMap<>();

	private static final String[] ACCOUNT_COLS = {"userid", "password", "id", "nickName", "level", "score", "gold",
			"notice", "message", "member", "cardId", "sinopecUserId", "memberLevel"};
	private static final String[] CAR_COLS = {"owner", "id", "brandId", "brandName", "modelId", "modelName", "carNum",
			"engineNum", "carDistinguishCode", "buyDate", "ext"};

	private StubServer(int port) throws IOException {
		Path dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		for (Map<String, String> a : readTsv(dir.resolve("accounts.tsv"), ACCOUNT_COLS)) {
			accounts.put(a.get("userid"), a);
		}
		for (Map<String, String> c : readTsv(dir.resolve("cars.tsv"), CAR_COLS)) {
			cars.computeIfAbsent(c.remove("owner"), k -> new ArrayList<>()).add(c);
		}
		on(MOBILE_HOST, "/mobile/sinopec/login.at", this::login);
		InfoEndpoints.register(this);
		CarEndpoints.register(this);
		MapEndpoints.register(this);
		SearchEndpoints.register(this);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void on(String host, String path, Handler h) {
		handlers.put(host + path, h);
	}

	/** Test hook: answer host+path with a fixed reply instead of its handler. */
	public synchronized void setRaw(String host, String path, int status, String contentType, byte[] body) {
		raw.put(host + path, new Response(status, contentType, body));
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub server on 127.0.0.1:" + s.port());
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			ex.getRequestHeaders().forEach((k, v) -> {
				if (!v.isEmpty()) headers.put(k, v.get(0));
			});
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) host = headers.get("X-Online-Host");
			if (host == null) host = headers.get("Host");
			if (host == null) host = "";
			int colon = host.indexOf(':');
			if (colon >= 0) host = host.substring(0, colon);
			host = host.toLowerCase();
			String path = uri.getPath() == null ? "" : uri.getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (verbose) System.err.println("stub: " + ex.getRequestMethod() + " " + host + " " + path);

			Request req = new Request(ex.getRequestMethod(), host, path, uri.getRawQuery(), headers, body);
			Response resp;
			synchronized (this) {
				resp = raw.get(host + path);
				if (resp == null) {
					Handler h = handlers.get(host + path);
					// a path registered as "/dir/*" answers everything under /dir/
					for (int i = path.lastIndexOf('/'); h == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
						h = handlers.get(host + path.substring(0, i + 1) + "*");
					}
					resp = h == null ? new Response(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8))
							: h.handle(req);
				}
			}
			send(ex, resp);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, new Response(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Response r) throws IOException {
		if (r.contentType != null) ex.getResponseHeaders().set("Content-Type", r.contentType);
		r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		byte[] body = r.body == null ? new byte[0] : r.body;
		ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	// ---- helpers ----

	/** Parses a=b&c=d into `into`, decoding with `cs`; the first value of a name wins. */
	public static Map<String, String> parseParams(String s, Charset cs, Map<String, String> into) {
		if (s == null || s.isEmpty()) return into;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), cs);
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1), cs);
			into.putIfAbsent(k, v);
		}
		return into;
	}

	public static String decode(String s, Charset cs) {
		if (s == null) return null;
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static List<Map<String, String>> readTsv(Path file, String[] cols) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < cols.length; i++) row.put(cols[i], i < f.length ? f[i] : "");
			rows.add(row);
		}
		return rows;
	}

	// ---- JSON ----

	/** Builds an insertion-ordered map from name, value, name, value, ... */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(o, sb);
		return sb.toString();
	}

	private static void json(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map<?, ?> m) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(String.valueOf(e.getKey()), sb);
				sb.append(':');
				json(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof List<?> l) {
			sb.append('[');
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) sb.append(',');
				json(l.get(i), sb);
			}
			sb.append(']');
		} else {
			quote(o.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"' -> sb.append("\\\"");
				case '\\' -> sb.append("\\\\");
				case '\n' -> sb.append("\\n");
				case '\r' -> sb.append("\\r");
				case '\t' -> sb.append("\\t");
				default -> {
					if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	public static Response jsonResponse(Map<String, Object> m) {
		return new Response(200, JSON_TYPE, json(m).getBytes(StandardCharsets.UTF_8));
	}

	/** {"STATUS":0, ...fields} */
	public static Response ok(Map<String, Object> fields) {
		Map<String, Object> m = obj("STATUS", 0);
		m.putAll(fields);
		return jsonResponse(m);
	}

	/** {"STATUS":1,"ERRCODE":code,"ERRMSG":msg} */
	public static Response error(int code, String msg) {
		return jsonResponse(obj("STATUS", 1, "ERRCODE", code, "ERRMSG", msg));
	}

	/** {"STATUS":2} */
	public static Response noData() {
		return jsonResponse(obj("STATUS", 2));
	}

	// ---- accounts ----

	/** The userid of the password-checked passport/password headers, or null. */
	private String checkPassport(Request r) {
		String user = decode(r.header("passport"), StandardCharsets.UTF_8);
		String pass = decode(r.header("password"), StandardCharsets.UTF_8);
		Map<String, String> a = user == null ? null : accounts.get(user);
		return a != null && a.get("password").equals(pass) ? user : null;
	}

	/** The current account's userid from the SessionId header, else from passport/password; null when anonymous. */
	public synchronized String userFor(Request r) {
		String sid = r.header("SessionId");
		String user = sid == null ? null : sessions.get(sid);
		return user != null ? user : checkPassport(r);
	}

	// Login
	private Response login(Request r) {
		String user = checkPassport(r);
		if (user == null) return error(2200, "用户名或密码错误");
		Map<String, String> a = accounts.get(user);

		String device = r.param("deviceID");
		if ("0".equals(r.param("first")) && device != null && !device.isEmpty()) {
			List<Map<String, String>> fromDevice = cars.remove("device:" + device);
			if (fromDevice != null) cars.computeIfAbsent("user:" + user, k -> new ArrayList<>()).addAll(fromDevice);
		}

		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, user);
		Map<String, Object> f = new LinkedHashMap<>();
		for (String k : new String[] {"id", "message", "level", "score", "gold", "notice", "nickName", "cardId", "sinopecUserId"}) {
			f.put(k, a.get(k));
		}
		f.put("member", Integer.parseInt(a.get("member")));
		f.put("memberLevel", Integer.parseInt(a.get("memberLevel")));
		return ok(f).header("SessionId", sid);
	}
}
