/* Part of the backend stand-in (see BackendServer): the dialer's recharge endpoints (/mobile/charge, /mobile/traceorder ...).
 * Billing stand-in: no money is ever taken. /mobile/charge checks the request (account, sign=md5(kcid+key) with the
 * key the screens sign with, amount, and for prepaid cards the number and password shape of the carrier), records the
 * order in DialerStore (state 1: waiting) and answers its order id; the order stays unpaid. /mobile/traceorder answers
 * the states of the account's listed orders. Only a test sets an order's outcome (DialerStore.settleOrder).
 * Replies: {"result":<int>,"reason":...}; 0 OK, -1 missing or wrong parameters, -2 account, -3 card, -6 sign. */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class DialerRechargeRoutes {

	/** Prepaid-card pay types (the dialer's table: 8 移动 701, 10 联通 702, 12 电信 703, 5 赢客 708). */
	private static final String CARD_MOBILE = "8", CARD_UNICOM = "10", CARD_TELECOM = "12", CARD_YINGKE = "5";
	/** Alipay secure payment (paykind 704). */
	private static final String ALIPAY = "35";
	/** UnionPay online payment (paykind 705; KcRechargeOnline's own default). */
	private static final String UNIONPAY = "219";
	/** The merchant id answered with UnionPay orders. */
	static final String MERCHANT_ID = "898000000000001";

	private DialerRechargeRoutes() {
	}

	static void install(final BackendServer b) {
		final DialerStore s = b.dialer;

		// src, kcid, paytype, goodstype, money, cardno, cardpwd, buynum, sign=md5(kcid+key) (+v, pv, brandid)
		b.route("/mobile/charge", p -> {
			String kcid = trim(p.get("kcid"));
			if (!DialerStore.signOk(p.get("sign"), kcid)) {
				return reply(-6, "签名错误");
			}
			if (s.byKcid(kcid) == null) {
				return reply(-2, "账号不存在");
			}
			String paytype = trim(p.get("paytype"));
			String money = trim(p.get("money"));
			String buynum = trim(p.get("buynum"));
			if (!money.matches("[1-9][0-9]{0,4}") || !buynum.matches("[0-9]{1,2}")) {
				return reply(-1, "充值金额不正确");
			}
			if (buynum.equals("0")) {
				buynum = "1"; // the built-in goods tables send 0: one of what is paid for
			}
			String cardno = trim(p.get("cardno"));
			String cardpwd = trim(p.get("cardpwd"));
			if (paytype.equals(ALIPAY)) {
				DialerStore.Order o = s.addOrder(kcid, "alipay", paytype, money, buynum, "", "");
				Map<String, Object> r = result(0, "ok");
				r.put("orderid", o.orderId);
				// the order text the Alipay plugin signs and pays
				r.put("orderinfo", "partner=\"" + MERCHANT_ID + "\"&out_trade_no=\"" + o.orderId + "\"&subject=\"话费充值\"&total_fee=\""
						+ Integer.parseInt(money) * Integer.parseInt(buynum) + "\"");
				return Json.object(r);
			}
			if (paytype.equals(UNIONPAY)) {
				DialerStore.Order o = s.addOrder(kcid, "online", paytype, money, buynum, "", "");
				String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				Map<String, Object> r = result(0, "ok");
				r.put("orderid", o.orderId);
				r.put("merchantOrderTime", time);
				r.put("merchantOrderId", o.orderId);
				r.put("merchantId", MERCHANT_ID);
				r.put("sign", DialerStore.md5(MERCHANT_ID + o.orderId + time));
				return Json.object(r);
			}
			String wrong = cardError(paytype, cardno, cardpwd);
			if (wrong != null) {
				return reply(wrong.startsWith("不支持") ? -1 : -3, wrong);
			}
			for (DialerStore.Order o : s.ordersOf(kcid)) {
				if (o.kind.equals("card") && o.cardno.equals(cardno) && o.cardpwd.equals(cardpwd)) {
					return reply(-3, "该充值卡已经提交过，请勿重复充值");
				}
			}
			DialerStore.Order o = s.addOrder(kcid, "card", paytype, money, buynum, cardno, cardpwd);
			Map<String, Object> r = result(0, "ok");
			r.put("orderid", o.orderId);
			return Json.object(r);
		});

		// uid, order_list="id1|id2" (urlencoded), brandid, sign=md5(uid+key): the states of the account's listed orders
		b.route("/mobile/traceorder", p -> {
			String uid = trim(p.get("uid"));
			if (!DialerStore.signOk(p.get("sign"), uid)) {
				return reply(-6, "签名错误");
			}
			if (s.byKcid(uid) == null) {
				return reply(-2, "账号不存在");
			}
			Map<String, Integer> states = s.orderStates(uid);
			StringBuilder list = new StringBuilder("[");
			for (String id : trim(p.get("order_list")).split("\\|")) {
				Integer res = states.get(id.trim());
				if (res == null) {
					continue; // not an order of this account
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("orderid", id.trim());
				item.put("res", res);
				list.append(list.length() > 1 ? "," : "").append(Json.object(item));
			}
			String head = Json.object(result(0, "ok"));
			return head.substring(0, head.length() - 1) + ",\"order_list\":" + list + "]}";
		});
	}

	/** Why a prepaid card is refused (number and password lengths per carrier), or null when its shape is right. */
	static String cardError(String paytype, String cardno, String cardpwd) {
		if (!cardno.matches("[0-9]+") || !cardpwd.matches("[0-9]+")) {
			return "充值卡号和密码只能是数字";
		}
		int n = cardno.length();
		int w = cardpwd.length();
		switch (paytype) {
		case CARD_MOBILE:
			if (n != 10 && n != 16 && n != 17) {
				return "充值卡序列号位数不对";
			}
			return w == 8 || w == 17 || w == 18 || w == 21 ? null : "充值卡密码位数不对";
		case CARD_UNICOM:
			return n != 15 ? "充值卡序列号位数不对" : w != 19 ? "充值卡密码位数不对" : null;
		case CARD_TELECOM:
			return n != 19 ? "充值卡序列号位数不对" : w != 18 ? "充值卡密码位数不对" : null;
		case CARD_YINGKE:
			return !cardno.equals("123456") ? "充值卡序列号位数不对" : w < 12 ? "充值卡密码位数不对" : null;
		default:
			return "不支持的充值方式";
		}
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
