/* Part of the backend stand-in (see BackendServer): the dialer's data kept in memory - accounts
 * (kcid, phone, password, balances), the SMS texts the server "sends". Its routes (/mobile/...)
 * are answered on port 2011 by the Dialer*Routes classes. Tests may read and change it. */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class DialerStore {

	public static final class Account {
		public final String kcid;
		public String phone;
		public String password;
		/** Basic balance in yuan. */
		public double balance;
		/** Further per-account values (gift balance, valid date, display service...). */
		public final Map<String, String> values = new LinkedHashMap<String, String>();

		Account(String kcid) {
			this.kcid = kcid;
		}
	}

	/** The keys requests are signed with: the app's DfineKey setting and the screens' literal salts. */
	public static final String[] SIGN_KEYS = { "YOUR_KEY_HERE", "SIGN_KEY_PLACEHOLDER", "SIGN_SALT_PLACEHOLDER" };

	private final Map<String, Account> byKcid = new LinkedHashMap<String, Account>();
	private final List<String[]> outbox = new ArrayList<String[]>();
	private long nextKcid = 80000001L;

	/** System messages shown to every account, as {id, content}. */
	private final List<String[]> sysMsgs = new ArrayList<String[]>();
	private int nextSysMsgId = 1;
	/** Recharge-card order states per account: kcid -> (order id -> res: 0 success, 1 pending, other failed). */
	private final Map<String, Map<String, Integer>> orders = new LinkedHashMap<String, Map<String, Integer>>();
	/** Extra /sysmsg/ reply fields (service_phone, update_addr, update_info, vip_validtime...). */
	public final Map<String, String> sysmsgValues = new LinkedHashMap<String, String>();
	/** common_interface replies by bid + "_" + fid (e.g. "term_conf_goods_cfg"), JSON text. */
	public final Map<String, String> configs = new LinkedHashMap<String, String>();
	/** Number locations served as PhoneNumberQuery.dat: 7-digit mobile prefix or area code -> place. */
	public final Map<String, String> locations = new LinkedHashMap<String, String>();
	/** Installs recorded (/mobile/recordinstall), as {channel_id, device_id, uid}. */
	public final List<String[]> installs = new ArrayList<String[]>();
	/** Action statistics received per account (action_list JSON texts). */
	public final List<String[]> statistics = new ArrayList<String[]>();
	/** Push feedbacks received, as {uid, push_id}. */
	public final List<String[]> pushFeedbacks = new ArrayList<String[]>();

	public DialerStore() {
		locations.put("1380013", "广东 广州");
		locations.put("1390010", "北京");
		locations.put("1861234", "上海");
		locations.put("010", "北京");
		locations.put("020", "广东 广州");
		locations.put("0755", "广东 深圳");
	}

	/** A new account for the phone with a random 6-digit password, or null if the phone has one. */
	public synchronized Account register(String phone) {
		if (phone == null || phone.isEmpty() || byPhone(phone) != null) {
			return null;
		}
		Account a = new Account(String.valueOf(nextKcid++));
		a.phone = phone;
		a.password = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		byKcid.put(a.kcid, a);
		return a;
	}

	public synchronized Account byKcid(String kcid) {
		return kcid == null ? null : byKcid.get(kcid.trim());
	}

	public synchronized Account byPhone(String phone) {
		for (Account a : byKcid.values()) {
			if (a.phone != null && a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	/** The account for an account name (kcid or phone) whose password's md5 is md5pwd, else null. */
	public synchronized Account login(String account, String md5pwd) {
		Account a = byKcid(account);
		if (a == null) {
			a = byPhone(account);
		}
		return a != null && md5(a.password).equalsIgnoreCase(String.valueOf(md5pwd)) ? a : null;
	}

	/** Records an SMS the server sends to a phone. */
	public synchronized void sendSms(String phone, String text) {
		outbox.add(new String[] { phone, text });
	}

	/** The SMS texts sent so far, as {phone, text}. */
	public synchronized List<String[]> sentSms() {
		return new ArrayList<String[]>(outbox);
	}

	/** True when sign is md5(data + one of SIGN_KEYS). */
	public static boolean signOk(String sign, String data) {
		for (String key : SIGN_KEYS) {
			if (md5(data + key).equalsIgnoreCase(String.valueOf(sign))) {
				return true;
			}
		}
		return false;
	}

	/** Adds a system message for every account; returns its id. */
	public synchronized String addSysMsg(String content) {
		String id = String.valueOf(nextSysMsgId++);
		sysMsgs.add(new String[] { id, content });
		return id;
	}

	/** Withdraws a system message. */
	public synchronized void removeSysMsg(String id) {
		for (int i = sysMsgs.size() - 1; i >= 0; i--) {
			if (sysMsgs.get(i)[0].equals(id)) {
				sysMsgs.remove(i);
			}
		}
	}

	public synchronized List<String[]> sysMsgs() {
		return new ArrayList<String[]>(sysMsgs);
	}

	/** Sets the state of a recharge order of the account (res 0 success, 1 pending, other failed). */
	public synchronized void setOrderState(String kcid, String orderId, int res) {
		Map<String, Integer> m = orders.get(kcid);
		if (m == null) {
			m = new LinkedHashMap<String, Integer>();
			orders.put(kcid, m);
		}
		m.put(orderId, res);
	}

	/** The account's orders: order id -> res. */
	public synchronized Map<String, Integer> orderStates(String kcid) {
		Map<String, Integer> m = orders.get(kcid);
		return m == null ? new LinkedHashMap<String, Integer>() : new LinkedHashMap<String, Integer>(m);
	}

	/** The location table in the PhoneNumberQuery.dat form: UTF-8 lines "prefix,place". */
	public synchronized String locationFile() {
		StringBuilder sb = new StringBuilder("# prefix,location\n");
		for (Map.Entry<String, String> e : locations.entrySet()) {
			sb.append(e.getKey()).append(',').append(e.getValue()).append('\n');
		}
		return sb.toString();
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/* ---- recharge orders (DialerRechargeRoutes: /mobile/charge, /mobile/traceorder) ---- */

	/** One recharge order (kind "card", "alipay" or "online"); its state is kept by setOrderState. */
	public static final class Order {
		public final String orderId, kcid, kind, paytype, money, buynum, cardno, cardpwd;
		/** True once the paid order's money was added to the balance. */
		public boolean credited;

		Order(String orderId, String kcid, String kind, String paytype, String money, String buynum, String cardno, String cardpwd) {
			this.orderId = orderId;
			this.kcid = kcid;
			this.kind = kind;
			this.paytype = paytype;
			this.money = money;
			this.buynum = buynum;
			this.cardno = cardno;
			this.cardpwd = cardpwd;
		}
	}

	private final Map<String, Order> orderDetails = new LinkedHashMap<String, Order>();
	private long nextOrderNo = 1;

	/** Records a new order of the account, waiting for payment (state 1), and returns it. */
	public synchronized Order addOrder(String kcid, String kind, String paytype, String money, String buynum, String cardno, String cardpwd) {
		String id = String.format("KC%s%04d", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()), nextOrderNo++);
		Order o = new Order(id, kcid, kind, paytype, money, buynum, cardno, cardpwd);
		orderDetails.put(id, o);
		setOrderState(kcid, id, 1);
		return o;
	}

	public synchronized Order order(String orderId) {
		return orderId == null ? null : orderDetails.get(orderId);
	}

	/** The account's orders, oldest first. */
	public synchronized List<Order> ordersOf(String kcid) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orderDetails.values()) {
			if (o.kcid.equals(kcid)) {
				list.add(o);
			}
		}
		return list;
	}

	/** Sets an order's result (0 paid, 1 waiting, other failed); a paid order adds money x buynum to the balance once. */
	public synchronized void settleOrder(String orderId, int res) {
		Order o = orderDetails.get(orderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		setOrderState(o.kcid, orderId, res);
		Account a = byKcid(o.kcid);
		if (res == 0 && !o.credited && a != null) {
			a.balance += Double.parseDouble(o.money) * Integer.parseInt(o.buynum);
			o.credited = true;
		}
	}
}
