package com.brasanix.recharge;

import android.content.Intent;
import android.view.View;

import com.brasanix.ResourceLookup;

/**
 * One listener per option of paykind 705 (UnionPay online). index selects a column of
 * rechargeTable, and rows 0–3 of that column are passed to KcRechargeOnline.
 */
final class PackageRechargeClickListener
		implements View.OnClickListener {
	final KcRechargeMain activity;
	private final int index;
	PackageRechargeClickListener(KcRechargeMain activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		// Nothing starts unless isLogin returns true.
		if (activity.isLogin(ResourceLookup.getStringRes(activity.context, "rechange_login"))) {
			Intent intent = new Intent();
			intent.putExtra("mmDescName", activity.rechargeTable[0][index]);
			intent.putExtra("mmPayType", activity.rechargeTable[1][index]);
			intent.putExtra("mmPayKind", activity.rechargeTable[2][index]);
			intent.putExtra("mmGoodsInfo", activity.rechargeTable[3][index]);

			intent.setClass(activity.context, KcRechargeOnline.class);
			activity.startActivity(intent);
		}
	}
}
