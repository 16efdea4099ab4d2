/*
 * Starts the first sign-in screen only when activity.isLogin accepts the sign-in prompt string id.
 * Before starting it, the listener saves the click time and records a stat.
 */
package com.brasanix.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.service.KcSigninFirstActivity;

final class KcSigninClickListener implements OnClickListener {
	final KcMoreActivity activity;

	KcSigninClickListener(KcMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext,"sign_in_login_prompt"))) {
			activity.signinTime = System.currentTimeMillis();
			// recordStat gets the fixed code 1123 and the time in whole seconds. For example,
			// 12345 ms becomes 12 by integer division.
			AppConstants.recordStat(1123, activity.signinTime/1000L);
			Intent intent = new Intent(activity.mContext, KcSigninFirstActivity.class);
			activity.startActivity(intent);
		}

	}
}
