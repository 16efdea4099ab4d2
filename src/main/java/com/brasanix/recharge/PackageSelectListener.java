/*
 * When a spinner item is picked in KcRechargeAll, reads column position of goodsTable and stores
 * its price, goods type and quantity on the activity, along with their product as totalAmount.
 */
package com.brasanix.recharge;

import android.view.View;
import android.widget.AdapterView;

final class PackageSelectListener
		implements AdapterView.OnItemSelectedListener {
	final KcRechargeAll activity;

	PackageSelectListener(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.payKind.equals("701") && !activity.payKind.equals("702"))
			activity.payKind.equals("703");
		activity.selectedPrice = activity.goodsTable[1][position];
		activity.goodsType = activity.goodsTable[4][position];
		activity.buyNum = activity.goodsTable[2][position];
		// parseInt throws on non-numeric entries; e.g. price "30" times quantity "3" gives 90.
		activity.totalAmount = (Integer.parseInt(activity.selectedPrice) * Integer.parseInt(activity.buyNum));
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
