/*
 * Background wait after a register submit. It polls SettingsStore.isLoggedIn once per second for
 * up to 30 seconds, records the elapsed time, tears down the progress dialog, then posts the
 * outcome to the activity's base handler. Code 4 means a login with prompt text, 3 a login without
 * it, and 2 no login, and handleBaseMessage turns each into the matching dialog.
 */
package com.brasanix.sildingscreen;

import android.os.Bundle;
import android.os.Message;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.SettingsStore;

final class RegisterWaitRunnable implements Runnable {
	final KcWelcomeNewRegisterActivity activity;
	
	RegisterWaitRunnable(KcWelcomeNewRegisterActivity kcweclomenowload) {
		activity = kcweclomenowload;
	}
	public final void run() {
		try {
			activity.waitStartMillis = System.currentTimeMillis();
			
			// The deadline is measured from waitStartMillis, so an interrupted sleep only shortens
			// one pause, not the overall 30-second limit.
			while(System.currentTimeMillis() - activity.waitStartMillis < 1000 * 30) {
				if(SettingsStore.isLoggedIn(activity.mContext)) break;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// Stat 2003 gets milliseconds since the button press, so it includes the poll plus any
			// delay before the poll began.
			AppConstants.recordStat(2003, System.currentTimeMillis() - activity.registerStartMillis );
			activity.dismissProgressDialog();
			activity.countdown = 30;
			// Nulling the dialog stops the 101 countdown, which re-posts only while
			// mProgressDialog is non-null.
			activity.mProgressDialog = null;
			Message message;
			// Login state is read again here, and non-blank promptText from handleKcBroadcast
			// selects code 4.
			if(SettingsStore.isLoggedIn(activity.mContext) && (AppConstants.promptText != null && AppConstants.promptText.trim().length() > 0))	{
				message = activity.mBaseHandler.obtainMessage();
				message.what = 4;
				Bundle bundle = new Bundle();
				bundle.putString("msg",AppConstants.promptText);
				message.setData(bundle);
				activity.mBaseHandler.sendMessage(message);
			}
			else if(SettingsStore.isLoggedIn(activity.mContext)) {
				message = activity.mBaseHandler.obtainMessage();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putString("msg",activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "welcome_main_olduser")));
				message.setData(bundle);				
				activity.mBaseHandler.sendMessage(message);
			}else {
				message = activity.mBaseHandler.obtainMessage();
				message.what = 2;
				Bundle bundle = new Bundle();
				// The failure text is resolved here, so handleBaseMessage only reads it from the
				// bundle.
				bundle.putString("msg",activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "welcome_main_registerfailure")));
				message.setData(bundle);
				activity.mBaseHandler.sendMessage(message);
			}
			
		} catch (Exception e) {
			// An exception, such as one from a resource lookup, is printed, and no message is sent
			// after it, so no result dialog appears.
			e.printStackTrace();
		}
	}
}
