/*
 * Submit handler for the manual register screen. A logged-in user goes straight to KC2011;
 * otherwise the typed number, with spaces removed, must have at least 11 characters. An accepted
 * number starts the progress dialog and its 101 countdown, launches RegisterWaitRunnable and
 * records a stat. It then re-registers the activity's receiver for com.kc.logic.register and asks
 * KcCoreService to run that action with the phone, invite code and sign.
 */
package com.brasanix.sildingscreen;

import android.content.IntentFilter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasanix.AppConfig;
import com.brasanix.KC2011;
import com.brasanix.KcBaseLibActivity;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;

final class PhoneRegisterClickListener implements View.OnClickListener {
	final KcWelcomeNewRegisterActivity activity;
	
	PhoneRegisterClickListener(KcWelcomeNewRegisterActivity kcweclomenowload) {
		activity = kcweclomenowload;
	}

	public final void onClick(View paramView) {
		if(activity.isLogin()){
			activity.finish();
			Intent localIntent = new Intent();
			localIntent.setClass(activity.mContext, KC2011.class);
			activity.startActivity(localIntent);
		}else{
		  String phoneNumber = activity.phoneEditText.getText().toString().replaceAll(" ", "");
	        // Only the length is checked, so any 11 or more characters pass; for example "138 0000
	        // 0000" becomes 13800000000 and is accepted.
	        if (phoneNumber == null || phoneNumber.length() < 11 ) {
	            activity.mToast.show("请输入新手机号");
	            return;
	        }
	        activity.dismissProgressDialog();
	        activity.countdown = 30;
	        activity.loadProgressDialog("注册领取中，请稍候 ...(" + activity.countdown + ")");
	        // The user cannot cancel the dialog; it is dismissed by RegisterWaitRunnable or by
	        // Back in onKeyDown.
	        activity.mProgressDialog.setCancelable(false);
	        // Starts the once-per-second countdown in handleBaseMessage.
	        activity.mBaseHandler.sendEmptyMessage(101);
	        activity.startRegisterWait();
	        // Recorded in seconds for stat 1002; RegisterWaitRunnable later subtracts the
	        // millisecond value for stat 2003.
	        activity.registerStartMillis = System.currentTimeMillis();
	        AppConstants.recordStat(1002, activity.registerStartMillis / 1000);
	        Bundle bundle = new Bundle();
            bundle.putString("action", "com.kc.logic.register");
            bundle.putString("phone", phoneNumber);
            bundle.putString("invite", AppConfig.inviteCode);
            // The sign is the MD5 hex of the phone number followed by a fixed suffix string.
            bundle.putString("sign",
                    Md5Util.md5Hex(new StringBuilder(String.valueOf(phoneNumber)).append("SIGN_SALT_PLACEHOLDER")
                            .toString()));
            // Any receiver registered earlier is removed before a new one for
            // com.kc.logic.register is set, so each submit gets a fresh kcBroadcastReceiver.
            activity.unregisterKcBroadcast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.kc.logic.register");
            activity.kcBroadcastReceiver = activity.new KcBroadcastReceiver(activity);
            KcCoreService.registerAppReceiver(activity, activity.kcBroadcastReceiver, intentFilter);
            Intent intent = new Intent(activity, KcCoreService.class);
            intent.putExtras(bundle);
            // The request's parameters travel as extras on the service intent.
            activity.startService(intent);

		}
	}
}
