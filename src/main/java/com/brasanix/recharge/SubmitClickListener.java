/*
 * On click, shows KcRechargeAlipay's progress dialog and then calls its startRecharge.
 */
package com.brasanix.recharge;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	final KcRechargeAlipay activity;

	SubmitClickListener(KcRechargeAlipay rechargeAlipay) {
		activity = rechargeAlipay;
	}

	public final void onClick(View view) {
		activity.loadProgressDialog("正在提交请求,请稍候...");
		activity.startRecharge();
	}
}
