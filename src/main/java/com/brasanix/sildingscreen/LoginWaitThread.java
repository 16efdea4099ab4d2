/*
 * Background poll for the main screen's automatic claim: it checks login once per second for up to
 * 30 seconds, then reports through the activity's handler. On failure it posts 102 and opens the
 * register screen with regfail true; on success it posts 103 for the prompt dialog.
 */
package com.brasanix.sildingscreen;

import android.content.Intent;
import android.os.Message;

final class LoginWaitThread extends Thread {

	
	final KcWelcomeNewMainActivity activity;
	LoginWaitThread(KcWelcomeNewMainActivity kcweclomenowmain) {
		activity = kcweclomenowmain;
	}
	
		public final void run() {
			 
			Long l = System.currentTimeMillis();
			while (true) {
				// Elapsed time is measured from the start, so the loop ends after about 30 checks
				// or on the first logged-in check.
				if (System.currentTimeMillis() - l >= 30000L)
					break;
				if (activity.isLogin())
					break;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
					// An interruption is printed and the loop keeps going; only time or login ends
					// it.
					e1.printStackTrace();
				}
			}

			activity.dismissProgressDialog();
			activity.countdown = 30;
			
			if (!activity.isLogin()) {
				Message msg = new Message();
				msg.what = 102;
				activity.handler.sendMessage(msg);
				Intent localIntent = new Intent(activity.mContext,KcWelcomeNewRegisterActivity.class);
				localIntent.putExtra("regfail" ,true);
				activity.startActivity(localIntent);
			} else {
				Message msg = new Message();
				msg.what = 103;
				activity.handler.sendMessage(msg);
			}

		}
}
