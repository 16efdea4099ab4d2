/* Part of the backend stand-in (see BackendServer): the business-card endpoints used by the
 * home screen, log-in, registration, messages and profile jobs, answered from CardStore in the
 * reply shapes the app parses (plain text, or JSON {"ds":[rows]}). */
package backend;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CardRoutes {
	/** Rows per page of the people list (the app treats a shorter page as the last). */
	static final int PAGE_SIZE = 8;

	private CardRoutes() {
	}

	static void install(final BackendServer b) {
		final CardStore s = b.cards;

		// ---- accounts ----
		b.route("/sjmp_mian/existsuser.ashx", p -> s.exists(p.get("uphone")) ? "1" : "-1");
		b.route("/sjmp_mian/getyzm.ashx", p -> {
			String phone = trim(p.get("uphone"));
			return phone.isEmpty() ? "" : s.issueCode(phone);
		});
		b.route("/sjmp_mian/sjmp_reg.ashx",
				p -> s.register(trim(p.get("uphone")), p.get("upwd"), trim(p.get("rcode")), trim(p.get("mun"))));
		b.route("/sjmp_mian/sjmp_login.ashx", p -> {
			String id = s.login(trim(p.get("uphone")), p.get("upwd"));
			return id == null ? "" : id;
		});

		// ---- profile (POST id) and the people list (GET page...) ----
		b.route("/sjmp_mian/sjmp_mian.ashx", p -> {
			if (p.containsKey("id")) {
				Map<String, String> row = s.profile(p.get("id"));
				if (row == null) {
					return "";
				}
				row.put("trade_name", s.tradeName(row.get("trade_id")));
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				rows.add(row);
				return Json.ds(rows);
			}
			return Json.ds(peopleList(s, p));
		});
		b.route("/sjmp_mian/updatecurr.ashx", p -> {
			Map<String, String> v = new LinkedHashMap<String, String>();
			v.put("currlat", trim(p.get("currlat")));
			v.put("currlon", trim(p.get("currlon")));
			return s.update(p.get("id"), v) ? "1" : "0";
		});
		b.route("/sjmp_mian/update_mian.ashx", p -> {
			Map<String, String> v = new LinkedHashMap<String, String>(p);
			v.remove("id");
			for (String part : new String[] { "logo", "templet" }) {
				String path = v.remove(part);
				if (path != null && new File(path).isFile()) {
					String name = "/Images/up/" + part + "_" + trim(p.get("id")) + "_" + System.nanoTime() + ".jpg";
					b.putFile(name, "image/jpeg", Files.readAllBytes(new File(path).toPath()));
					v.put(part.equals("logo") ? "logo_url" : "templet_url", b.url(name));
				}
			}
			return s.update(p.get("id"), v) ? "1" : "0";
		});

		// ---- messages ----
		b.route("/sjmp_mian/getnlnum.ashx", p -> String.valueOf(s.unreadCount(trim(p.get("userid")))));
		b.route("/sjmp_mian/update12.ashx", p -> {
			String userid = trim(p.get("userid"));
			if (s.account(userid) == null) {
				return "";
			}
			s.markRead(userid);
			return "1";
		});
		b.route("/sjmp_mian/getmessage.ashx", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (CardStore.SystemMessage m : s.systemMessagesFor(trim(p.get("userid")))) {
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("id", m.id);
				r.put("s_title", m.title);
				r.put("systemdesc", m.desc);
				r.put("addtime", m.addtime);
				rows.add(r);
			}
			return Json.ds(rows);
		});
		b.route("/sjmp_friend/getrequest.ashx", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (CardStore.Favourite f : s.requestsTo(trim(p.get("userid")))) {
				CardStore.Account who = s.account(f.curruid);
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("u_name", who == null ? "" : who.get("u_name"));
				r.put("u_phone", who == null ? "" : who.get("u_phone"));
				r.put("addtime", f.addtime);
				r.put("logo_url", who == null ? "" : who.get("logo_url"));
				r.put("curruid", f.curruid);
				rows.add(r);
			}
			return Json.ds(rows);
		});
		b.route("/sjmp_friend/sjmp_add.ashx", p -> {
			String ispro = trim(p.get("ispro"));
			String curr = trim(p.get("curruid"));
			String add = trim(p.get("adduid"));
			if (curr.isEmpty() || add.isEmpty() || s.account(curr) == null) {
				return "";
			}
			if (ispro.equals("0") && s.account(add) == null) {
				return "";
			}
			return s.addFavourite(ispro.isEmpty() ? "0" : ispro, curr, add);
		});

		// ---- ads, pages, packages, version ----
		b.route("/sjmp_product/getad.ashx", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (CardStore.Ad ad : s.ads()) {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("id", ad.id);
				r.put("imgurl", ad.imgurl);
				r.put("weburl", ad.weburl);
				rows.add(r);
			}
			return Json.dsObjects(rows);
		});
		b.routeRaw("/Images/kg.html", p -> new BackendServer.Reply(200, "text/html; charset=utf-8",
				("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>亿脉赢客</title></head>"
						+ "<body><h3>亿脉赢客</h3><p>商务名片、人脉圈、产品黄页。</p><p>已注册用户: "
						+ s.accounts().size() + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
		b.putFile("/Images/shop.apk", "application/vnd.android.package-archive", emptyZip());
		b.putFile("/Images/Yingke.apk", "application/vnd.android.package-archive", emptyZip());
		b.route("/api/version.php", "application/json; charset=gb2312", Charset.forName("GB2312"), p -> {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("version", s.version());
			r.put("msg", s.versionMsg());
			return Json.object(r);
		});
	}

	/** The people list: page, near (currlat/currlon/dis=1), new (newlist=1), trade/city/area/keyword filters. */
	static List<Map<String, String>> peopleList(CardStore s, Map<String, String> p) {
		final boolean near = "1".equals(trim(p.get("dis")));
		final double lat = num(p.get("currlat"));
		final double lon = num(p.get("currlon"));
		String trade = trim(p.get("trade"));
		String city = trim(p.get("city"));
		String area = trim(p.get("area"));
		String keyword = trim(p.get("keyword"));
		List<CardStore.Account> list = new ArrayList<CardStore.Account>();
		for (CardStore.Account a : s.accounts()) {
			if (!trade.isEmpty() && !trade.equals(a.get("trade_id"))) continue;
			if (!city.isEmpty() && !city.equals("全国") && !a.get("city").contains(city)) continue;
			if (!area.isEmpty() && !area.equals("全市") && !a.get("area").contains(area)) continue;
			if (!keyword.isEmpty() && !(a.get("u_name").contains(keyword) || a.get("company").contains(keyword)
					|| a.get("supply").contains(keyword) || a.get("need").contains(keyword))) continue;
			if (near && (a.get("currlat").isEmpty() || a.get("currlon").isEmpty())) continue;
			list.add(a);
		}
		if (near) {
			list.sort(Comparator.comparingDouble(a -> distance(lat, lon, num(a.get("currlat")), num(a.get("currlon")))));
		} else if ("1".equals(trim(p.get("newlist")))) {
			list.sort((x, y) -> Integer.compare(Integer.parseInt(y.get("id")), Integer.parseInt(x.get("id"))));
		}
		int page = Math.max(1, (int) num(p.get("page")));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
			CardStore.Account a = list.get(i);
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (String f : new String[] { "id", "logo_url", "u_name", "u_phone", "city", "area", "job_id", "address",
					"isqq", "u_qq", "istel", "need", "supply", "company", "trade_id" }) {
				r.put(f, a.get(f));
			}
			r.put("trade_name", s.tradeName(a.get("trade_id")));
			r.put("distance", near ? String.valueOf(Math.round(distance(lat, lon, num(a.get("currlat")),
					num(a.get("currlon"))))) : "");
			rows.add(r);
		}
		return rows;
	}

	/** Metres between two lat/lon points. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static double num(String v) {
		try {
			return v == null ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String trim(String v) {
		return v == null ? "" : v.trim();
	}

	/** An empty ZIP archive (the smallest valid package body). */
	static byte[] emptyZip() {
		byte[] z = new byte[22];
		z[0] = 'P';
		z[1] = 'K';
		z[2] = 5;
		z[3] = 6;
		return z;
	}
}
