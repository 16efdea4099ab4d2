/* Part of the backend stand-in (see BackendServer): the dialer's account and settings endpoints (find_password, change_password, change_phone, bind_new_phone, search_balance, shownumber, sign_in, ...). */
package backend;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Per-account values kept in Account.values: "giftbalance", "valid_date", "vip_validtime", "calltime",
 * "packages" (one package a line: name,call_time,eff_time,exp_time), "shownumber" (0 on / 1 off /
 * 2 on without renewal), "renewal_time", "rebind_phone"/"rebind_code" (a pending rebind),
 * "sign_day"/"sign_count" (daily sign-in).
 */
final class DialerAccountRoutes {

	/** Monthly fee of the caller-number display, taken from the basic balance when it is turned on. */
	static final double SHOWNUMBER_FEE = 5.0;
	/** Gift balance (yuan) a daily sign-in gives. */
	static final double SIGN_IN_GIFT = 0.1;

	private DialerAccountRoutes() {
	}

	static void install(final BackendServer b) {
		final DialerStore s = b.dialer;

		// 找回密码: the account and password go to the phone by SMS
		b.route("/mobile/find_password", p -> {
			DialerStore.Account a = s.byPhone(trim(p.get("phone")));
			if (a == null) {
				return reply("-1", "该手机号尚未注册");
			}
			s.sendSms(a.phone, "您的帐号：" + a.kcid + "，密码：" + a.password);
			return reply("0", "密码已发送到您的手机，请查收短信");
		});

		// 修改密码: kcid, pwd = md5(old password), new_pwd
		b.route("/mobile/change_password", p -> {
			DialerStore.Account a = s.login(p.get("kcid"), p.get("pwd"));
			if (a == null) {
				return reply("-1", "原密码错误");
			}
			String newPwd = trim(p.get("new_pwd"));
			if (newPwd.length() < 6 || newPwd.length() > 16) {
				return reply("-2", "密码位数为6-16位");
			}
			synchronized (s) {
				a.password = newPwd;
			}
			return reply("0", "密码修改成功");
		});

		// 改绑手机 1: kcid, pwd = md5(password), new_phone -> a code by SMS to the new phone
		b.route("/mobile/change_phone", p -> {
			DialerStore.Account a = s.login(p.get("kcid"), p.get("pwd"));
			if (a == null) {
				return reply("-1", "帐号或密码错误");
			}
			String phone = trim(p.get("new_phone"));
			if (phone.length() < 5) {
				return reply("-2", "请输入正确的手机号");
			}
			DialerStore.Account other = s.byPhone(phone);
			if (other != null) {
				return reply("-3", other == a ? "该手机号已绑定当前帐号" : "该手机号已被其他帐号绑定");
			}
			String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
			synchronized (s) {
				a.values.put("rebind_phone", phone);
				a.values.put("rebind_code", code);
			}
			s.sendSms(phone, "您的绑定验证码：" + code);
			return reply("0", "验证码已发送，请查看短信！");
		});

		// 改绑手机 2: kcid, pwd, code
		b.route("/mobile/bind_new_phone", p -> {
			DialerStore.Account a = s.login(p.get("kcid"), p.get("pwd"));
			if (a == null) {
				return reply("-1", "帐号或密码错误");
			}
			synchronized (s) {
				String phone = a.values.get("rebind_phone");
				if (phone == null || !trim(p.get("code")).equals(a.values.get("rebind_code"))) {
					return reply("-2", "验证码错误");
				}
				if (s.byPhone(phone) != null) {
					return reply("-3", "该手机号已被其他帐号绑定");
				}
				a.phone = phone;
				a.values.remove("rebind_phone");
				a.values.remove("rebind_code");
			}
			return reply("0", "手机号绑定成功！");
		});

		// 查询余额: kcid, pwd
		b.route("/mobile/search_balance", p -> {
			DialerStore.Account a = s.login(p.get("kcid"), p.get("pwd"));
			if (a == null) {
				return reply("-1", "帐号或密码错误");
			}
			synchronized (s) {
				double gift = number(a.values.get("giftbalance"));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("result", "0");
				r.put("basicbalance", money(a.balance));
				r.put("giftbalance", money(gift));
				r.put("balance", money(a.balance + gift));
				r.put("valid_date", value(a, "valid_date", ""));
				r.put("vip_validtime", value(a, "vip_validtime", ""));
				r.put("calltime", value(a, "calltime", ""));
				r.put("balance_info", value(a, "balance_info", ""));
				String json = Json.object(r);
				StringBuilder list = new StringBuilder("[");
				for (String line : value(a, "packages", "").split("\n")) {
					String[] f = line.split(",");
					if (f.length < 4) {
						continue;
					}
					Map<String, String> pk = new LinkedHashMap<String, String>();
					pk.put("packagename", f[0]);
					pk.put("call_time", f[1]);
					pk.put("eff_time", f[2]);
					pk.put("exp_time", f[3]);
					list.append(list.length() > 1 ? "," : "").append(Json.object(pk));
				}
				return json.substring(0, json.length() - 1) + ",\"packagelist\":" + list + "]}";
			}
		});

		// 去电显示: uid, pwd, operate = search / open / cancel (stop renewal) / stop
		b.route("/mobile/shownumber", p -> {
			DialerStore.Account a = s.login(p.get("uid"), p.get("pwd"));
			if (a == null) {
				return reply("-1", "帐号或密码错误");
			}
			String op = trim(p.get("operate"));
			synchronized (s) {
				String state = value(a, "shownumber", "1");
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				if ("search".equals(op)) {
					r.put("result", state);
				} else if ("open".equals(op)) {
					if ("0".equals(state)) {
						return reply("-2", "去电显示已开通");
					}
					if (!"2".equals(state)) {
						if (a.balance < SHOWNUMBER_FEE) {
							return reply("-3", "余额不足，请先充值");
						}
						a.balance -= SHOWNUMBER_FEE;
						a.values.put("renewal_time", LocalDate.now().plusMonths(1).toString());
					}
					a.values.put("shownumber", "0");
					r.put("result", "0");
				} else if ("cancel".equals(op)) {
					if (!"0".equals(state)) {
						return reply("-2", "去电显示未开通自动续费");
					}
					a.values.put("shownumber", "2");
					r.put("result", "0");
				} else if ("stop".equals(op)) {
					if ("1".equals(state)) {
						return reply("-2", "去电显示未开通");
					}
					a.values.put("shownumber", "1");
					a.values.remove("renewal_time");
					r.put("result", "0");
				} else {
					return reply("-4", "未知操作");
				}
				r.put("renewal_time", value(a, "renewal_time", ""));
				r.put("reason", "");
				return Json.object(r);
			}
		});

		// 每日签到: uid, pwd. result 1 = signed now (gift added), 0 = already signed today
		b.route("/mobile/sign_in", p -> {
			DialerStore.Account a = s.login(p.get("uid"), p.get("pwd"));
			if (a == null) {
				return reply("-1", "帐号或密码错误");
			}
			synchronized (s) {
				String today = LocalDate.now().toString();
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				int count = (int) number(a.values.get("sign_count"));
				if (today.equals(a.values.get("sign_day"))) {
					r.put("result", "0");
					r.put("sign_result", "今天已经签到过了，明天再来吧！");
				} else {
					count++;
					a.values.put("sign_day", today);
					a.values.put("sign_count", String.valueOf(count));
					a.values.put("giftbalance", money(number(a.values.get("giftbalance")) + SIGN_IN_GIFT));
					r.put("result", "1");
					r.put("sign_result", "签到成功，获赠" + money(SIGN_IN_GIFT) + "元话费！");
				}
				r.put("sign_count", "您已累计签到" + count + "天");
				r.put("sign_count_info", "赠送余额：" + money(number(a.values.get("giftbalance"))) + "元");
				return Json.object(r);
			}
		});
	}

	private static String reply(String result, String reason) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", result);
		r.put("reason", reason);
		return Json.object(r);
	}

	private static String trim(String v) {
		return v == null ? "" : v.trim();
	}

	private static String value(DialerStore.Account a, String key, String def) {
		String v = a.values.get(key);
		return v == null ? def : v;
	}

	private static double number(String v) {
		try {
			return v == null ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}
}
