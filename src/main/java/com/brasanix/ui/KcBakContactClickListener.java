/*
 * Opens the contact backup screen when NetUtil reports a network connection. Otherwise it shows
 * the no-network message through the owning activity's toast and starts nothing.
 */
package com.brasanix.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.ResourceLookup;
import com.brasanix.base.NetUtil;
import com.brasanix.service.KcBakContactActivity;

final class KcBakContactClickListener implements
OnClickListener {
	final KcMoreActivity activity;
	KcBakContactClickListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (final View v) {
		// 判断网络是否存在
		if(NetUtil.isNetworkAvailable(activity.mContext)){
			Intent intent=new Intent(activity.mContext,KcBakContactActivity.class);
			activity.startActivity(intent);
		}else{
			// The message id is resolved by resource name with the activity's context, then turned
			// into text with getString.
			activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext,"not_network_connon_msg")));
		}
		
	}
}
