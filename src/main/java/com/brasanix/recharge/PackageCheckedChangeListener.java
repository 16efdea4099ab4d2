/*
 * Finds which package radio button was checked on KcRechargeOnline by matching its id in
 * chargeIds. It then copies that package's goods type, price, quantity and label from goodsTable
 * into the activity.
 */
package com.brasanix.recharge;

import android.widget.RadioGroup;

import com.brasanix.base.AppLog;

final class PackageCheckedChangeListener
		implements RadioGroup.OnCheckedChangeListener {
	final KcRechargeOnline activity;

	PackageCheckedChangeListener(KcRechargeOnline activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		String tag = "KcRechargeOnline";
		AppLog.info(tag, "checkedId=" + checkedId);
		int i = 0;
		// Scans up to the package count; an id that is not found returns early and keeps the
		// previous selection.
		while (checkedId != activity.chargeIds[i]) {
			i++;
			if (i >= activity.goodsTable[5].length)
				return;
		}
		activity.goodsType = activity.goodsTable[4][i];
		activity.price = activity.goodsTable[1][i];
		activity.buyNum = activity.goodsTable[2][i];
		activity.orderNumber = activity.goodsTable[5][i];
		AppLog.info(tag, "getType=" + activity.goodsType + ",SPackageMnoey=" + activity.price);
	}
}
