/* Stand-in for the UnionPay (UPOMP) mobile payment plugin (not served by any registry). Billing
 * stand-in: it never takes money. startPay() accepts an order (the "LanchPay.Req" XML built from
 * the server's merchantId / merchantOrderId / merchantOrderTime / sign) and answers it at once,
 * on the caller's Handler (message what, obj = result code), with RESULT_FAIL: not paid. */
package com.unionpay.upomp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class PayPlugin {

	/** Result code of a paid order. */
	public static final String RESULT_SUCCESS = "success";
	/** Result code of an order that was refused or not paid (the only answer of this stand-in). */
	public static final String RESULT_FAIL = "fail";
	/** Result code when the user left the plugin. */
	public static final String RESULT_CANCEL = "cancel";

	private PayPlugin() {
	}

	/**
	 * Starts payment of an order. Returns false (nothing posted) when the order or the callback
	 * is missing; otherwise posts the (unpaid) result code to callback and returns true.
	 */
	public static boolean startPay(Activity activity, String orderXml, Handler callback, int what) {
		if (orderXml == null || orderXml.length() == 0 || callback == null) {
			return false;
		}
		Message msg = callback.obtainMessage(what, RESULT_FAIL);
		callback.sendMessage(msg);
		return true;
	}
}
