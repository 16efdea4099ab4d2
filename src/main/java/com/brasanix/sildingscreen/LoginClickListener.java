/*
 * Login button handler for the login screen. A user who is already logged in goes straight to
 * KC2011 and this screen finishes. Otherwise the account, with spaces stripped, and the password
 * must both be non-empty before a progress dialog is shown and sendLoginRequest is called.
 */
package com.brasanix.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.brasanix.KC2011;

final class LoginClickListener implements View.OnClickListener {

	final KcWelcomeNewLoginActivity activity;
	
	LoginClickListener(KcWelcomeNewLoginActivity kcweclomenowload) {
		activity = kcweclomenowload;
	}

	public final void onClick(View paramView) {
		 if (activity.isLogin()) {
	            activity.finish();
	            Intent localIntent = new Intent();
	            localIntent.setClass(activity.mContext, KC2011.class);
	            activity.startActivity(localIntent);
	        } else {
	            // The password is kept on the activity as pwd, while the account is only passed to
	            // the request.
	            String account = activity.accountEdit.getText().toString().replaceAll(" ", "");
	            activity.pwd = activity.passwordEdit.getText().toString();
	            // An empty account is reported first, so an empty password is only reported once
	            // an account is entered.
	            if ((account == null) || (account.length() <= 0)) {
	                activity.mToast.show("请输入帐号");
	            } else {
	                if ((activity.pwd != null) && (activity.pwd.length() > 0)) {
	                    // Any earlier progress dialog is dismissed before the new one is loaded.
	                    activity.dismissProgressDialog();
	                    activity.loadProgressDialog("正在登录,请稍候...");
	                    KcWelcomeNewLoginActivity.sendLoginRequest(activity, account, activity.pwd);
	                } else {
	                    activity.mToast.show("请输入密码");
	                } 
	            } 
	        } 
	}
}
