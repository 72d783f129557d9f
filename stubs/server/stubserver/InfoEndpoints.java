// Stand-in endpoints for the weather service, driving restriction, inbox messages and
// their pages, app update and package download, recommended apps and
// feedback. Seeded from weather.tsv, limit.tsv, messages.tsv, appupdate.tsv and
// recommend.tsv in stubs/data; the account side lives in UserEndpoints.
package stubserver;

import static stubserver.StubServer.MOBILE_HOST;
import static stubserver.StubServer.error;
import static stubserver.StubServer.noData;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import javax.imageio.ImageIO;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public final class InfoEndpoints {
	public static final String WEATHER_HOST = "m.sohu.com";
	/** Host of the message pages, recommended-app images and packages. */
	public static final String PAGE_HOST = "m.carapp.example";
	public static final String DOWNLOAD_PATH = "/download/latest.apk";

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter PATH_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private static final Map<String, String> SYMBOLS = new HashMap<>();
	static {
		String[] s = {"01", "晴", "02", "阴", "03", "多云", "04", "阵雨", "05", "雷阵雨", "06", "雨夹雪", "07", "小雨",
				"08", "中雨", "09", "大雨", "10", "暴雨", "13", "小雪", "15", "中雪", "16", "大雪", "18", "雾", "29", "浮尘",
				"31", "扬沙", "99", "未知"};
		for (int i = 0; i < s.length; i += 2) SYMBOLS.put(s[i], s[i + 1]);
	}
	private static final String DRY = "01,02,03,18,29,31,99";
	private static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
	private static final String[] POWERS = {"微风", "3-4级", "4-5级"};
	private static final int[] TEMP_OFFSETS = {0, 1, -1, 2, -2, 1};

	private static final Map<StubServer, InfoEndpoints> ALL = Collections.synchronizedMap(new WeakHashMap<>());

	/** A message of a column (cid) or, with owner set, one user's private message. */
	public static final class Msg {
		public int id;
		public String cid, owner, pubdate, author, title, content;
		public boolean delivered;
	}

	private final StubServer s;
	/** City code -> {name, symbols, low, high, swing} from weather.tsv. */
	public final Map<String, String[]> cities = new LinkedHashMap<>();
	/** City code -> weekday (1 Monday .. 7 Sunday) -> {rule, desc}. */
	public final Map<String, Map<Integer, String[]>> limits = new HashMap<>();
	/** All messages, public and private, in id order (ids grow with pubdate). */
	public final List<Msg> messages = new ArrayList<>();
	/** Feedback received: the form and query values plus "userid" ("" when anonymous). */
	public final List<Map<String, String>> feedbacks = new ArrayList<>();
	/** The offered update: productName, pubDate, version, desc, versionDesc, updateContent, mustUpdate, sizeKB. */
	public final Map<String, String> update = new LinkedHashMap<>();
	/** Recommended apps as in recommend.tsv. */
	public final List<Map<String, String>> recommends = new ArrayList<>();
	/** First day of the restriction list; null means the real date. Set it with setToday. */
	public volatile LocalDate today;
	/** The account side (UserEndpoints). */
	public UserEndpoints users;
	private int nextId = 1001;

	private InfoEndpoints(StubServer s) {
		this.s = s;
	}

	/** The endpoints object of a running server (for tests). */
	public static InfoEndpoints of(StubServer s) {
		return ALL.get(s);
	}

	static void register(StubServer s) throws IOException {
		InfoEndpoints e = new InfoEndpoints(s);
		ALL.put(s, e);
		Path dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		for (Map<String, String> c : StubServer.readTsv(dir.resolve("weather.tsv"), new String[] {"code", "name", "symbols", "low", "high", "swing"})) {
			e.cities.put(c.get("code"), new String[] {c.get("name"), c.get("symbols"), c.get("low"), c.get("high"), c.get("swing")});
		}
		for (Map<String, String> l : StubServer.readTsv(dir.resolve("limit.tsv"), new String[] {"city", "weekday", "rule", "desc"})) {
			e.limits.computeIfAbsent(l.get("city"), k -> new HashMap<>()).put(Integer.parseInt(l.get("weekday")),
					new String[] {l.get("rule"), l.get("desc")});
		}
		List<Map<String, String>> seed = StubServer.readTsv(dir.resolve("messages.tsv"), new String[] {"cid", "pubdate", "author", "title", "content"});
		seed.sort((a, b) -> a.get("pubdate").compareTo(b.get("pubdate")));
		for (Map<String, String> m : seed) {
			String cid = m.get("cid");
			e.add(cid.startsWith("user:") ? null : cid, cid.startsWith("user:") ? cid.substring(5) : null, m.get("pubdate"),
					m.get("author"), m.get("title"), m.get("content"));
		}
		e.update.putAll(StubServer.readTsv(dir.resolve("appupdate.tsv"), new String[] {"productName", "pubDate", "version", "desc",
				"versionDesc", "updateContent", "mustUpdate", "sizeKB"}).get(0));
		e.recommends.addAll(StubServer.readTsv(dir.resolve("recommend.tsv"), new String[] {"ID", "COLUMN_ID", "TITLE", "DESCRIPT",
				"SIZE", "CREATOR_ID", "CREATOR_NAME", "CREATOR_DATE"}));
		for (Map<String, String> r : e.recommends) {
			String id = r.get("ID");
			s.on(PAGE_HOST, "/img/recommend_" + id + ".png", q -> png(Integer.parseInt(id)));
			s.on(PAGE_HOST, "/app/recommend_" + id + ".apk", q -> apk("recommend" + id, 4));
		}

		s.on(WEATHER_HOST, "/weather/cms/*", e::weather);
		s.on(MOBILE_HOST, "/mobile/limit/queryVehicleLimit.at", e::limit);
		s.on(MOBILE_HOST, "/column/list.at", e::list);
		s.on(MOBILE_HOST, "/column/updateinfo.at", e::updateInfo);
		s.on(MOBILE_HOST, "/sinopec/column/individualList.at", e::privateList);
		s.on(MOBILE_HOST, "/download/sinopecdriverhelper_version_android.json", e::appUpdate);
		s.on(MOBILE_HOST, DOWNLOAD_PATH, r -> apk(e.update.get("version"), Integer.parseInt(e.update.get("sizeKB"))));
		s.on(MOBILE_HOST, "/admin/recommendArticle/freebackRecommendArticles.at", e::recommend);
		s.on(MOBILE_HOST, "/column/feedback.at", e::feedback);
		e.users = UserEndpoints.register(s, e);
	}

	// ---- test hooks ----

	/** Adds a column message published now; returns its id. */
	public int addMessage(String cid, String title, String author, String content) {
		synchronized (s) {
			return add(cid, null, LocalDateTime.now().format(TIME), author, title, content).id;
		}
	}

	/** Adds a private message for one user (userid as in accounts.tsv); returns its id. */
	public int addPrivateMessage(String userid, String title, String content) {
		synchronized (s) {
			return add(null, userid, LocalDateTime.now().format(TIME), "服务中心", title, content).id;
		}
	}

	/** Sets the first day of the restriction list. */
	public void setToday(LocalDate day) {
		synchronized (s) {
			today = day;
		}
	}

	/** Sets the offered version; the app offers an update when it is above 2.5. */
	public void setUpdate(String version, int mustUpdate) {
		synchronized (s) {
			update.put("version", version);
			update.put("versionDesc", version + "正式版");
			update.put("mustUpdate", String.valueOf(mustUpdate));
		}
	}

	private Msg add(String cid, String owner, String pubdate, String author, String title, String content) {
		Msg m = new Msg();
		m.id = nextId++;
		m.cid = cid;
		m.owner = owner;
		m.pubdate = pubdate;
		m.author = author;
		m.title = title;
		m.content = content;
		messages.add(m);
		s.on(PAGE_HOST, "/msg/" + m.id + ".html", r -> page(m));
		return m;
	}

	// ---- weather ----

	/** Answers /weather/cms/<yyyyMMdd>/<code>.3days.json: three days from that date. */
	private Response weather(Request r) {
		String[] parts = r.path.split("/");
		String code = parts[parts.length - 1].replace(".3days.json", "");
		if (!cities.containsKey(code)) return new Response(404, "text/plain; charset=UTF-8", new byte[0]);
		return weather(code, LocalDate.parse(parts[parts.length - 2], PATH_DAY));
	}

	private Response weather(String code, LocalDate from) {
		List<Object> days = new ArrayList<>();
		for (int i = 0; i < 3; i++) days.add(forecast(code, from.plusDays(i)));
		String body = "var returnWeatherThreeDays = " + StubServer.json(obj("WeatherForecast", days));
		// The client appends the closing brace itself.
		body = body.substring(0, body.length() - 1);
		return new Response(200, "application/x-javascript; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> forecast(String code, LocalDate d) {
		String[] c = cities.get(code);
		String[] symbols = c[1].split(",");
		// The forecast is computed, not looked up: the weather pattern is picked by the epoch day
		// modulo the number of patterns in the city's seed row. The temperatures are the seeded
		// low and high, plus a yearly cosine scaled by the swing column, plus a small offset
		// chosen by the epoch day modulo 24. A given city and date therefore always give the same
		// answer, whereas a real forecast service reports weather that changes as forecasts are
		// updated.
		int n = (int) Math.floorMod(d.toEpochDay(), (long) symbols.length);
		int k = (int) Math.floorMod(d.toEpochDay(), 24L);
		int season = (int) Math.round(-Integer.parseInt(c[4]) * Math.cos(2 * Math.PI * (d.getDayOfYear() - 20) / 365.25));
		int low = Integer.parseInt(c[2]) + season + TEMP_OFFSETS[k % TEMP_OFFSETS.length];
		int high = Integer.parseInt(c[3]) + season + TEMP_OFFSETS[(k + 2) % TEMP_OFFSETS.length];
		String symbol = "";
		String desc = "";
		boolean rain = false;
		for (int i = 0; i + 2 <= symbols[n].length(); i += 2) {
			String part = symbols[n].substring(i, i + 2);
			if (!DRY.contains(part) && high < 5) part = "08,09,10".contains(part) ? "15" : "13";
			rain |= !DRY.contains(part);
			symbol += part;
			desc += (desc.isEmpty() ? "" : "转") + SYMBOLS.get(part);
		}
		high -= rain ? 3 : 0;
		boolean fog = symbol.startsWith("18");
		return obj("Date", d.format(DAY),
				"City", obj("Name", c[0], "ID", code),
				"Weather", obj("Desc", desc, "Symbol", symbol),
				"Temperature", obj("Low", String.valueOf(low), "High", String.valueOf(high)),
				"Wind", obj("Power", POWERS[k % 3], "Direction", WINDS[k % 8], "PowerTurn", POWERS[(k + 1) % 3],
						"DirectionTurn", WINDS[(k + 3) % 8]),
				"Cloth", high >= 28 ? index("炎热", "天气炎热, 宜穿短衫、短裙等清凉夏季服装。")
						: high >= 23 ? index("舒适", "建议穿薄型T恤衫、短袖衬衫等夏季服装。")
						: high >= 15 ? index("较舒适", "建议穿长袖衬衫、薄外套等服装。")
						: high >= 5 ? index("较冷", "建议穿毛衣、夹克等保暖服装。") : index("寒冷", "建议穿棉衣、羽绒服等冬季服装。"),
				"Pollute", rain ? index("良", "有降水, 有利于空气污染物稀释。") : index("中", "空气一般, 敏感人群应减少户外活动。"),
				"Cold", high - low >= 12 ? index("较易发", "昼夜温差较大, 请适当增减衣服。") : index("少发", "天气条件不易引发感冒。"),
				"Traffic", rain ? index("较不利", "有降水, 路面湿滑, 请减速慢行。")
						: fog ? index("不利", "有雾, 能见度较低, 请开启雾灯谨慎驾驶。") : index("良好", "天气较好, 路面干燥, 交通条件良好。"),
				"Sport", rain ? index("较不宜", "有降水, 建议在室内运动。") : index("适宜", "天气较好, 适宜户外运动。"),
				"Tour", rain ? index("一般", "有降水, 出游请带好雨具。") : index("适宜", "天气较好, 适宜出游。"));
	}

	private static Map<String, Object> index(String index, String desc) {
		return obj("Index", index, "Desc", desc);
	}

	// ---- restriction ----

	private Response limit(Request r) {
		String city = r.param("cityCode");
		if (city == null || city.isEmpty()) return error(1, "缺少城市编码");
		int size = parseInt(r.param("size"), 7);
		Map<Integer, String[]> rules = limits.get(city);
		LocalDate start = today != null ? today : LocalDate.now();
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < Math.min(size, 60); i++) {
			LocalDate d = start.plusDays(i);
			String[] rule = rules == null ? null : rules.get(d.getDayOfWeek().getValue());
			list.add(obj("limitDay", d.format(DAY), "weekDay", WEEKDAYS[d.getDayOfWeek().getValue() - 1],
					"limitRule", rule == null ? "" : rule[0],
					"desc", rule != null ? rule[1] : rules == null ? "本市不实行尾号限行" : "今日不限行"));
		}
		return ok(obj("LIST", list));
	}

	// ---- messages ----

	private Response list(Request r) {
		String[] cids = split(r.param("cid_str"));
		String[] lastids = split(r.param("lastid_str"));
		String[] sizes = split(r.param("ps_str"));
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < cids.length; i++) {
			int lastid = i < lastids.length ? parseInt(lastids[i], 0) : 0;
			int ps = i < sizes.length ? parseInt(sizes[i], 10) : 10;
			List<Object> info = new ArrayList<>();
			for (int j = messages.size() - 1; j >= 0 && info.size() < ps; j--) {
				Msg m = messages.get(j);
				if (cids[i].equals(m.cid) && (lastid <= 0 || m.id <= lastid)) info.add(item(m));
			}
			if (!info.isEmpty()) list.add(obj("cid", cids[i], "INFO", info));
		}
		return list.isEmpty() ? noData() : ok(obj("LIST", list));
	}

	private Response updateInfo(Request r) {
		String[] cids = split(r.param("cid_str"));
		String[] lastids = split(r.param("lastid_str"));
		List<Object> info = new ArrayList<>();
		for (int i = 0; i < cids.length; i++) {
			int lastid = i < lastids.length ? parseInt(lastids[i], 0) : 0;
			int newest = 0, count = 0;
			for (Msg m : messages) {
				if (!cids[i].equals(m.cid)) continue;
				newest = Math.max(newest, m.id);
				if (m.id > lastid) count++;
			}
			info.add(obj("cid", cids[i], "lastid", newest, "count", count));
		}
		return ok(obj("INFO", info));
	}

	/** The signed-in user's private messages not delivered yet; each is delivered once. */
	private Response privateList(Request r) {
		String user = s.userFor(r);
		if (user == null) return error(2200, "请先登录");
		List<Object> list = new ArrayList<>();
		for (int j = messages.size() - 1; j >= 0; j--) {
			Msg m = messages.get(j);
			if (user.equals(m.owner) && !m.delivered) {
				m.delivered = true;
				Map<String, Object> item = item(m);
				item.put("content", m.content);
				list.add(item);
			}
		}
		return list.isEmpty() ? noData() : ok(obj("LIST", list));
	}

	private static Map<String, Object> item(Msg m) {
		return obj("id", m.id, "url", "http://" + PAGE_HOST + "/msg/" + m.id + ".html", "title", m.title, "author", m.author,
				"pubdate", m.pubdate);
	}

	private static Response page(Msg m) {
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + escape(m.title) + "</title></head>\n"
				+ "<body><h3>" + escape(m.title) + "</h3>\n<p style=\"color:#888888\">" + escape(m.author) + " " + m.pubdate
				+ "</p>\n<p>" + m.content + "</p></body></html>\n";
		return new Response(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- update ----

	private Response appUpdate(Request r) {
		return ok(obj("INFO", obj("productName", update.get("productName"), "pubDate", update.get("pubDate"),
				"version", update.get("version"), "desc", update.get("desc"), "versionDesc", update.get("versionDesc"),
				"updateContent", update.get("updateContent"), "url", "http://" + MOBILE_HOST + DOWNLOAD_PATH,
				"mustUpdate", parseInt(update.get("mustUpdate"), 0))));
	}

	/** A package of kb kilobytes: a zip signature then bytes drawn from the name (the same name gives the same bytes). */
	private static Response apk(String name, int kb) {
		// Everything after the four-byte zip local-header signature is pseudo-random, so the
		// response has the size of a package but is not a readable archive, unlike a real package
		// download that an installer can open.
		byte[] b = new byte[kb * 1024];
		new Random(name.hashCode()).nextBytes(b);
		b[0] = 'P';
		b[1] = 'K';
		b[2] = 3;
		b[3] = 4;
		return new Response(200, "application/vnd.android.package-archive", b);
	}

	// ---- recommended apps ----

	private Response recommend(Request r) {
		String cid = r.param("cid");
		List<Object> list = new ArrayList<>();
		for (Map<String, String> a : recommends) {
			if (cid != null && !cid.equals(a.get("COLUMN_ID"))) continue;
			Map<String, Object> item = new LinkedHashMap<>(a);
			item.put("IMAGE_URL", "http://" + PAGE_HOST + "/img/recommend_" + a.get("ID") + ".png");
			item.put("DOWNLOAD_URL", "http://" + PAGE_HOST + "/app/recommend_" + a.get("ID") + ".apk");
			list.add(item);
		}
		return list.isEmpty() ? noData() : ok(obj("LIST", list));
	}

	/** A 72x72 placeholder icon whose colour follows the number. */
	private static Response png(int n) throws IOException {
		BufferedImage img = new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((n * 0.27f) % 1f, 0.6f, 0.85f));
		g.fillRect(0, 0, 72, 72);
		g.setColor(Color.WHITE);
		g.fillOval(18, 18, 36, 36);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Response(200, "image/png", out.toByteArray());
	}

	// ---- feedback ----

	private Response feedback(Request r) {
		String content = r.param("content");
		if (content == null || content.trim().isEmpty()) return error(1, "反馈内容不能为空");
		Map<String, String> f = new LinkedHashMap<>(r.params);
		String user = s.userFor(r);
		f.put("userid", user == null ? "" : user);
		feedbacks.add(f);
		return ok(obj("content", "感谢您的宝贵意见！"));
	}

	// ---- helpers ----

	static int parseInt(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String[] split(String v) {
		return v == null || v.isEmpty() ? new String[0] : v.split(",");
	}

	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
