/* Part of the backend stand-in (see BackendServer): the business-card profile, product, people, trade, area, friend and collection endpoints. */
package backend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProductRoutes {
	/** Rows per page of the product yellow pages (the app treats a shorter page as the last). */
	static final int PRODUCT_PAGE = 8;
	/** Rows per page of the contact and collection lists. */
	static final int FRIEND_PAGE = 10;

	private ProductRoutes() {
	}

	static void install(final BackendServer b) {
		final CardStore s = b.cards;
		final ProductStore ps = b.products;
		for (String[] top : ps.tradesUnder("0")) {
			s.setTradeName(top[0], top[2]);
			for (String[] t : ps.tradesUnder(top[0])) {
				s.setTradeName(t[0], ps.tradeName(t[0]));
			}
		}

		// ---- areas and trade categories ----
		b.route("/sjmp_mian/getarea.ashx", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			int i = 1;
			for (String name : ps.areasOf(p.get("cname"))) {
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("id", String.valueOf(i++));
				r.put("aname", name);
				rows.add(r);
			}
			return Json.ds(rows);
		});
		b.route("/sjmp_trade/sjmp_trade.ashx", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			List<String[]> found = new ArrayList<String[]>();
			if (p.containsKey("id")) {
				String[] t = ps.trade(p.get("id"));
				if (t != null) {
					found.add(t);
				}
			} else {
				found = ps.tradesUnder(p.containsKey("fid") ? trim(p.get("fid")) : "0");
			}
			for (String[] t : found) {
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("id", t[0]);
				r.put("fartherid", t[1]);
				r.put("trade_name", t[2]);
				rows.add(r);
			}
			return Json.ds(rows);
		});

		// ---- products ----
		b.route("/sjmp_product/sjmp_product.ashx", p -> {
			List<Map<String, String>> list;
			if (p.containsKey("id")) {
				list = new ArrayList<Map<String, String>>();
				Map<String, String> row = ps.product(p.get("id"));
				if (row != null) {
					list.add(row);
				}
			} else if (p.containsKey("userid")) {
				list = ps.productsOf(p.get("userid"));
			} else {
				list = page(yellowPages(s, ps, p), p.get("page"), PRODUCT_PAGE);
			}
			return Json.ds(withTradeNames(ps, list));
		});
		b.route("/sjmp_product/sjmp_add.ashx", p -> {
			String userid = trim(p.get("userid"));
			if (s.account(userid) == null || trim(p.get("pname")).isEmpty()) {
				return "0";
			}
			Map<String, String> v = new LinkedHashMap<String, String>(p);
			String id = ps.add(userid, v);
			String pictures = savePictures(b, id, p);
			if (!pictures.isEmpty()) {
				Map<String, String> pic = new LinkedHashMap<String, String>();
				pic.put("purl", pictures);
				ps.update(id, userid, pic);
			}
			return "1";
		});
		b.route("/sjmp_product/sjmp_update.ashx", p -> {
			String id = trim(p.get("id"));
			String userid = trim(p.get("userid"));
			Map<String, String> v = new LinkedHashMap<String, String>(p);
			v.remove("purl");
			String pictures = savePictures(b, id, p);
			if (!pictures.isEmpty()) {
				v.put("purl", pictures);
			}
			return ps.update(id, userid, v) ? "1" : "0";
		});
		b.route("/sjmp_product/delete.ashx", p -> ps.delete(p.get("id")) ? "1" : "0");

		// ---- contacts (people kept with sjmp_friend/sjmp_add.ashx ispro=0) ----
		b.route("/sjmp_friend/sjmp_type.ashx", p -> Json.ds(categories(s, kept(s, trim(p.get("userid"))))));
		b.route("/sjmp_friend/getsametype.ashx",
				p -> Json.ds(categories(s, common(s, trim(p.get("userid1")), trim(p.get("userid2"))))));
		b.route("/sjmp_friend/getsjmpbyuid.ashx", p -> Json.ds(page(
				people(s, byTrade(s, kept(s, trim(p.get("userid"))), p.get("trade_id"))), p.get("page"), FRIEND_PAGE)));
		b.route("/sjmp_friend/getfriendbyuid.ashx", p -> Json.ds(
				people(s, byTrade(s, common(s, trim(p.get("uid1")), trim(p.get("uid2"))), p.get("trade_id")))));

		// ---- collected products (ispro=1) ----
		b.route("/sjmp_friend/getprobyuid.ashx", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] f : s.favouritesOf("1", trim(p.get("userid")))) {
				Map<String, String> row = ps.product(f[1]);
				if (row != null) {
					row.put("pid", f[0]);
					rows.add(row);
				}
			}
			return Json.ds(withTradeNames(ps, page(rows, p.get("page"), FRIEND_PAGE)));
		});
		b.route("/sjmp_friend/delete.ashx",
				p -> s.removeFavourite("1".equals(trim(p.get("ispro"))) ? "1" : "0", trim(p.get("id"))) ? "1" : "0");
	}

	/** The uploaded picture parts purl, purl1, purl2 served under Images/product/, as ';'-joined URLs. */
	private static String savePictures(BackendServer b, String id, Map<String, String> p) throws Exception {
		StringBuilder urls = new StringBuilder();
		for (String part : new String[] { "purl", "purl1", "purl2" }) {
			String path = p.get(part);
			if (path != null && new File(path).isFile()) {
				String name = "/Images/product/p" + id + "_" + part + "_" + System.nanoTime() + ".jpg";
				b.putFile(name, "image/jpeg", Files.readAllBytes(new File(path).toPath()));
				urls.append(urls.length() == 0 ? "" : ";").append(b.url(name));
			}
		}
		return urls.toString();
	}

	/** All products, newest first, filtered by city/area (the poster's), trade (category or its parent), selltype, keyword. */
	private static List<Map<String, String>> yellowPages(CardStore s, ProductStore ps, Map<String, String> p) {
		String city = trim(p.get("city"));
		String area = trim(p.get("area"));
		String trade = trim(p.get("trade"));
		String selltype = trim(p.get("selltype"));
		String keyword = trim(p.get("keyword"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : ps.products()) {
			CardStore.Account owner = s.account(row.get("userid"));
			String ownerCity = owner == null ? "" : owner.get("city");
			String ownerArea = owner == null ? "" : owner.get("area");
			String[] type = ps.trade(row.get("type_id"));
			if (!city.isEmpty() && !city.equals("全国") && !ownerCity.contains(city) && !row.get("sellarea").contains(city)) continue;
			if (!area.isEmpty() && !area.equals("全市") && !ownerArea.contains(area) && !row.get("sellarea").contains(area)) continue;
			if (!trade.isEmpty() && !trade.equals(row.get("type_id")) && !(type != null && trade.equals(type[1]))) continue;
			if (!selltype.isEmpty() && !selltype.equals(row.get("selltype"))) continue;
			if (!keyword.isEmpty() && !(row.get("pname").contains(keyword) || row.get("pdesc").contains(keyword))) continue;
			list.add(row);
		}
		Collections.reverse(list);
		return list;
	}

	private static List<Map<String, String>> withTradeNames(ProductStore ps, List<Map<String, String>> rows) {
		for (Map<String, String> row : rows) {
			row.put("trade_name", ps.tradeName(row.get("type_id")));
		}
		return rows;
	}

	/** The accounts userid keeps, in the order kept. */
	private static List<CardStore.Account> kept(CardStore s, String userid) {
		List<CardStore.Account> list = new ArrayList<CardStore.Account>();
		for (String[] f : s.favouritesOf("0", userid)) {
			CardStore.Account a = s.account(f[1]);
			if (a != null) {
				list.add(a);
			}
		}
		return list;
	}

	/** The accounts both users keep. */
	private static List<CardStore.Account> common(CardStore s, String uid1, String uid2) {
		List<CardStore.Account> list = new ArrayList<CardStore.Account>();
		List<CardStore.Account> other = kept(s, uid2);
		for (CardStore.Account a : kept(s, uid1)) {
			if (other.contains(a)) {
				list.add(a);
			}
		}
		return list;
	}

	/** trade_id "0" = accounts without a trade; absent or "-1" = all. */
	private static List<CardStore.Account> byTrade(CardStore s, List<CardStore.Account> list, String tradeId) {
		String t = trim(tradeId);
		if (t.isEmpty() || t.equals("-1")) {
			return list;
		}
		List<CardStore.Account> out = new ArrayList<CardStore.Account>();
		for (CardStore.Account a : list) {
			if (a.get("trade_id").equals(t) || (t.equals("0") && a.get("trade_id").isEmpty())) {
				out.add(a);
			}
		}
		return out;
	}

	/** {ptype, id, pnum} per trade of the accounts (no trade: "其他", id 0). */
	private static List<Map<String, String>> categories(CardStore s, List<CardStore.Account> list) {
		Map<String, Map<String, String>> byTrade = new LinkedHashMap<String, Map<String, String>>();
		for (CardStore.Account a : list) {
			String id = a.get("trade_id").isEmpty() ? "0" : a.get("trade_id");
			Map<String, String> r = byTrade.get(id);
			if (r == null) {
				r = new LinkedHashMap<String, String>();
				r.put("ptype", id.equals("0") ? "其他" : s.tradeName(id));
				r.put("id", id);
				r.put("pnum", "0");
				byTrade.put(id, r);
			}
			r.put("pnum", String.valueOf(Integer.parseInt(r.get("pnum")) + 1));
		}
		return new ArrayList<Map<String, String>>(byTrade.values());
	}

	private static List<Map<String, String>> people(CardStore s, List<CardStore.Account> list) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (CardStore.Account a : list) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (String f : new String[] { "id", "address", "supply", "logo_url", "need", "u_qq", "u_name", "job_id",
					"u_phone", "city", "area" }) {
				r.put(f, a.get(f));
			}
			r.put("trade_name", s.tradeName(a.get("trade_id")));
			rows.add(r);
		}
		return rows;
	}

	/** Page n (from 1; absent = all) of the list. */
	private static <T> List<T> page(List<T> list, String page, int size) {
		if (page == null || trim(page).isEmpty()) {
			return list;
		}
		int n = Math.max(1, (int) CardRoutes.num(page));
		List<T> out = new ArrayList<T>();
		for (int i = (n - 1) * size; i < list.size() && i < n * size; i++) {
			out.add(list.get(i));
		}
		return out;
	}

	private static String trim(String v) {
		return v == null ? "" : v.trim();
	}
}
