// Stand-in for the map search and geocoding servers: the SDK's G2MSearch endpoints on
// api.mapservice.example (search, geocoder, regeocoder, businfo, linedetail), the app's
// regeocoder and translate calls on api.fentetix.com, the cell lookup at 74.125.71.147
// and the geo CSV at ditu.google.cn. They answer over seeded places (stubs/data/places.tsv),
// bus lines (buslines.tsv, busstops.tsv) and cells (cells.tsv), in the forms the app's parsers read.
// Map units are WGS-84 ellipsoid Mercator metres, the projection the SDK's Convertor approximates.
package stubserver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import static stubserver.StubServer.obj;

public class SearchEndpoints {
	public static final String SEARCH_HOST = "api.mapservice.example", API_HOST = "api.fentetix.com";
	private static final String[] PLACE_COLS = {"id", "city", "province", "district", "classid", "caption", "address", "x", "y"};
	private static final String[] LINE_COLS = {"id", "city", "name", "dataid", "cpid", "linelength", "starttime", "endtime",
			"filiale", "isunitarycarfare", "iscommutationvalid", "carfare"};
	private static final String[] STOP_COLS = {"line", "id", "caption", "x", "y"};
	private static final String[] CELL_COLS = {"radio", "operator", "lac", "cid", "x", "y", "range"};
	private static final String[] DETAIL_KEYS = {"linelength", "starttime", "endtime", "filiale", "isunitarycarfare",
			"iscommutationvalid", "carfare"};
	private static final double A = 6378137, E = 0.0818191908426;
	/** A point farther than this (metres) from every place has no address. */
	private static final double NEAR = 5000;
	private static final Charset GBK = Charset.forName("GBK");

	private List<Map<String, String>> places, lines, stops;
	private final Map<String, Map<String, String>> cells = new HashMap<>();

	static void register(StubServer s) {
		SearchEndpoints e = new SearchEndpoints();
		Path dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		try {
			e.places = StubServer.readTsv(dir.resolve("places.tsv"), PLACE_COLS);
			e.lines = StubServer.readTsv(dir.resolve("buslines.tsv"), LINE_COLS);
			e.stops = StubServer.readTsv(dir.resolve("busstops.tsv"), STOP_COLS);
			for (Map<String, String> c : StubServer.readTsv(dir.resolve("cells.tsv"), CELL_COLS)) {
				e.cells.put(c.get("radio") + ":" + c.get("operator") + ":" + c.get("lac") + ":" + c.get("cid"), c);
			}
		} catch (IOException ex) {
			throw new java.io.UncheckedIOException(ex);
		}
		String api = "/engine/api/";
		s.on(SEARCH_HOST, api + "search/json", e::search);
		s.on(SEARCH_HOST, api + "geocoder/json", e::geocoder);
		s.on(SEARCH_HOST, api + "regeocoder/json", e::regeocoder);
		s.on(SEARCH_HOST, api + "businfo/json", e::businfo);
		s.on(SEARCH_HOST, api + "linedetail/json", e::linedetail);
		s.on(API_HOST, api + "regeocoder/json", e::regeocoder);
		s.on(API_HOST, api + "translate/json", e::translate);
		s.on("74.125.71.147", "/loc/json", e::cellLocation);
		s.on("ditu.google.cn", "/maps/geo", e::geoCsv);
	}

	// ---- POI search: range city:NAME | bound:minX,minY,maxX,maxY:flag | center:x,y:radius:limit |
	// id:ID:radius:limit; what keyword:TEXT | id:ID | classid:ID; optional classfilter; pageinfo page,size.
	// Names and keywords come JS-escaped (%uXXXX). Around a point the places come nearest first.

	Response search(Request r) {
		try {
			return search(r, r.param("range").split(":"), r.param("what").split(":", 2));
		} catch (RuntimeException e) { // missing or malformed range / what
			return searchError("1", "参数错误");
		}
	}

