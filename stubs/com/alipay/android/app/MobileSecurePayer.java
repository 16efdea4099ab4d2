/* Stand-in for the Alipay secure-payment plugin/SDK (not served by any registry). Billing
 * stand-in: it never takes money. pay() accepts a non-empty order and answers it at once, on
 * the caller's Handler (message what, obj = result text in the plugin's
 * "resultStatus={..};memo={..};result={..}" form), with status 4000: the order is not paid. */
package com.alipay.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class MobileSecurePayer {

	/** resultStatus of a paid order. */
	public static final String STATUS_PAID = "9000";
	/** resultStatus of an order that was not paid (the only answer of this stand-in). */
	public static final String STATUS_UNPAID = "4000";

	/**
	 * Hands an order to the payment plugin. Returns false (nothing posted) when the order or the
	 * callback is missing; otherwise posts the (unpaid) result to callback and returns true.
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		if (orderInfo == null || orderInfo.length() == 0 || callback == null) {
			return false;
		}
		String result = "resultStatus={" + STATUS_UNPAID + "};memo={支付宝支付不可用，订单未支付};result={}";
		Message msg = callback.obtainMessage(what, result);
		callback.sendMessage(msg);
		return true;
	}

	/** Reads the resultStatus value out of a result text; "" when absent. */
	public static String getResultStatus(String result) {
		if (result == null) {
			return "";
		}
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = result.indexOf('}', start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
