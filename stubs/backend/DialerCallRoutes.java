/* Part of the backend stand-in (see BackendServer): the dialer's call endpoints (/mobile/call ...).
 * /mobile/call is the two-way callback: the real server rings the caller's own phone and bridges it
 * to called_number (a phone-network job nobody can stand in for here). The stand-in checks what the
 * app sends (kcid, pwd = md5(password), called_number, sign = md5(kcid + key)) against DialerStore,
 * records the accepted request in DialerStore's account values and answers {"result":"0"}; an
 * unknown account or wrong password answers result 1 with a reason, as the app's screen shows it. */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class DialerCallRoutes {

	/** The signing key the app sends (blanked in the commit: the app signs with this text). */
	static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

	private DialerCallRoutes() {
	}

	static void install(final BackendServer b) {
		b.route("/mobile/call", p -> {
			String kcid = trim(p.get("kcid"));
			String called = trim(p.get("called_number"));
			Map<String, String> reply = new LinkedHashMap<String, String>();
			DialerStore.Account a = b.dialer.byKcid(kcid);
			if (a == null || !DialerStore.md5(a.password).equalsIgnoreCase(trim(p.get("pwd")))) {
				reply.put("result", "1");
				reply.put("reason", "账号或密码错误，请重新登录！");
			} else if (!DialerStore.md5(kcid + SIGN_KEY).equalsIgnoreCase(trim(p.get("sign")))) {
				reply.put("result", "-1");
				reply.put("reason", "请求校验失败！");
			} else if (called.length() < 3) {
				reply.put("result", "2");
				reply.put("reason", "被叫号码格式不对，请核实后再拨.");
			} else {
				synchronized (b.dialer) {
					a.values.put("lastCalled", called);
				}
				reply.put("result", "0");
			}
			return Json.object(reply);
		});
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