	private Response search(Request r, String[] rg, String[] wh) {
		double[] center = null;
		Predicate<Map<String, String>> in;
		if (rg[0].equals("city")) {
			String city = city(unescape(rg[1]));
			in = p -> city(p.get("city")).equals(city);
		} else if (rg[0].equals("bound")) {
			double[] b = numbers(rg[1]);
			if ("0".equals(rg.length > 2 ? rg[2] : "")) { // 视野所在的城市
				Map<String, String> c = nearest(new double[] {(b[0] + b[2]) / 2, (b[1] + b[3]) / 2}, Double.MAX_VALUE);
				in = p -> p.get("city").equals(c.get("city"));
			} else {
				in = p -> xy(p)[0] >= b[0] && xy(p)[0] <= b[2] && xy(p)[1] >= b[1] && xy(p)[1] <= b[3];
			}
		} else if ((rg[0].equals("center") || rg[0].equals("id")) && rg.length >= 3) {
			Map<String, String> byId = rg[0].equals("id") ? find(places, "id", rg[1]) : null;
			double[] c = center = byId != null ? xy(byId) : numbers(rg[1]).clone();
			double radius = Double.parseDouble(rg[2]);
			boolean limit = !"0".equals(rg.length > 3 ? rg[3] : "1");
			in = p -> !limit || distance(xy(p), c) <= radius;
		} else {
			throw new IllegalArgumentException(rg[0]);
		}
		Predicate<Map<String, String>> match;
		if (wh[0].equals("keyword")) {
			String k = unescape(wh[1]);
			match = p -> p.get("caption").contains(k) || p.get("address").contains(k);
		} else if (wh[0].equals("id") || wh[0].equals("classid")) {
			match = p -> p.get(wh[0]).equals(wh[1]);
		} else {
			throw new IllegalArgumentException(wh[0]);
		}
		String filter = r.param("classfilter");
		List<Map<String, String>> found = new ArrayList<>();
		// Matching runs only over the rows of places.tsv, with plain substring and equality tests
		// and no ranking, so a search finds nothing outside that file, whereas a real search
		// service covers its whole map data.
		for (Map<String, String> p : places) {
			if (in.test(p) && match.test(p) && (filter == null || filter.equals(p.get("classid")))) found.add(p);
		}
		if (center != null) {
			double[] c = center;
			found.sort(Comparator.comparingDouble(p -> distance(xy(p), c)));
		}
		String[] pageinfo = r.params.getOrDefault("pageinfo", "").split(",");
		int page = number(pageinfo[0], 1), size = number(pageinfo.length > 1 ? pageinfo[1] : "", 10);
		List<Object> features = new ArrayList<>();
		for (Map<String, String> p : page(found, page, size)) {
			double[] v = xy(p);
			features.add(obj("id", p.get("id"), "caption", p.get("caption"), "address", p.get("address"), "city", p.get("city"),
					"bounds", obj("minx", v[0], "miny", v[1], "maxx", v[0], "maxy", v[1])));
		}
		Map<String, Object> response = obj("data", obj("resultcount", found.size(), "curpage", page,
				"pagecount", (found.size() + size - 1) / size, "curresult", features.size(), "feature", features));
		if (center != null) response.put("centerxy", obj("x", center[0], "y", center[1]));
		return gbk(obj("status", "ok", "response", response));
	}

	// ---- geocoding: address -> point; points (type 0 map units "x,y", type 1 degrees "lat,lon" or
	// "lon,lat") -> the address of the nearest place, one entry per point in order.

	Response geocoder(Request r) {
		String addr = unescape(r.params.getOrDefault("addr", "")), city = city(unescape(r.params.getOrDefault("city", "")));
		for (Map<String, String> p : places) {
			if (!addr.isEmpty() && p.get("address").contains(addr) && (city.isEmpty() || city(p.get("city")).equals(city))) {
				return gbk(obj("status", "ok", "response", obj("match", p.get("address"), "city", p.get("city"),
						"province", p.get("province"), "x", xy(p)[0], "y", xy(p)[1])));
			}
		}
		return searchError("2", "没有找到该地址");
	}

	Response regeocoder(Request r) {
		List<double[]> points = points(r.param("points"), "1".equals(r.param("type")));
		if (points == null) return searchError("1", "坐标格式错误");
		List<Object> data = new ArrayList<>();
		for (double[] v : points) {
			// Each point takes the address of the nearest seeded place within NEAR, copied whole,
			// so nearby points share one address and a point farther than 5 km from every place
			// gets empty fields; a real reverse geocoder resolves the point itself.
			Map<String, String> p = nearest(v, NEAR);
			data.add(obj("address", p == null ? "" : p.get("address"), "province", p == null ? "" : p.get("province"),
					"city", p == null ? "" : p.get("city"), "district", p == null ? "" : p.get("district")));
		}
		return gbk(obj("status", "ok", "response", obj("data", data)));
	}

	/** points=lon,lat;... (type 0: already map units) -> map units, in order. */
	Response translate(Request r) {
		String text = r.param("points");
		List<Object> out = new ArrayList<>();
		for (String pt : text == null ? new String[0] : text.split(";")) {
			double[] v = numbers(pt);
			if (v == null || v.length != 2) return searchError("1", "坐标格式错误");
			double[] m = "0".equals(r.param("type")) ? v : mercator(v[0], v[1]);
			out.add(obj("x", m[0], "y", m[1]));
		}
		return out.isEmpty() ? searchError("1", "缺少坐标") : gbk(obj("status", "ok", "response", obj("points", out)));
	}

