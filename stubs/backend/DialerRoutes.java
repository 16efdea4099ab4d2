/* Part of the backend stand-in (see BackendServer): the dialer's core endpoints (/mobile/register, login, recordinstall, action_statistics, push_feedback, backup_contacts, check_contacts, renew_contacts, common_interface, /sysmsg/, PhoneNumberQuery.dat).
 * Replies are the JSON {"result":<int>,"reason":...,...} the app parses; result 0 is OK, -1 missing parameters,
 * -2 account/password, -6 sign. Signatures are md5(fields + key) with the key the app signs with (DialerStore.SIGN_KEYS). */
package backend;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class DialerRoutes {

	private DialerRoutes() {
	}

	static void install(final BackendServer b) {
		final DialerStore s = b.dialer;
		defaultConfigs(s);

		// phone, invite, sign=md5(phone+key): a new account whose password goes to the phone by SMS
		b.route("/mobile/register", p -> {
			String phone = trim(p.get("phone"));
			if (phone.length() < 11 || !phone.matches("[0-9]+")) {
				return reply(-1, "请输入正确的手机号码");
			}
			if (!DialerStore.signOk(p.get("sign"), phone)) {
				return reply(-6, "签名错误");
			}
			DialerStore.Account a = s.register(phone);
			if (a == null) {
				return reply(-3, "该手机号码已注册，请直接登录");
			}
			a.values.put("invite", trim(p.get("invite")));
			s.sendSms(phone, "您的账号为" + a.kcid + "，密码为" + a.password + "，请登录使用。");
			Map<String, Object> r = result(0, "注册成功，账号和密码已通过短信发送到您的手机");
			r.put("kcid", a.kcid);
			return Json.object(r);
		});

		// account (kcid or phone), pwd=md5(password), sign=md5(account+key)
		b.route("/mobile/login", p -> {
			String account = trim(p.get("account"));
			if (account.isEmpty() || trim(p.get("pwd")).isEmpty()) {
				return reply(-1, "请输入账号和密码");
			}
			if (!DialerStore.signOk(p.get("sign"), account)) {
				return reply(-6, "签名错误");
			}
			DialerStore.Account a = s.login(account, trim(p.get("pwd")));
			if (a == null) {
				return reply(-2, "账号或密码错误");
			}
			Map<String, Object> r = result(0, "登录成功");
			r.put("kcid", a.kcid);
			r.put("mobile", a.phone);
			return Json.object(r);
		});

		// brandid, channel_id, device_id, uid, sign=md5(brandid+device_id+key)
		b.route("/mobile/recordinstall", p -> {
			if (!DialerStore.signOk(p.get("sign"), trim(p.get("brandid")) + trim(p.get("device_id")))) {
				return reply(-6, "签名错误");
			}
			synchronized (s) {
				s.installs.add(new String[] { trim(p.get("channel_id")), trim(p.get("device_id")), trim(p.get("uid")) });
			}
			return reply(0, "ok");
		});

		// kcid, md5psw, timestamp, action_list={"AList":[...]}, sign=md5(brandid+kcid+md5psw+timestamp+key)
		b.route("/mobile/action_statistics", p -> {
			String kcid = trim(p.get("kcid"));
			String list = trim(p.get("action_list"));
			if (kcid.isEmpty() || list.isEmpty()) {
				return reply(-1, "参数错误");
			}
			if (!DialerStore.signOk(p.get("sign"), trim(p.get("brandid")) + kcid + trim(p.get("md5psw")) + trim(p.get("timestamp")))) {
				return reply(-6, "签名错误");
			}
			if (s.login(kcid, trim(p.get("md5psw"))) == null) {
				return reply(-2, "账号错误");
			}
			synchronized (s) {
				s.statistics.add(new String[] { kcid, list });
			}
			return reply(0, "ok");
		});

		// uid, pwd=md5, push_id, sn, sign=md5(brandid+uid+push_id+sn+key)
		b.route("/mobile/push_feedback", p -> {
			String uid = trim(p.get("uid"));
			String pushId = trim(p.get("push_id"));
			if (!DialerStore.signOk(p.get("sign"), trim(p.get("brandid")) + uid + pushId + trim(p.get("sn")))) {
				return reply(-6, "签名错误");
			}
			synchronized (s) {
				s.pushFeedbacks.add(new String[] { uid, pushId });
			}
			return reply(0, "ok");
		});

		// kcid, md5psw, timestamp, type, cps_number, vcard, sign=md5(kcid+md5psw+timestamp+key)
		b.route("/mobile/backup_contacts", p -> {
			DialerStore.Account a = contactsAccount(s, p);
			if (a == null) {
				return lastError(s, p);
			}
			String vcard = p.containsKey("vcard") ? p.get("vcard") : "";
			int count = 0;
			for (int i = vcard.indexOf("BEGIN:VCARD"); i >= 0; i = vcard.indexOf("BEGIN:VCARD", i + 1)) {
				count++;
			}
			synchronized (s) {
				a.values.put("contacts_vcard", vcard);
				a.values.put("contacts_num", String.valueOf(count));
				a.values.put("contacts_lastbackup", now());
			}
			return reply(0, "通讯录备份成功！共备份" + count + "个联系人");
		});

		// kcid, pwd=md5, sign=md5(kcid+key), type=4: the state of the account's backup
		b.route("/mobile/check_contacts", p -> {
			String kcid = trim(p.get("kcid"));
			if (!DialerStore.signOk(p.get("sign"), kcid)) {
				return reply(-6, "签名错误");
			}
			DialerStore.Account a = s.login(kcid, trim(p.get("pwd")));
			if (a == null) {
				return reply(-2, "账号或密码错误");
			}
			Map<String, Object> r = result(0, "ok");
			synchronized (s) {
				r.put("contactnum", a.values.containsKey("contacts_num") ? a.values.get("contacts_num") : "0");
				r.put("lastbackup", a.values.containsKey("contacts_lastbackup") ? a.values.get("contacts_lastbackup") : "");
				r.put("lastrenew", a.values.containsKey("contacts_lastrenew") ? a.values.get("contacts_lastrenew") : "");
			}
			return Json.object(r);
		});

		// kcid, md5psw, timestamp, sign=md5(kcid+md5psw+timestamp+key): the backed-up vCard
		b.route("/mobile/renew_contacts", p -> {
			DialerStore.Account a = contactsAccount(s, p);
			if (a == null) {
				return lastError(s, p);
			}
			synchronized (s) {
				if (!a.values.containsKey("contacts_vcard")) {
					return reply(-4, "服务器上没有您的通讯录备份");
				}
				a.values.put("contacts_lastrenew", now());
				Map<String, Object> r = result(0, "ok");
				r.put("vcard", a.values.get("contacts_vcard"));
				return Json.object(r);
			}
		});

		// ver, bid, fid, pid, biz (json), sign=md5("1.0"+bid+fid+pid+biz+DfineNewKey): the configuration blocks
		b.route("/mobile/common_interface", p -> {
			String bid = trim(p.get("bid"));
			String fid = trim(p.get("fid"));
			String data = trim(p.get("ver")) + bid + fid + trim(p.get("pid")) + (p.containsKey("biz") ? p.get("biz") : "");
			// DfineNewKey is never set in the app, so these requests are signed with the empty key
			if (!DialerStore.signOk(p.get("sign"), data) && !DialerStore.md5(data).equalsIgnoreCase(trim(p.get("sign")))) {
				return reply(-6, "签名错误");
			}
			String config;
			synchronized (s) {
				config = s.configs.get(bid + "_" + fid);
			}
			return config != null ? config : reply(-1, "未知的配置");
		});

		// kcid, partner, package_name, order_list: settings, system messages and the account's order states
		b.route("/sysmsg/", p -> {
			Map<String, Object> r = result(0, "ok");
			StringBuilder sys = new StringBuilder("[");
			StringBuilder orders = new StringBuilder("[");
			synchronized (s) {
				r.putAll(s.sysmsgValues);
				for (String[] m : s.sysMsgs()) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", m[0]);
					item.put("content", m[1]);
					sys.append(sys.length() > 1 ? "," : "").append(Json.object(item));
				}
				for (Map.Entry<String, Integer> e : s.orderStates(trim(p.get("kcid"))).entrySet()) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("orderid", e.getKey());
					item.put("res", e.getValue());
					orders.append(orders.length() > 1 ? "," : "").append(Json.object(item));
				}
			}
			String head = Json.object(r);
			// the SIP server: this machine (no SIP server listens; the engine's stand-in places no call)
			String sip = ",\"sip_addr\":[" + Json.quote(URI.create(b.url("/")).getHost()) + "],\"sip_port\":[\"518\"]";
			return head.substring(0, head.length() - 1) + sip + ",\"syslist\":" + sys + "],\"order_list\":" + orders + "]}";
		});

		// the number-location data file (PinyinUtil's format: "prefix,location" lines)
		b.routeRaw("/location/PhoneNumberQuery.dat", p -> new BackendServer.Reply(200, "application/octet-stream",
				s.locationFile().getBytes(StandardCharsets.UTF_8)));
	}

	/** The configuration replies the app asks for after a login (ConfigFetchTask) and the report control. */
	private static void defaultConfigs(DialerStore s) {
		s.configs.put("term_conf_goods_cfg", "{\"result\":0,\"flag\":\"1\",\"goods_list\":[],\"adver_list\":[]}");
		s.configs.put("appserver_template_config", "{\"result\":0,\"flag\":\"1\",\"templateconfig\":{\"sign_in\":\"1\","
				+ "\"wap_target_url\":{\"wap_account_details\":{\"url\":\"index.php?account\",\"onshow\":\"yes\"},"
				+ "\"wap_pay_log\":{\"url\":\"index.php?paylog\",\"onshow\":\"yes\"},"
				+ "\"wap_call_log\":{\"url\":\"index.php?history\",\"onshow\":\"yes\"},"
				+ "\"wap_vip_center\":{\"url\":\"index.php?vip\",\"onshow\":\"no\",\"info\":\"\",\"desc\":\"\"}},"
				+ "\"recommend_url\":{\"sms\":\"我在用Brasanix电话打电话，注册就送话费\",\"weibo\":\"\",\"weixinquan\":\"\",\"renren\":\"\","
				+ "\"weixin\":\"\",\"tqq\":\"\",\"txl\":\"\",\"qzone\":\"\"}}}");
		s.configs.put("appserver_checkin_config", "{\"result\":0,\"sign_mode\":\"1\",\"title\":\"每日签到\",\"content\":\"每天签到领取通话时长\"}");
		s.configs.put("appserver_service_config", "{\"result\":0,\"flag\":\"1\",\"serviceconfig\":{"
				+ "\"reg_award_tip\":{\"reg_award_switch\":false,\"info\":\"\",\"surplus\":\"0\"}}}");
		s.configs.put("omp_reportcontrol", "{\"result\":0,\"size\":\"0\",\"upflag\":\"0\"}");
	}

	/** The account of a contacts request signed md5(kcid+md5psw+timestamp+key), else null. */
	private static DialerStore.Account contactsAccount(DialerStore s, Map<String, String> p) {
		String kcid = trim(p.get("kcid"));
		String md5psw = trim(p.get("md5psw"));
		if (!DialerStore.signOk(p.get("sign"), kcid + md5psw + trim(p.get("timestamp")))) {
			return null;
		}
		return s.login(kcid, md5psw);
	}

	private static String lastError(DialerStore s, Map<String, String> p) {
		if (!DialerStore.signOk(p.get("sign"), trim(p.get("kcid")) + trim(p.get("md5psw")) + trim(p.get("timestamp")))) {
			return reply(-6, "签名错误");
		}
		return reply(-2, "账号或密码错误");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> result(int code, String reason) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", code);
		r.put("reason", reason);
		return r;
	}

	private static String reply(int code, String reason) {
		return Json.object(result(code, reason));
	}

	private static String trim(String v) {
		return v == null ? "" : v.trim();
	}
}
