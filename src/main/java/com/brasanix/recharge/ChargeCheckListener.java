/*
 * Keeps KcRechargeAlipay's current selection in step with its radio group: the checked button's id
 * is matched against chargeButtonIds, and that column's count, goods type and price are copied
 * into the activity.
 */
package com.brasanix.recharge;

import android.widget.RadioGroup;

import com.brasanix.base.AppLog;

final class ChargeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final KcRechargeAlipay activity;

	ChargeCheckListener(KcRechargeAlipay rechargeAlipay) {
		activity = rechargeAlipay;
	}

	public final void onCheckedChanged(RadioGroup radioGroup, int index) {
		AppLog.info("KcRechargeAlipay", "checkedId=" + index);
		int i = 0;
		// Linear search over the columns. If no id matches within goodsTable[1].length columns,
		// the selection is left unchanged. For example, matching the third button (i = 2) copies
		// goodsTable[2][2], [4][2] and [1][2].
		while (index != activity.chargeButtonIds[i]) {
			i++;
			if (i >= activity.goodsTable[1].length) {
				return;
			}
		}
		activity.buyNumber = activity.goodsTable[2][i];
		activity.goodsType = activity.goodsTable[4][i];
		activity.packageMoney = activity.goodsTable[1][i];
		AppLog.info("KcRechargeAlipay", "getType=" + activity.goodsType
				+ ",SPackageMnoey=" + activity.packageMoney);
	}
}
