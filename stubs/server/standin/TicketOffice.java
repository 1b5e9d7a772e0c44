/*
 * The stand-in web service's state and rules (see WebService): accounts and their passengers,
 * stations and destinations, trips and their seats per day, orders, news, captchas and feedback,
 * seeded from stubs/seed.txt. Each SOAP method the app calls is one case of call().
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class TicketOffice {

	/** A method's answer: its Result (text, or a DataSet's rows) and its out parameters. */
	public static class Reply {
		String result;
		List<Map<String, String>> table;
		final Map<String, String> out = new LinkedHashMap<>();

		Reply(String result) {
			this.result = result;
		}

		Reply out(String name, String value) {
			out.put(name, value);
			return this;
		}
	}

	static class Account {
		String login, pass, name, gender, sfz, tel, email;
		final Map<String, String[]> passengers = new LinkedHashMap<>();
	}

	static class Trip {
		String start, dest, cc, departs, type, price, km, terminal;
		int seats;
	}

	/** The states of an order, as the service hands them out. */
	static final String UNPAID = "未付款订单", PAID = "已付款订单", CANCELLED = "订单取消";

	/** An order; status is UNPAID, PAID or CANCELLED. */
	public static class Order {
		public String ddh, login, status, tn, sfz, name, tel;
		public int count;
		Trip trip;
		LocalDate day, payDay;
		LocalDateTime time;
	}

	public static final int DAYS_ON_SALE = 10;
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+08:00'");
	static final Charset GBK = Charset.forName("GBK");

	/** The version the app is told is current, and where to get it. */
	public String version, download;
	private String noticeName, noticeUrl;
	private final List<String> stations = new ArrayList<>();
	private final Map<String, String> dests = new LinkedHashMap<>();
	private final List<Trip> trips = new ArrayList<>();
	private final List<String[]> news = new ArrayList<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final Map<String, Integer> taken = new HashMap<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<String> feedback = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 0;

	/** The state seeded from stubs/seed.txt (looked up from the working folder). */
	public static TicketOffice seeded() throws IOException {
		TicketOffice o = new TicketOffice();
		for (String line : Files.readAllLines(Paths.get("stubs", "seed.txt"), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			o.seed(line.split("\\|", -1));
		}
		return o;
	}

	private void seed(String[] f) {
		switch (f[0]) {
		case "version": version = f[1]; download = f[2]; break;
		case "notice": noticeName = f[1]; noticeUrl = f[2]; break;
		case "station": stations.add(f[1]); break;
		case "dest": dests.put(f[1], f[2]); break;
		case "trip": {
			Trip t = new Trip();
			t.start = f[1]; t.dest = f[2]; t.cc = f[3]; t.departs = f[4]; t.type = f[5];
			t.price = f[6]; t.seats = Integer.parseInt(f[7]); t.km = f[8]; t.terminal = f[9];
			trips.add(t);
			break;
		}
		case "news": news.add(new String[] {f[1], f[2], f[3], f[4]}); break;
		case "account": {
			Account a = new Account();
			a.login = f[1]; a.pass = f[2]; a.name = f[3]; a.gender = f[4]; a.sfz = f[5]; a.tel = f[6]; a.email = f[7];
			accounts.put(a.login, a);
			break;
		}
		case "passenger": accounts.get(f[1]).passengers.put(f[4], new String[] {f[2], f[3], f[4], f[5]}); break;
		case "order": {
			Account a = accounts.get(f[1]);
			String[] p = a.passengers.get(f[9]);
			Trip t = trip(f[3], f[4], f[2]);
			LocalDate ordered = LocalDate.now().plusDays(Integer.parseInt(f[6]));
			Order o = newOrder(a, t, LocalDate.now().plusDays(Integer.parseInt(f[5])),
					Integer.parseInt(f[7]), p[2], p[0], p[3], "000000", ordered.atTime(9, 30));
			o.status = f[8];
			if (o.status.equals(PAID)) {
				o.payDay = ordered;
			} else {
				release(o);
			}
			break;
		}
		default: throw new IllegalArgumentException("seed: " + f[0]);
		}
	}

	/** The text of the captcha handed out under this code, or null. */
	public synchronized String captchaText(String jmm) {
		return captchas.get(jmm);
	}

	/** The bank's word that the order with this UnionPay tn, or this order number, was paid. */
	public synchronized boolean notifyPaid(String tnOrDdh) {
		for (Order o : orders) {
			if ((tnOrDdh.equals(o.tn) || tnOrDdh.equals(o.ddh)) && o.status.equals(UNPAID)) {
				o.status = PAID;
				o.payDay = LocalDate.now();
				return true;
			}
		}
		return false;
	}

	/** Seats left on a trip on a day (yyyyMMdd). */
	public synchronized int seatsLeft(String cc, String day) {
		for (Trip t : trips) {
			if (t.cc.equals(cc)) {
				return t.seats - taken.getOrDefault(cc + "|" + day, 0);
			}
		}
		return -1;
	}

	public synchronized Map<String, String[]> passengers(String login) {
		return new LinkedHashMap<>(accounts.get(login).passengers);
	}

	public synchronized String password(String login) {
		Account a = accounts.get(login);
		return a == null ? null : a.pass;
	}

	/** @return the method's reply, or null for a method this service does not have */
	public synchronized Reply call(String method, Map<String, String> p) {
		Account user = accounts.get(tokens.getOrDefault(p.getOrDefault("Pjmm", ""), ""));
		switch (method) {
		case "TxpVersionCheck":
			return new Reply("0").out("PNewversion", version).out("PDloadadd", download);
		case "TxpGetImage":
			return new Reply("success").out("name", noticeName).out("url", noticeUrl);
		case "ckUserReg": {
			String jmm = token();
			String text = captchaWord();
			captchas.put(jmm, text);
			return new Reply(Base64.getEncoder().encodeToString(captchaPng(text)) + "," + jmm + ",0");
		}
		case "TxpUsernameQr": {
			requireJmm(p);
			String text = captchas.get(p.getOrDefault("Pjmm", ""));
			if (text == null) {
				return new Reply("02");
			}
			return new Reply(text.equalsIgnoreCase(p.getOrDefault("Psjm", "").trim()) ? "0" : "01");
		}
		case "TxpUserregister":
			return register(p);
		case "TxpUserLogin": {
			Account a = accounts.get(p.getOrDefault("Ploginname", ""));
			if (a == null) {
				return new Reply("1,0");
			}
			if (!a.pass.equals(p.get("Ploginpwd"))) {
				return new Reply("2,0");
			}
			String jmm = token();
			tokens.put(jmm, a.login);
			return new Reply("0," + jmm).out("Pname", a.name).out("Pgender", a.gender).out("Psfzid", a.sfz)
					.out("Ptelep", a.tel).out("Pemail", a.email);
		}
		case "TxpReuserS": {
			if (user == null) {
				return new Reply("");
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (String[] b : user.passengers.values()) {
				rows.add(row("姓名", b[0], "性别", b[1], "身份证号", b[2], "电话", b[3]));
			}
			return table(rows);
		}
		case "TxpReuserA": {
			String sfz = p.getOrDefault("Prsfzid", "");
			if (user == null || sfz.isEmpty() || p.getOrDefault("Prname", "").isEmpty()) {
				return new Reply("1");
			}
			user.passengers.put(sfz, new String[] {p.get("Prname"), p.get("Prgender"), sfz, p.get("Prtelep")});
			return new Reply("0");
		}
		case "TxpReuserD":
			if (user == null) {
				return new Reply("1");
			}
			user.passengers.remove(p.getOrDefault("Prsfzid", ""));
			return new Reply("0");
		case "TxpUserinfU":
			if (user == null) {
				return new Reply("1");
			}
			user.name = p.get("Pname"); user.gender = p.get("Pgender"); user.sfz = p.get("Psfzid");
			user.tel = p.get("Ptelep"); user.email = p.get("Pemail");
			return new Reply("0");
		case "TxpUserpwdU":
			if (user == null || p.getOrDefault("Ploginpwd", "").isEmpty()) {
				return new Reply("1");
			}
			user.pass = p.get("Ploginpwd");
			return new Reply("0");
		case "Txpggxs":
			if (user == null) {
				return new Reply("001");
			}
			feedback.add(user.login + "|" + p.get("Ptelephon") + "|" + p.get("Pnrtext"));
			return new Reply("0");
		case "TxpCzxz": {
			List<Map<String, String>> rows = new ArrayList<>();
			for (String s : stations) {
				rows.add(row("车站", s));
			}
			return table(rows);
		}
		case "TxpZdcx": {
			String typed = p.getOrDefault("Pzds", "").trim().toLowerCase();
			if (typed.isEmpty()) {
				return new Reply("").out("returnValue", "2");
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map.Entry<String, String> d : dests.entrySet()) {
				if (d.getValue().startsWith(typed)) {
					rows.add(row("目的地", d.getKey()));
				}
			}
			Reply r = rows.isEmpty() ? new Reply("") : table(rows);
			return r.out("returnValue", rows.isEmpty() ? "1" : "0");
		}
		case "TxpCccxRqfw": {
			LocalDate today = LocalDate.now();
			return new Reply("0").out("PBegindate", today.format(YMD))
					.out("PEnddate", today.plusDays(DAYS_ON_SALE - 1).format(YMD)).out("Pnowdate", today.format(YMD));
		}
		case "TxpCcxz": {
			String day = p.getOrDefault("Prq", "");
			List<Map<String, String>> rows = new ArrayList<>();
			if (onSale(day)) {
				for (Trip t : trips) {
					if (t.start.equals(p.get("Pskz")) && t.dest.equals(p.get("Pzdbm"))) {
						rows.add(row("车次", t.cc, "发车时间", t.departs, "剩票", String.valueOf(seatsLeft(t.cc, day)),
								"里程", t.km, "车型", t.type, "全票票价", t.price, "终点站", t.terminal));
					}
				}
			}
			Reply r = rows.isEmpty() ? new Reply("") : table(rows);
			return r.out("returnValue", rows.isEmpty() ? "0" : "1");
		}
		case "TxpKpydQzTest":
			return order(user, p);
		case "ProYLPurchase": {
			Order o = unpaid(p.get("Pddh"));
			if (o == null || user == null || !o.login.equals(user.login)) {
				return new Reply("");
			}
			o.tn = String.format("%021d", Math.abs(random.nextLong()) % 1000000000000000000L);
			return new Reply(o.tn).out("Pddh", o.ddh);
		}
		case "ProZFBPurchase": {
			Order o = unpaid(p.get("Pddh"));
			if (o == null) {
				return new Reply("");
			}
			String info = "partner=\"2088000000000000\"&out_trade_no=\"" + o.ddh + "\"&subject=\"汽车票\"&body=\""
					+ o.trip.cc + " " + o.count + "张\"&total_fee=\"" + total(o) + "\"&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return new Reply(Base64.getEncoder().encodeToString(info.getBytes(GBK)) + ";" + sign(info));
		}
		case "TxpDdxxUsers": {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Order o : orders) {
				if (user != null && o.login.equals(user.login) && o.status.equals(UNPAID)) {
					rows.add(orderRow(o, false));
				}
			}
			return table(rows);
		}
		case "TxpKpydCancel": {
			Order o = unpaid(p.get("Pindentid"));
			if (o == null || user == null || !o.login.equals(user.login)
					|| !o.time.format(STAMP).replace('T', ' ').split("\\+")[0].equals(p.get("Pindenttime"))) {
				return new Reply("1");
			}
			o.status = CANCELLED;
			release(o);
			return new Reply("0");
		}
		case "TxpDdxxDates":
			return orders(user, "payday", day(p.get("Ppayrqsj")));
		case "TxpCheckOrderByTicket":
			return orders(user, "ticket", day(p.get("Ptickettime")));
		case "TxpNearestThreeOrders":
			return orders(user, "since", LocalDate.now().minusDays(2));
		case "TxpSevenOrders":
			return orders(user, "since", LocalDate.now().minusDays(6));
		case "Txpzxggb": {
			List<Map<String, String>> rows = new ArrayList<>();
			for (String[] n : news) {
				rows.add(row("ggrqsj", n[0], "ggbt", n[1],
						"zwadd", n[2].isEmpty() ? "" : "203.0.113.70/news/" + n[2] + ".html",
						"img", n[3].isEmpty() ? "" : "203.0.113.70/news/" + n[3] + ".png"));
			}
			return table(rows);
		}
		default:
			return null;
		}
	}

	/** The files behind the addresses handed out: the notice image, news pictures and articles. */
	public synchronized byte[] file(String path) throws IOException {
		if (noticeUrl.endsWith(path)) {
			return png(240, 120, new Color(0x1E6BB8));
		}
		for (String[] n : news) {
			if (!n[3].isEmpty() && path.equals("/news/" + n[3] + ".png")) {
				return png(120, 90, new Color(0xF08C00));
			}
			if (!n[2].isEmpty() && path.equals("/news/" + n[2] + ".html")) {
				return ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + n[1] + "</h3></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** Like the real service, a call without a captcha code fails as a soap:Fault. */
	private static void requireJmm(Map<String, String> p) {
		if (p.getOrDefault("Pjmm", "").isEmpty()) {
			throw new IllegalArgumentException("Pjmm: value cannot be null");
		}
	}

	private Reply register(Map<String, String> p) {
		requireJmm(p);
		String jmm = p.getOrDefault("Pjmm", "");
		String text = captchas.get(jmm);
		if (text == null) {
			return new Reply("002");
		}
		if (!text.equalsIgnoreCase(p.getOrDefault("Psjm", "").trim())) {
			return new Reply("001");
		}
		String login = p.getOrDefault("Ploginname", "");
		String pass = p.getOrDefault("Ploginpwd", "");
		if (login.isEmpty() || pass.isEmpty()) {
			return new Reply("3");
		}
		if (accounts.containsKey(login)) {
			return new Reply("1");
		}
		if (login.getBytes(GBK).length > 8) {
			return new Reply("01");
		}
		if (pass.getBytes(GBK).length > 6) {
			return new Reply("02");
		}
		Account a = new Account();
		a.login = login; a.pass = pass; a.name = p.getOrDefault("Pname", ""); a.gender = p.getOrDefault("Pgender", "");
		a.sfz = p.getOrDefault("Psfzid", ""); a.tel = p.getOrDefault("Ptelep", ""); a.email = p.getOrDefault("Pemail", "");
		accounts.put(login, a);
		captchas.remove(jmm);
		return new Reply("0");
	}

	/** Places an order, following the rule codes the app reads. */
	private Reply order(Account user, Map<String, String> p) {
		if (user == null) {
			return new Reply("error");
		}
		String day = p.getOrDefault("Prq", "");
		Trip t = trip(p.get("Pskz"), p.get("Pzdbm"), p.get("Pcc"));
		if (t == null || !onSale(day)) {
			return new Reply("1");
		}
		int count;
		try {
			count = Integer.parseInt(p.getOrDefault("Pzs", ""));
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count < 1 || count > 3) {
			return new Reply("5");
		}
		for (Order o : orders) {
			if (o.login.equals(user.login) && o.status.equals(UNPAID)) {
				return new Reply("8");
			}
		}
		for (Order o : orders) {
			if (o.login.equals(user.login) && !o.status.equals(CANCELLED) && o.trip == t && o.day.format(YMD).equals(day)) {
				return new Reply("7");
			}
		}
		if (seatsLeft(t.cc, day) < count) {
			return new Reply("2");
		}
		Order o = newOrder(user, t, LocalDate.parse(day, YMD), count, p.get("PbuytID"), p.get("PcustomName"),
				p.get("PteleNumb"), p.get("Ppwd"), LocalDateTime.now().withNano(0));
		return new Reply("0").out("Pddh", o.ddh).out("Ppj", t.price).out("Pzje", total(o));
	}

	private Order newOrder(Account a, Trip t, LocalDate day, int count, String sfz, String name, String tel,
			String pwd, LocalDateTime time) {
		Order o = new Order();
		o.ddh = time.format(YMD) + String.format("%04d", ++seq);
		o.login = a.login; o.trip = t; o.day = day; o.count = count; o.time = time;
		o.sfz = sfz; o.name = name; o.tel = tel; o.status = UNPAID;
		taken.merge(t.cc + "|" + day.format(YMD), count, Integer::sum);
		orders.add(o);
		return o;
	}

	private void release(Order o) {
		taken.merge(o.trip.cc + "|" + o.day.format(YMD), -o.count, Integer::sum);
	}

	private Reply orders(Account user, String by, LocalDate day) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Order o : orders) {
			if (user == null || !o.login.equals(user.login)) {
				continue;
			}
			boolean keep = by.equals("payday") ? day.equals(o.payDay)
					: by.equals("ticket") ? day.equals(o.day)
					: !o.time.toLocalDate().isBefore(day);
			if (keep) {
				rows.add(orderRow(o, true));
			}
		}
		return table(rows);
	}

	private Map<String, String> orderRow(Order o, boolean withStatus) {
		Map<String, String> r = row("订单号", o.ddh, "订单时间", o.time.format(STAMP), "车次", o.trip.cc,
				"客票时间", o.day.atTime(java.time.LocalTime.parse(o.trip.departs)).format(STAMP),
				"站点", name(dests.keySet(), o.trip.dest), "张数", String.valueOf(o.count), "总金额", total(o),
				"取票人身份证", o.sfz, "取票人姓名", o.name, "乘车站", name(stations, o.trip.start), "取票人电话", o.tel);
		if (withStatus) {
			r.put("订单状态", o.status);
		}
		return r;
	}

	private Order unpaid(String ddh) {
		for (Order o : orders) {
			if (o.ddh.equals(ddh) && o.status.equals(UNPAID)) {
				return o;
			}
		}
		return null;
	}

	private Trip trip(String start, String dest, String cc) {
		for (Trip t : trips) {
			if (t.start.equals(start) && t.dest.equals(dest) && t.cc.equals(cc)) {
				return t;
			}
		}
		return null;
	}

	private boolean onSale(String day) {
		try {
			LocalDate d = LocalDate.parse(day, YMD);
			LocalDate today = LocalDate.now();
			return !d.isBefore(today) && d.isBefore(today.plusDays(DAYS_ON_SALE));
		} catch (Exception e) {
			return false;
		}
	}

	/** A day as yyyyMMdd; empty means today. */
	private static LocalDate day(String s) {
		if (s == null || s.trim().isEmpty()) {
			return LocalDate.now();
		}
		return LocalDate.parse(s.trim(), YMD);
	}

	/** The name part of the "code.name" entry with this code, or the code when there is none. */
	private static String name(Iterable<String> codeNames, String code) {
		for (String s : codeNames) {
			if (s.startsWith(code + ".")) {
				return s.substring(code.length() + 1);
			}
		}
		return code;
	}

	private static String total(Order o) {
		return String.format("%.2f", Double.parseDouble(o.trip.price) * o.count);
	}

	private static Reply table(List<Map<String, String>> rows) {
		Reply r = new Reply(null);
		r.table = rows;
		return r;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private String token() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		return Base64.getEncoder().encodeToString(b);
	}

	private String captchaWord() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(letters.charAt(random.nextInt(letters.length())));
		}
		return sb.toString();
	}

	private static String sign(String info) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(info.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(d);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The captcha's text drawn on a light image, where the machine has a font to draw it with. */
	private static byte[] captchaPng(String text) {
		BufferedImage img = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF0F0D0));
		g.fillRect(0, 0, 100, 36);
		try {
			g.setColor(new Color(0x203080));
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
			g.drawString(text, 12, 27);
		} catch (Throwable noFont) {
			// a machine without fonts still gets the image; the text is kept by its code
		}
		g.dispose();
		return encode(img);
	}

	private static byte[] png(int w, int h, Color c) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return encode(img);
	}

	private static byte[] encode(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
