/*
 * Runs the main welcome screen's automatic claim flow from its message queue. Message 0 opens a
 * progress dialog, starts a LoginWaitThread and begins message 101. Message 101 ticks the shared
 * countdown once per second while the dialog exists. LoginWaitThread later posts 102 when no login
 * happened, which shows a toast. It posts 103 when a login did happen, which shows the server
 * prompt or the old-user text.
 */
package com.brasanix.sildingscreen;

import android.os.Handler;
import android.os.Message;

import com.brasanix.AppUtil;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;

final class AutoClaimHandler extends Handler {

	final KcWelcomeNewMainActivity activity;

	AutoClaimHandler(KcWelcomeNewMainActivity kcweclomenowmain) {
		activity = kcweclomenowmain;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.loadProgressDialog("注册领取中，请稍候...(" + activity.countdown + ")");
			// The thread is stored on the activity and the tick loop starts at once, so the
			// displayed number counts down while the thread polls.
			activity.thread = new LoginWaitThread(activity);
			activity.thread.start();
			activity.handler.sendEmptyMessage(101);
			break;
		case 101:
			// The countdown stops at 1, and the dialog is dismissed on that tick. The re-post
			// below runs only while mProgressDialog is non-null.
			if (activity.countdown > 1) {
				activity.countdown -= 1;
			} else {
				activity.dismissProgressDialog();
			}
			if (activity.mProgressDialog != null) {
				activity.mProgressDialog.setMessage("注册领取中，请稍候..."
						+ "(" + activity.countdown + ")");
				activity.handler
						.sendEmptyMessageDelayed(101, 1000);
			}
			break;
		case 102:
			activity.mToast
					.show("自动领取话费失败,请手动填写号码领取话费...");
			break;
		case 103:
			// The prompt text is shown only when it is non-blank. Otherwise a logged-in user gets
			// the old-user string, and a user who is not logged in gets no dialog.
			if (activity.isLogin() && AppConstants.promptText != null
					&& AppConstants.promptText.trim().length() > 0)
				AppUtil.showAlertDialog(ResourceLookup
						.getStringRes(activity.mContext,
								"welcome_main_registersucc_title"),
						AppConstants.promptText,
						new MainDialogOkListener(activity),
						activity.mContext,
						activity.getResources()
								.getString(
										ResourceLookup
												.getStringRes(
														activity.mContext,
														"welcome_main_registersucc_gologin")),
						new MainDialogCancelListener(activity));
			else if (activity.isLogin()) {
				activity.showRegisterSuccessDialog(activity.getResources()
						.getString(
								ResourceLookup.getStringRes(
										activity.mContext, "welcome_main_olduser")));
			}
		}

	}
}
