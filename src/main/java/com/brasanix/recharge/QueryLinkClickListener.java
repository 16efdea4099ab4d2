package com.brasanix.recharge;

import android.content.Intent;
import android.view.View;

import com.brasanix.KcHtmlActivity;
import com.brasanix.base.SettingsStore;

/**
 * "点此查询": opens the UnionPay online-payment site (bank list) in KcHtmlActivity. The address
 * comes from the server config (defaultconfig.bootini.url_online, kept as prefs UpompWebsite).
 */
final class QueryLinkClickListener
		implements View.OnClickListener {
	final KcRechargeOnline activity;

	QueryLinkClickListener(KcRechargeOnline activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String url = SettingsStore.getString2(activity.mContext, "UpompWebsite");
		if (url == null || url.length() == 0) {
			activity.mToast.show("暂时无法获取支持的银行列表，请稍后再试");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("flag", "true");
		intent.putExtra("url", url);
		intent.putExtra("title", "银联在线支付");
		intent.setClass(activity.mContext, KcHtmlActivity.class);
		activity.startActivity(intent);
	}
}
