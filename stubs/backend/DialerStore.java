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

	private final Map<String, Account> byKcid = new LinkedHashMap<String, Account>();
	private final List<String[]> outbox = new ArrayList<String[]>();
	private long nextKcid = 80000001L;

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

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
