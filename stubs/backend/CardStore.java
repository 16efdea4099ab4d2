/* Part of the backend stand-in (see BackendServer): the business-card data kept in memory -
 * accounts with passwords, profile rows, SMS codes issued per phone (and the SMS "sent"),
 * system messages, favourites/friend requests with read marks, ads and the published version.
 * Tests may read and change it through these methods. */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class CardStore {

	/** The columns of a profile row (sjmp_mian.ashx), as the app's Sjmp_mian model has them. */
	public static final List<String> PROFILE_FIELDS = Collections.unmodifiableList(Arrays.asList("id", "is_company",
			"company", "company_profile", "company_url", "trade_id", "department", "job_id", "city", "area", "address",
			"supply", "need", "zhaopin", "u_qianz", "u_phone", "u_pwd", "u_qq", "u_email", "u_name", "lon", "lat",
			"currlon", "currlat", "is_vip", "addtime", "logo_url", "templet_id", "templet_url", "rcode", "talkid",
			"channelid", "istel", "isqq", "isemail"));

	/** Profile columns a user may change through update_mian.ashx. */
	public static final List<String> EDITABLE_FIELDS = Collections.unmodifiableList(Arrays.asList("is_company",
			"company", "company_profile", "company_url", "trade_id", "department", "job_id", "city", "area", "address",
			"supply", "need", "zhaopin", "u_qianz", "u_qq", "u_email", "u_name", "lon", "lat", "currlon", "currlat",
			"logo_url", "templet_id", "templet_url", "istel", "isqq", "isemail", "channelid", "talkid"));

	public static final class Account {
		public final Map<String, String> row = new LinkedHashMap<String, String>();
		String password;

		public String get(String field) {
			String v = row.get(field);
			return v == null ? "" : v;
		}
	}

	public static final class Sms {
		public final String phone;
		public final String text;
		public final String time;

		Sms(String phone, String text, String time) {
			this.phone = phone;
			this.text = text;
			this.time = time;
		}
	}

	static final class SystemMessage {
		long seq;
		String id;
		String touserid;
		String title;
		String desc;
		String addtime;
	}

	static final class Favourite {
		long seq;
		String id;
		String ispro;
		String curruid;
		String adduid;
		String addtime;
	}

	static final class Ad {
		int id;
		String imgurl;
		String weburl;
	}

	private int nextUserId = 1;
	private int nextAdId = 1;
	private long seq = 0;
	private final Map<String, Account> byId = new LinkedHashMap<String, Account>();
	private final Map<String, Account> byPhone = new HashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Sms> outbox = new ArrayList<Sms>();
	private final List<SystemMessage> systemMessages = new ArrayList<SystemMessage>();
	private final List<Favourite> favourites = new ArrayList<Favourite>();
	private final Map<String, Long> readMark = new HashMap<String, Long>();
	private final List<Ad> ads = new ArrayList<Ad>();
	private final Map<String, String> tradeNames = new HashMap<String, String>();
	private String version = "1.0";
	private String versionMsg = "";

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- accounts ----

	public synchronized boolean exists(String phone) {
		return phone != null && byPhone.containsKey(phone);
	}

	/** Issues a new 4-digit code for the phone, "sends" it by SMS and returns it. */
	public synchronized String issueCode(String phone) {
		String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
		codes.put(phone, code);
		outbox.add(new Sms(phone, "您的验证码是" + code, now()));
		return code;
	}

	/** The last code issued for the phone, or null. */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** The SMS texts sent so far. */
	public synchronized List<Sms> sentSms() {
		return new ArrayList<Sms>(outbox);
	}

	/**
	 * Creates an account: "1" created, "0" the phone is already registered, "-1" no SMS code was
	 * issued for the phone (not verified) or phone/password missing.
	 */
	public synchronized String register(String phone, String password, String referrer, String areaCode) {
		if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
			return "-1";
		}
		if (byPhone.containsKey(phone)) {
			return "0";
		}
		if (!codes.containsKey(phone)) {
			return "-1";
		}
		Account a = new Account();
		for (String f : PROFILE_FIELDS) {
			a.row.put(f, "");
		}
		String id = String.valueOf(nextUserId++);
		a.row.put("id", id);
		a.row.put("u_phone", phone);
		a.row.put("rcode", referrer == null ? "" : referrer);
		a.row.put("is_company", "0");
		a.row.put("is_vip", "0");
		a.row.put("templet_id", "1");
		a.row.put("istel", "1");
		a.row.put("isqq", "1");
		a.row.put("isemail", "1");
		a.row.put("addtime", now());
		a.row.put("mun", areaCode == null ? "" : areaCode);
		a.password = password;
		codes.remove(phone);
		byId.put(id, a);
		byPhone.put(phone, a);
		return "1";
	}

	/** The user id for a right phone/password pair, else null. */
	public synchronized String login(String phone, String password) {
		Account a = phone == null ? null : byPhone.get(phone);
		if (a == null || password == null || !a.password.equals(password)) {
			return null;
		}
		return a.get("id");
	}

	public synchronized Account account(String id) {
		return id == null ? null : byId.get(id.trim());
	}

	public synchronized Account accountByPhone(String phone) {
		return phone == null ? null : byPhone.get(phone);
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(byId.values());
	}

	/** The profile row without the password. */
	public synchronized Map<String, String> profile(String id) {
		Account a = account(id);
		if (a == null) {
			return null;
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String f : PROFILE_FIELDS) {
			row.put(f, f.equals("u_pwd") ? "" : a.get(f));
		}
		return row;
	}

	/** Sets the given editable fields; false when there is no such user. */
	public synchronized boolean update(String id, Map<String, String> values) {
		Account a = account(id);
		if (a == null) {
			return false;
		}
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (EDITABLE_FIELDS.contains(e.getKey())) {
				a.row.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		return true;
	}

	public synchronized void setTradeName(String tradeId, String name) {
		tradeNames.put(tradeId, name);
	}

	public synchronized String tradeName(String tradeId) {
		String n = tradeId == null ? null : tradeNames.get(tradeId);
		return n == null ? "" : n;
	}

	// ---- messages and favourites ----

	/** Adds a system message; touserid "0" = to everybody. Returns its id. */
	public synchronized String addSystemMessage(String touserid, String title, String desc) {
		SystemMessage m = new SystemMessage();
		m.seq = ++seq;
		m.id = String.valueOf(m.seq);
		m.touserid = touserid == null || touserid.isEmpty() ? "0" : touserid;
		m.title = title;
		m.desc = desc;
		m.addtime = now();
		systemMessages.add(m);
		return m.id;
	}

	/** System messages for userid ("0" = the ones to everybody), newest first. */
	synchronized List<SystemMessage> systemMessagesFor(String userid) {
		List<SystemMessage> list = new ArrayList<SystemMessage>();
		for (SystemMessage m : systemMessages) {
			if (m.touserid.equals("0") || m.touserid.equals(userid)) {
				list.add(m);
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** curruid keeps adduid (ispro "0": a person, "1": a product): "1" added, "0" already kept. */
	public synchronized String addFavourite(String ispro, String curruid, String adduid) {
		for (Favourite f : favourites) {
			if (f.ispro.equals(ispro) && f.curruid.equals(curruid) && f.adduid.equals(adduid)) {
				return "0";
			}
		}
		Favourite f = new Favourite();
		f.seq = ++seq;
		f.id = String.valueOf(f.seq);
		f.ispro = ispro;
		f.curruid = curruid;
		f.adduid = adduid;
		f.addtime = now();
		favourites.add(f);
		return "1";
	}

	/** Removes a favourite by its id or, for products, by the kept product id: true when one was removed. */
	public synchronized boolean removeFavourite(String ispro, String id) {
		for (int i = 0; i < favourites.size(); i++) {
			Favourite f = favourites.get(i);
			if (f.ispro.equals(ispro) && (f.id.equals(id))) {
				favourites.remove(i);
				return true;
			}
		}
		return false;
	}

	/** People who kept userid (newest first). */
	synchronized List<Favourite> requestsTo(String userid) {
		List<Favourite> list = new ArrayList<Favourite>();
		for (Favourite f : favourites) {
			if (f.ispro.equals("0") && f.adduid.equals(userid)) {
				list.add(f);
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** Favourites that curruid keeps (ispro "0" people, "1" products). */
	public synchronized List<String[]> favouritesOf(String ispro, String curruid) {
		List<String[]> list = new ArrayList<String[]>();
		for (Favourite f : favourites) {
			if (f.ispro.equals(ispro) && f.curruid.equals(curruid)) {
				list.add(new String[] { f.id, f.adduid, f.addtime });
			}
		}
		return list;
	}

	/** Messages and requests userid has not read yet. */
	public synchronized int unreadCount(String userid) {
		long mark = readMark.containsKey(userid) ? readMark.get(userid) : 0L;
		int n = 0;
		for (SystemMessage m : systemMessagesFor(userid)) {
			if (m.seq > mark) {
				n++;
			}
		}
		for (Favourite f : requestsTo(userid)) {
			if (f.seq > mark) {
				n++;
			}
		}
		return n;
	}

	public synchronized void markRead(String userid) {
		readMark.put(userid, seq);
	}

	// ---- ads and version ----

	/** Adds an ad: imgurl is a full URL or a file name under Images/. Returns the ad id. */
	public synchronized int addAd(String imgurl, String weburl) {
		Ad ad = new Ad();
		ad.id = nextAdId++;
		ad.imgurl = imgurl;
		ad.weburl = weburl;
		ads.add(ad);
		return ad.id;
	}

	public synchronized boolean removeAd(int id) {
		return ads.removeIf(a -> a.id == id);
	}

	synchronized List<Ad> ads() {
		return new ArrayList<Ad>(ads);
	}

	public synchronized void setVersion(String version, String msg) {
		this.version = version;
		this.versionMsg = msg == null ? "" : msg;
	}

	public synchronized String version() {
		return version;
	}

	synchronized String versionMsg() {
		return versionMsg;
	}
}