	/** q=lat,lon -> CSV status,accuracy,"address"; 602 when no place is near. */
	Response geoCsv(Request r) {
		List<double[]> points = points(r.param("q"), true);
		Map<String, String> p = points == null || points.size() != 1 ? null : nearest(points.get(0), NEAR);
		String csv = p == null ? "602,0,\"\"" : "200,8,\"" + p.get("address") + "\"";
		return new Response(200, "text/plain; charset=UTF-8", csv.getBytes(StandardCharsets.UTF_8));
	}

	// ---- bus: businfo matches line names and stop names in the city (lines first, then stops with
	// the lines through them), paged by pageindex/pagesize; linedetail gives a line with its stops.
	// Failures carry no status, as the SDK's bus parsers expect.

	Response businfo(Request r) {
		String what = r.params.getOrDefault("what", ""), city = city(r.params.getOrDefault("city", ""));
		if (what.isEmpty()) return busError("1", "缺少查询内容");
		List<Object> found = new ArrayList<>();
		Map<String, Map<String, Object>> stopFeatures = new LinkedHashMap<>();
		for (Map<String, String> line : lines) {
			if (!city.isEmpty() && !city(line.get("city")).equals(city)) continue;
			if (line.get("name").contains(what)) found.add(feature(line.get("id"), line.get("name"), line, "公交线路", lineText(line)));
			for (Map<String, String> s : stops) {
				if (!s.get("line").equals(line.get("id")) || !s.get("caption").contains(what)) continue;
				Map<String, Object> f = stopFeatures.get(s.get("id"));
				if (f == null) {
					stopFeatures.put(s.get("id"), f = feature(s.get("id"), s.get("caption"), s, "公交车站", s.get("x") + "," + s.get("y")));
					f.put("busline", line.get("name"));
				} else {
					f.put("busline", f.get("busline") + ";" + line.get("name"));
				}
			}
		}
		found.addAll(stopFeatures.values());
		int page = number(r.param("pageindex"), 1), size = number(r.param("pagesize"), 10);
		List<Object> shown = page(found, page, size);
		return gbk(obj("status", "ok", "response", obj("areaname", r.params.getOrDefault("city", ""), "resultset", obj("curpage", page, "pagesize", size,
				"pagecount", (found.size() + size - 1) / size, "curresult", shown.size(), "resultcount", found.size(),
				"data", obj("feature", shown)))));
	}

	Response linedetail(Request r) {
		Map<String, String> line = find(lines, "id", r.param("lineid"));
		if (line == null) return busError("2", "没有这条线路");
		List<Object> features = new ArrayList<>();
		features.add(typed("L", feature(line.get("id"), line.get("name"), line, null, lineText(line))));
		for (Map<String, String> s : stops) {
			if (s.get("line").equals(line.get("id"))) features.add(typed("S", feature(s.get("id"), s.get("caption"), s, null, s.get("x") + "," + s.get("y"))));
		}
		Map<String, Object> detail = new LinkedHashMap<>();
		for (String k : DETAIL_KEYS) detail.put(k, obj("value", line.get(k)));
		return gbk(obj("status", "ok", "response", obj("resultset", obj("city", line.get("city"), "busline", obj("id", line.get("id"),
				"name", line.get("name"), "dataid", line.get("dataid"), "cpid", line.get("cpid"), "DetailInfo", detail,
				"data", obj("feature", features))))));
	}

	/** A line (a buslines.tsv row) or stop feature; lines and stops differ in their styles. */
	private static Map<String, Object> feature(String id, String caption, Map<String, String> row, String subcategory, String points) {
		String style = row.containsKey("name") ? "1872" : "1980";
		Map<String, Object> f = obj("caption", caption, "clustering", "0", "cpid", row.getOrDefault("cpid", id),
				"dataid", row.getOrDefault("dataid", id), "id", id, "Label", obj("style", "L" + style),
				"Style", obj("id", "S" + style), "Points", obj("txt", points));
		if (subcategory != null) f.put("subcategorytxt", subcategory);
		return f;
	}

	private static Map<String, Object> typed(String type, Map<String, Object> f) {
		f.put("type", type);
		return f;
	}

