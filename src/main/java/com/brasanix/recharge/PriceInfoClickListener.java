/*
 * Opens KcHtmlActivity on the bundled asset page price.html, with a title and a "flag" extra
 * holding the string "true"; unlike the recharge buttons, no login check is made.
 */
package com.brasanix.recharge;

import android.content.Intent;
import android.view.View;

import com.brasanix.KcHtmlActivity;

final class PriceInfoClickListener
		implements View.OnClickListener {
	final KcRechargeMain activity;

	PriceInfoClickListener(KcRechargeMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("flag", "true");
		intent.putExtra("url", "file:///android_asset/price.html");
		intent.putExtra("title", "资费说明");
		intent.setClass(activity.context, KcHtmlActivity.class);
		activity.startActivity(intent);
	}
}
