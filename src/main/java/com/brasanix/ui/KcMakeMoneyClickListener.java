/*
 * Opens the make-money screen only when activity.isLogin returns true. It passes isLogin the id of
 * the recommend-friends prompt string; when isLogin returns false, nothing more happens in this
 * listener.
 */
package com.brasanix.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.ResourceLookup;
import com.brasanix.recommend.KcMakeMoneyActivity;

final class KcMakeMoneyClickListener implements OnClickListener {
	final KcMoreActivity activity;

	KcMakeMoneyClickListener(KcMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext,"recommend_friends_prompt"))) {
			Intent intent = new Intent(activity.mContext, KcMakeMoneyActivity.class);
			activity.startActivity(intent);
		}

	}
}