	private String lineText(Map<String, String> line) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> s : stops) {
			if (s.get("line").equals(line.get("id"))) sb.append(sb.length() > 0 ? "," : "").append(s.get("x")).append(',').append(s.get("y"));
		}
		return sb.toString();
	}

	// ---- cell lookup: the JSON body's first tower -> {"location":{latitude,longitude,accuracy}}
	// from cells.tsv (GSM operator mcc+mnc; CDMA system id, network id, station id), "{}" when unknown.

	Response cellLocation(Request r) {
		String body = new String(r.body, StandardCharsets.UTF_8);
		String radio = field(body, "radio_type"), cid = field(body, "cell_id"), lac = field(body, "location_area_code");
		String mcc = field(body, "mobile_country_code"), mnc = field(body, "mobile_network_code");
		Map<String, String> c = null;
		if ("gsm".equals(radio) && mnc != null) c = cells.get("gsm:" + mcc + String.format("%02d", Integer.parseInt(mnc)) + ":" + lac + ":" + cid);
		if ("cdma".equals(radio)) c = cells.get("cdma:" + mnc + ":" + lac + ":" + cid);
		if (c == null) return new Response(200, StubServer.JSON_TYPE, "{}".getBytes(StandardCharsets.UTF_8));
		double[] ll = lonLat(Double.parseDouble(c.get("x")), Double.parseDouble(c.get("y")));
		return StubServer.jsonResponse(obj("location", obj("latitude", ll[1], "longitude", ll[0], "accuracy", Double.parseDouble(c.get("range")))));
	}

	private static String field(String json, String name) {
		// The value is found by a regular expression over the raw body instead of by parsing the
		// JSON, so the first occurrence of the key wins wherever it sits, and the value is cut at
		// the first character outside letters, digits, underscore, dot and hyphen.
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([\\w.-]+)").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	// ---- helpers ----

	private static Response gbk(Map<String, Object> m) {
		return new Response(200, "application/json; charset=GBK", StubServer.json(m).getBytes(GBK));
	}

	private static Response searchError(String id, String msg) {
		return gbk(obj("status", "error", "response", obj("error", obj("id", id, "msg", msg))));
	}

	private static Response busError(String id, String msg) {
		return gbk(obj("response", obj("error", obj("id", id, "msg", msg))));
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String col, String value) {
		for (Map<String, String> row : rows) if (row.get(col).equals(value)) return row;
		return null;
	}

	private Map<String, String> nearest(double[] v, double within) {
		Map<String, String> best = null;
		for (Map<String, String> p : places) {
			if (distance(xy(p), v) <= within && (best == null || distance(xy(p), v) < distance(xy(best), v))) best = p;
		}
		return best;
	}

	/** "a,b;c,d" as map units; in degrees (lat,lon, or lon,lat when the first is beyond ±90) when degrees is set. */
	private static List<double[]> points(String text, boolean degrees) {
		if (text == null || text.isEmpty()) return null;
		List<double[]> out = new ArrayList<>();
		for (String pt : text.split(";")) {
			double[] v = numbers(pt);
			if (v == null || v.length != 2) return null;
			out.add(!degrees ? v : Math.abs(v[0]) > 90 ? mercator(v[0], v[1]) : mercator(v[1], v[0]));
		}
		return out;
	}

	private static double[] numbers(String csv) {
		try {
			String[] f = csv.split(",");
			double[] v = new double[f.length];
			for (int i = 0; i < f.length; i++) v[i] = Double.parseDouble(f[i].trim());
			return v;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int number(String s, int fallback) {
		try {
			return Math.max(1, Integer.parseInt(s.trim()));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static double[] xy(Map<String, String> p) {
		return new double[] {Double.parseDouble(p.get("x")), Double.parseDouble(p.get("y"))};
	}

	/** Ground distance in metres between two map-unit points (Mercator scale at their latitude). */
	private static double distance(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]) * Math.cos(Math.toRadians(lonLat(a[0], (a[1] + b[1]) / 2)[1]));
	}

	/** City names compare without the trailing 市. */
	private static String city(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	static double[] mercator(double lon, double lat) {
		double phi = Math.toRadians(lat), es = E * Math.sin(phi);
		return new double[] {A * Math.toRadians(lon), A * Math.log(Math.tan(Math.PI / 4 + phi / 2) * Math.pow((1 - es) / (1 + es), E / 2))};
	}

	static double[] lonLat(double x, double y) {
		double t = Math.exp(-y / A), phi = Math.PI / 2 - 2 * Math.atan(t);
		for (int i = 0; i < 8; i++) {
			double es = E * Math.sin(phi);
			phi = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), E / 2));
		}
		return new double[] {Math.toDegrees(x / A), Math.toDegrees(phi)};
	}

	/** JavaScript unescape(): %uXXXX and %XX. */
	static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean u = c == '%' && i + 6 <= s.length() && s.charAt(i + 1) == 'u';
			if (u || (c == '%' && i + 3 <= s.length())) {
				try {
					sb.append((char) Integer.parseInt(s.substring(i + (u ? 2 : 1), i + (u ? 6 : 3)), 16));
					i += u ? 5 : 2;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
