// Stand-in endpoints for the account side of the app server: mail registration and account check,
// password change, user profile, fuel-card bills and member points. Seeded from userinfo.tsv,
// bills.tsv and points.tsv in stubs/data; sums, balances and terms are computed here.
package stubserver;

import static stubserver.StubServer.MOBILE_HOST;
import static stubserver.StubServer.error;
import static stubserver.StubServer.noData;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public final class UserEndpoints {
	private static final String[] INFO_COLS = {"id", "name", "sex", "birth", "city", "licenceApplytime", "licneceNum",
			"telphoneNo", "headImg"};

	private final StubServer s;
	private final InfoEndpoints info;
	/** Account id -> profile columns (INFO_COLS). */
	public final Map<String, Map<String, String>> userinfo = new LinkedHashMap<>();
	/** Card transactions, oldest first: cardId, opetime, jylx (圈存/加油), nodetag, amount, oilno, price. */
	public final List<Map<String, String>> bills = new ArrayList<>();
	/** Point records, oldest first: sinopecUserId, opetime, jylx (加油/赠送/兑换), nodetag, amount, integrals. */
	public final List<Map<String, String>> points = new ArrayList<>();
	/** cardId -> the term last reported by the account alert. */
	public final Map<String, String> alerted = new HashMap<>();

	private UserEndpoints(StubServer s, InfoEndpoints info) {
		this.s = s;
		this.info = info;
	}

	/** The user endpoints object of a running server (for tests). */
	public static UserEndpoints of(StubServer s) {
		return InfoEndpoints.of(s).users;
	}

	static UserEndpoints register(StubServer s, InfoEndpoints info) throws IOException {
		UserEndpoints e = new UserEndpoints(s, info);
		Path dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		for (Map<String, String> u : StubServer.readTsv(dir.resolve("userinfo.tsv"), INFO_COLS)) e.userinfo.put(u.get("id"), u);
		e.bills.addAll(StubServer.readTsv(dir.resolve("bills.tsv"), new String[] {"cardId", "opetime", "jylx", "nodetag",
				"amount", "oilno", "price"}));
		e.points.addAll(StubServer.readTsv(dir.resolve("points.tsv"), new String[] {"sinopecUserId", "opetime", "jylx",
				"nodetag", "amount", "integrals"}));
		s.on(MOBILE_HOST, "/mobile/reg/mailReg.at", e::mailRegister);
		s.on(MOBILE_HOST, "/mobile/reg/validateUserAccount.at",
				r -> ok(obj("accountExist", s.accounts.containsKey(r.param("mail")) ? 1 : 0)));
		s.on(MOBILE_HOST, "/mobile/updateSinpecPwd.at", e::updatePassword);
		s.on(MOBILE_HOST, "/mobile/user/userInfo.at", e::userInfo);
		s.on(MOBILE_HOST, "/mobile/user/modifyUserInfo.at", e::modifyUserInfo);
		s.on(MOBILE_HOST, "/sinopec/account/avalibleDateRange.at", r -> e.terms(r, e.bills, "cardId"));
		s.on(MOBILE_HOST, "/sinopec/account/summarize.at", e::billSum);
		s.on(MOBILE_HOST, "/sinopec/account/details.at", e::billDetails);
		s.on(MOBILE_HOST, "/sinopec/account/alert.at", e::alert);
		s.on(MOBILE_HOST, "/sinopec/integral/getIntegralDateRange.at", r -> e.terms(r, e.points, "sinopecUserId"));
		s.on(MOBILE_HOST, "/sinopec/integral/summarize.at", e::pointSum);
		s.on(MOBILE_HOST, "/sinopec/integral/details.at", e::pointDetails);
		return e;
	}

	// ---- accounts ----

	private Response mailRegister(Request r) {
		String mail = r.param("mail"), pwd = r.param("pwd");
		if (mail == null || mail.isEmpty() || pwd == null || pwd.isEmpty()) return error(1, "账号和密码不能为空");
		if (s.accounts.containsKey(mail)) return error(1, "该用户账号已经被注册");
		int id = 10001;
		for (Map<String, String> a : s.accounts.values()) id = Math.max(id, InfoEndpoints.parseInt(a.get("id"), 0) + 1);
		String nick = r.param("nickName");
		Map<String, String> a = new LinkedHashMap<>();
		String[] v = {"userid", mail, "password", pwd, "id", String.valueOf(id), "nickName", nick == null ? mail : nick,
				"level", "1", "score", "0", "gold", "0", "notice", "欢迎使用加油助手", "message", "暂无新消息", "member", "0",
				"cardId", "", "sinopecUserId", "", "memberLevel", "0"};
		for (int i = 0; i < v.length; i += 2) a.put(v[i], v[i + 1]);
		s.accounts.put(mail, a);
		return ok(obj());
	}

	private Response updatePassword(Request r) {
		String user = s.userFor(r);
		if (user == null) return error(2200, "请先登录");
		Map<String, String> a = s.accounts.get(user);
		String newPwd = r.param("newPwd");
		if (!a.get("password").equals(r.param("password"))) return error(1, "原密码错误");
		if (newPwd == null || !newPwd.equals(r.param("confPwd"))) return error(1, "两次输入的新密码不一致");
		if (newPwd.length() < 6 || newPwd.length() > 16) return error(1, "密码长度应为6-16位");
		a.put("password", newPwd);
		return ok(obj());
	}

	// ---- profile ----

	/** The signed-in account when its id is the given one, else null. */
	private Map<String, String> account(Request r, String id) {
		String user = s.userFor(r);
		Map<String, String> a = user == null ? null : s.accounts.get(user);
		return a != null && a.get("id").equals(id) ? a : null;
	}

	private Map<String, String> profile(Map<String, String> a) {
		return userinfo.computeIfAbsent(a.get("id"), k -> {
			Map<String, String> u = new LinkedHashMap<>();
			for (String c : INFO_COLS) u.put(c, "");
			u.put("id", k);
			u.put("sex", "0");
			return u;
		});
	}

	private Response userInfo(Request r) {
		Map<String, String> a = account(r, r.param("userId"));
		if (a == null) return error(2200, "请先登录");
		Map<String, String> u = profile(a);
		String[] city = info.cities.get(u.get("city"));
		String tel = u.get("telphoneNo");
		return ok(obj("name", u.get("name"), "sex", InfoEndpoints.parseInt(u.get("sex"), 0), "birth", u.get("birth"),
				"city", u.get("city"), "cityName", city == null ? "" : city[0], "licenceApplytime", u.get("licenceApplytime"),
				"licneceNum", u.get("licneceNum"), "telphoneNo", tel.isEmpty() && a.get("userid").matches("1\\d{10}") ? a.get("userid") : tel, "headImg", u.get("headImg")));
	}

	/** The name arrives URL-encoded as GBK inside the form value, so it is decoded once more as GBK. */
	private Response modifyUserInfo(Request r) {
		Map<String, String> a = account(r, r.param("userId"));
		if (a == null) return error(2200, "请先登录");
		Map<String, String> u = profile(a);
		String name = r.param("name");
		if (name != null) u.put("name", StubServer.decode(name, Charset.forName("GBK")));
		if (r.param("sex") != null) u.put("sex", String.valueOf(InfoEndpoints.parseInt(r.param("sex"), 0)));
		for (String k : new String[] {"birth", "city", "licenceApplytime", "licneceNum"}) {
			if (r.param(k) != null) u.put(k, r.param(k));
		}
		return ok(obj());
	}

	// ---- bills and points ----

	/** True when the signed-in account owns the card (key cardId) or member id (key sinopecUserId). */
	private boolean owns(Request r, String key, String value) {
		String user = s.userFor(r);
		Map<String, String> a = user == null ? null : s.accounts.get(user);
		return a != null && value != null && !value.isEmpty() && value.equals(a.get(key));
	}

	private Response deny(Request r) {
		return s.userFor(r) == null ? error(2200, "请先登录") : error(1, "无权查询该账户");
	}

	private static List<Map<String, String>> rows(List<Map<String, String>> all, String key, String value, String term) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> b : all) {
			if (b.get(key).equals(value) && (term == null || b.get("opetime").startsWith(term + "-"))) out.add(b);
		}
		return out;
	}

	/** Terms (yyyy-MM) holding records, newest first, as one comma list. */
	private static String termList(List<Map<String, String>> rows) {
		TreeSet<String> terms = new TreeSet<>();
		for (Map<String, String> b : rows) terms.add(b.get("opetime").substring(0, 7));
		return String.join(",", terms.descendingSet());
	}

	private Response terms(Request r, List<Map<String, String>> all, String key) {
		String id = r.param(key);
		if (!owns(r, key, id)) return deny(r);
		return ok(obj("AVALIBLE_DATE", termList(rows(all, key, id, null))));
	}

	private static BigDecimal money(String v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP);
	}

	private static boolean fuel(Map<String, String> b) {
		return "加油".equals(b.get("jylx"));
	}

	private static BigDecimal litres(Map<String, String> b) {
		return money(b.get("amount")).divide(new BigDecimal(b.get("price")), 2, RoundingMode.HALF_UP);
	}

	private Response billSum(Request r) {
		String card = r.param("cardId");
		if (!owns(r, "cardId", card)) return deny(r);
		BigDecimal sum = BigDecimal.ZERO.setScale(2), litres = BigDecimal.ZERO.setScale(2);
		for (Map<String, String> b : rows(bills, "cardId", card, r.param("term"))) {
			if (!fuel(b)) continue;
			sum = sum.add(money(b.get("amount")));
			litres = litres.add(litres(b));
		}
		return ok(obj("sum", sum.toPlainString(), "totalLitter", litres.toPlainString()));
	}

	private Response billDetails(Request r) {
		String card = r.param("cardId"), term = r.param("term");
		if (!owns(r, "cardId", card)) return deny(r);
		List<Object> list = new ArrayList<>();
		BigDecimal balance = BigDecimal.ZERO.setScale(2);
		for (Map<String, String> b : rows(bills, "cardId", card, null)) {
			BigDecimal amount = money(b.get("amount"));
			balance = fuel(b) ? balance.subtract(amount) : balance.add(amount);
			if (term == null || !b.get("opetime").startsWith(term + "-")) continue;
			list.add(obj("nodetag", b.get("nodetag"), "amount", amount.toPlainString(), "opetime", b.get("opetime"),
					"jylx", b.get("jylx"), "price", fuel(b) ? b.get("price") : "", "oilno", fuel(b) ? b.get("oilno") : "",
					"balance", balance.toPlainString(), "litter", fuel(b) ? litres(b).toPlainString() : ""));
		}
		return list.isEmpty() ? noData() : ok(obj("ACCOUNT_DETAIL", list));
	}

	/** Reports the card's latest term once; later calls answer no data until a newer term appears. */
	private Response alert(Request r) {
		String card = r.param("cardId");
		if (!owns(r, "cardId", card)) return deny(r);
		String terms = termList(rows(bills, "cardId", card, null));
		String term = terms.split(",")[0];
		if (term.isEmpty() || term.equals(alerted.get(card))) return noData();
		alerted.put(card, term);
		return ok(obj("cardId", card, "term", term, "content", "您的加油卡" + term + "对账单已生成, 请查收。"));
	}

	private static int pointValue(Map<String, String> p) {
		int v = InfoEndpoints.parseInt(p.get("integrals"), 0);
		return "兑换".equals(p.get("jylx")) ? -v : v;
	}

	/** Balance before the term, added and spent in it, and the balance after it; the latest term when none is given. */
	private Response pointSum(Request r) {
		String id = r.param("sinopecUserId");
		if (!owns(r, "sinopecUserId", id)) return deny(r);
		List<Map<String, String>> all = rows(points, "sinopecUserId", id, null);
		String term = r.param("term");
		if (term == null || term.isEmpty()) term = termList(all).split(",")[0];
		if (term.isEmpty()) return noData();
		int remain = 0, add = 0, consume = 0;
		for (Map<String, String> p : all) {
			String t = p.get("opetime").substring(0, 7);
			int v = pointValue(p);
			if (t.compareTo(term) < 0) remain += v;
			else if (t.equals(term) && v >= 0) add += v;
			else if (t.equals(term)) consume -= v;
		}
		return ok(obj("ACCUMULATE_INTEGRALS", String.valueOf(remain + add - consume), "REMAIN_INTEGRALS", String.valueOf(remain),
				"ADD_INTEGRALS", String.valueOf(add), "CONSUME_INTEGRALS", String.valueOf(consume)));
	}

	private Response pointDetails(Request r) {
		String id = r.param("sinopecUserId");
		if (!owns(r, "sinopecUserId", id)) return deny(r);
		List<Object> list = new ArrayList<>();
		for (Map<String, String> p : rows(points, "sinopecUserId", id, r.param("term"))) {
			list.add(obj("nodetag", p.get("nodetag"), "amount", p.get("amount"), "opetime", p.get("opetime"),
					"INTEGRALS", p.get("integrals"), "jylx", p.get("jylx")));
		}
		return list.isEmpty() ? noData() : ok(obj("INTEGRALS_DETAIL", list));
	}
}
