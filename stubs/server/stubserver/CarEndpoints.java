// Stand-in for the garage server (carstore_*.at), the car-model data host (db.carinfo.example) and
// the traffic-violation query site (sslk.bjjtgl.gov.cn: captcha, captcha check, result page).
// Seed data: stubs/data/brands.tsv, violations.tsv; cars live in StubServer.cars.
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public class CarEndpoints {
	public static final String MODEL_HOST = "db.carinfo.example";
	public static final String BJ_HOST = "sslk.bjjtgl.gov.cn";
	static final Charset GBK = Charset.forName("GBK");

	private static final String[] BRAND_COLS = {"brandId", "letter", "brandName", "series", "modelId", "modelName"};
	private static final String[] VIOLATION_COLS = {"plate", "engine", "date", "area", "content", "status", "code"};
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final StubServer s;
	private final SecureRandom random = new SecureRandom();
	/** brand data rows, one per model, in file order. */
	private final List<Map<String, String>> models;
	private final List<Map<String, String>> violations;
	/** captcha session (JSESSIONID) -> code shown in its image, oldest first; a check uses the code up. */
	public final Map<String, String> captchas = new LinkedHashMap<>();

	private CarEndpoints(StubServer s) throws IOException {
		this.s = s;
		Path dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		models = StubServer.readTsv(dir.resolve("brands.tsv"), BRAND_COLS);
		violations = StubServer.readTsv(dir.resolve("violations.tsv"), VIOLATION_COLS);
	}

	public static CarEndpoints register(StubServer s) {
		CarEndpoints c;
		try {
			c = new CarEndpoints(s);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		String m = StubServer.MOBILE_HOST;
		s.on(m, "/mobile/carstore_list.at", c::list);
		s.on(m, "/mobile/carstore_add.at", r -> c.save(r, true));
		s.on(m, "/mobile/carstore_modify.at", r -> c.save(r, false));
		s.on(m, "/mobile/carstore_del.at", c::delete);
		s.on(MODEL_HOST, "/attachment/js/new_model_sas.js", c::brandScript);
		s.on(MODEL_HOST, "/attachment/data/model_list_pub.dat", c::modelList);
		for (Map<String, String> model : c.models) {
			String id = model.get("modelId");
			s.on(MODEL_HOST, "/attachment/img/" + id + ".png", r -> c.modelImage(id));
		}
		s.on(BJ_HOST, "/jgjww/jcaptcha", c::captcha);
		s.on(BJ_HOST, "/jgjww/wzcx/wzcx_yzm.jsp", c::checkCaptcha);
		s.on(BJ_HOST, "/jgjww/wzcx/wzcx_result.jsp", c::result);
		return c;
	}

	// ---- garage ----

	/** "user:<userid>" when signed in, else "device:<deviceId>", else null. */
	private String owner(Request r, Map<String, String> p) {
		String user = s.userFor(r);
		if (user != null) return "user:" + user;
		String device = p.get("deviceId");
		return device == null || device.isEmpty() ? null : "device:" + device;
	}

	private List<Map<String, String>> garage(String owner) {
		return s.cars.computeIfAbsent(owner, k -> new ArrayList<>());
	}

	private Response list(Request r) {
		String owner = owner(r, r.params);
		List<Map<String, String>> cars = owner == null ? null : s.cars.get(owner);
		if (cars == null || cars.isEmpty()) return StubServer.noData();
		return StubServer.ok(StubServer.obj("LIST", new ArrayList<Object>(cars)));
	}

	// Add and modify: text values are GBK URL-encoded in the query.
	private Response save(Request r, boolean add) {
		Map<String, String> p = r.params(GBK);
		String owner = owner(r, p);
		if (owner == null) return StubServer.error(3001, "缺少设备号");
		String carNum = p.getOrDefault("carNum", "").trim().toUpperCase();
		String engineNum = p.getOrDefault("engineNum", "").trim();
		if (carNum.isEmpty() || engineNum.isEmpty()) return StubServer.error(3002, "车牌号和发动机号不能为空");
		Map<String, String> model = model(p.get("brandId"), p.get("modelId"));
		if (model == null) return StubServer.error(3003, "没有该品牌车型");
		List<Map<String, String>> cars = garage(owner);
		Map<String, String> car = null;
		for (Map<String, String> c : cars) {
			if (!add && c.get("id").equals(p.get("id"))) car = c;
			else if (c.get("carNum").equalsIgnoreCase(carNum)) return StubServer.error(3004, "该车辆已在车库中");
		}
		if (car == null) {
			if (!add) return StubServer.error(3005, "车辆不存在");
			car = new LinkedHashMap<>();
			car.put("id", String.valueOf(nextId()));
			cars.add(0, car);
		}
		car.put("brandId", model.get("brandId"));
		car.put("brandName", model.get("brandName"));
		car.put("modelId", model.get("modelId"));
		car.put("modelName", model.get("modelName"));
		car.put("carNum", carNum);
		car.put("engineNum", engineNum);
		car.put("buyDate", p.getOrDefault("buyDate", ""));
		car.put("ext", p.getOrDefault("ext", ""));
		car.putIfAbsent("carDistinguishCode", "");
		return StubServer.ok(StubServer.obj("ID", car.get("id")));
	}

	private int nextId() {
		int max = 0;
		for (List<Map<String, String>> cars : s.cars.values()) {
			for (Map<String, String> c : cars) max = Math.max(max, Integer.parseInt(c.get("id")));
		}
		return max + 1;
	}

	private Map<String, String> model(String brandId, String modelId) {
		for (Map<String, String> m : models) {
			if (m.get("brandId").equals(brandId) && m.get("modelId").equals(modelId)) return m;
		}
		return null;
	}

	// Delete: ids=7,3, (trailing comma)
	private Response delete(Request r) {
		String owner = owner(r, r.params);
		if (owner == null) return StubServer.error(3001, "缺少设备号");
		List<Map<String, String>> cars = garage(owner);
		List<String> ids = List.of(r.params.getOrDefault("ids", "").split(","));
		cars.removeIf(c -> ids.contains(c.get("id")));
		return StubServer.ok(StubServer.obj());
	}

	// ---- car-model data ----

	/** GBK script "var brandMods =[...]" without a trailing ';', one brand a line. */
	private Response brandScript(Request r) {
		Map<String, Map<String, Object>> brands = new LinkedHashMap<>();
		Map<String, List<Object>> seriesModels = new LinkedHashMap<>();
		for (Map<String, String> m : models) {
			Map<String, Object> brand = brands.computeIfAbsent(m.get("brandId"), id -> StubServer.obj("i", id,
					"n", m.get("letter") + " " + m.get("brandName"), "s", new ArrayList<Object>()));
			String key = m.get("brandId") + "\t" + m.get("series");
			List<Object> modelList = seriesModels.get(key);
			if (modelList == null) {
				modelList = new ArrayList<>();
				seriesModels.put(key, modelList);
				@SuppressWarnings("unchecked")
				List<Object> series = (List<Object>) brand.get("s");
				series.add(StubServer.obj("n", m.get("series"), "b", modelList));
			}
			modelList.add(StubServer.obj("i", m.get("modelId"), "n", m.get("modelName")));
		}
		StringBuilder sb = new StringBuilder("var brandMods =[");
		String sep = "";
		for (Map<String, Object> brand : brands.values()) {
			sb.append(sep).append(StubServer.json(brand));
			sep = ",\n";
		}
		sb.append("]\n");
		return new Response(200, "application/x-javascript; charset=GBK", sb.toString().getBytes(GBK));
	}

	/** UTF-8 text, one "modelId<TAB>image url" a line. */
	private Response modelList(Request r) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> m : models) {
			sb.append(m.get("modelId")).append('\t').append("http://").append(MODEL_HOST)
					.append("/attachment/img/").append(m.get("modelId")).append(".png\n");
		}
		return new Response(200, "text/plain; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A plain 120x80 PNG in one colour worked out from the model id. */
	private Response modelImage(String modelId) throws IOException {
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((modelId.hashCode() * 0.137f) % 1f, 0.5f, 0.85f));
		g.fillRect(0, 0, 120, 80);
		g.dispose();
		return new Response(200, "image/png", png(img));
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- violation query site ----

	/** A new session with a random 4-character code drawn into a PNG. */
	private Response captcha(Request r) throws IOException {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
		synchronized (captchas) {
			captchas.put(session, code.toString());
		}
		BufferedImage img = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 20);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 16));
		g.drawString(code.toString(), 6, 16);
		g.dispose();
		return new Response(200, "image/png", png(img)).header("Set-Cookie", "JSESSIONID=" + session + "; path=/");
	}

	/** Checks yzm against the code of the Cookie's session; the answer page says right or wrong. */
	private Response checkCaptcha(Request r) {
		String session = null;
		String cookie = r.header("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				part = part.trim();
				if (part.startsWith("JSESSIONID=")) session = part.substring("JSESSIONID=".length());
			}
		}
		String code;
		synchronized (captchas) {
			code = session == null ? null : captchas.remove(session);
		}
		String yzm = r.params.get("yzm");
		boolean right = code != null && code.equalsIgnoreCase(yzm == null ? "" : yzm.trim());
		return html(right ? "验证码正确" : "验证码错误", "<p>" + (right ? "验证码正确" : "验证码错误，请重新输入") + "</p>");
	}

	/**
	 * The result page. Violations of the car (plate without its province character, engine
	 * number) are rows of table id="wzxx": 违法时间, 违法地点, 违法行为, 处理状态, 违法代码.
	 */
	private Response result(Request r) {
		String hphm = r.params.getOrDefault("hphm", "").trim();
		String fdjh = r.params.getOrDefault("fdjh", "").trim();
		if (hphm.isEmpty() || fdjh.isEmpty()) return html("违法查询", "<p>号牌号码和发动机号不能为空</p>");
		StringBuilder sb = new StringBuilder("<table id=\"wzxx\" border=\"1\">\n")
				.append("<tr><th>违法时间</th><th>违法地点</th><th>违法行为</th><th>处理状态</th><th>违法代码</th></tr>\n");
		for (Map<String, String> v : violations) {
			if (v.get("plate").substring(1).equalsIgnoreCase(hphm) && v.get("engine").equalsIgnoreCase(fdjh)) {
				sb.append("<tr>");
				for (String col : new String[] {"date", "area", "content", "status", "code"}) {
					sb.append("<td>").append(escape(v.get(col))).append("</td>");
				}
				sb.append("</tr>\n");
			}
		}
		sb.append("</table>");
		return html("违法查询结果", sb.toString());
	}

	private static Response html(String title, String body) {
		String page = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=GBK\"><title>" + title
				+ "</title></head>\n<body>\n" + body + "\n</body></html>\n";
		return new Response(200, "text/html; charset=GBK", page.getBytes(GBK));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
