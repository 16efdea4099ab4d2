/*
 * Opens the find-password screen from the login screen and tags the intent with a register_goin
 * extra whose key and value are the same string.
 */
package com.brasanix.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.brasanix.service.KcFindPwdActivity;

final class FindPasswordClickListener implements View.OnClickListener {

	final KcWelcomeNewLoginActivity activity;
	
	FindPasswordClickListener(KcWelcomeNewLoginActivity kcweclomenowload) {
		activity = kcweclomenowload;
	}

	public final void onClick(View paramView) {
		Intent localIntent = new Intent(activity, KcFindPwdActivity.class);
		// setFlags replaces any flags already on the intent with this single value.
		localIntent.setFlags(67108864);
		localIntent.putExtra("register_goin" ,"register_goin");
		activity.startActivity(localIntent);
	}
}
