/*
 * Register button on the main welcome screen. A logged-in user sees the success dialog with
 * AppConstants.promptText and a go-login button; both the button and cancelling lead to KC2011.
 * Anyone else is sent to the manual register screen.
 */
package com.brasanix.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.brasanix.AppUtil;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;

final class MainRegisterButtonClickListener implements View.OnClickListener {

	final KcWelcomeNewMainActivity activity;
	MainRegisterButtonClickListener(KcWelcomeNewMainActivity kcweclomenowmain) {
		activity = kcweclomenowmain;
	}
	public final void onClick(View paramView) {
		// promptText is passed here without the blank check that AutoClaimHandler applies.
		if (activity.isLogin())

			AppUtil.showAlertDialog(ResourceLookup.getStringRes(activity.mContext, "welcome_main_registersucc_title"), AppConstants.promptText,
					new MainDialogOkListener(activity), activity.mContext, activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "welcome_main_registersucc_gologin")),new MainDialogCancelListener(activity));
		else {
			// Launched through the activity's mContext with no extras, so the register screen
			// opens without its regfail back button.
			Intent localIntent = new Intent(activity.mContext, KcWelcomeNewRegisterActivity.class);
			activity.mContext.startActivity(localIntent);
		} 
	}

}
