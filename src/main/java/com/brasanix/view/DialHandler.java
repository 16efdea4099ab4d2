/*
 * Runs UI work on its looper thread, chosen by message number. 0 shows a number-format toast. 1
 * shows dialog 0 only while the activity is still marked valid. 2 re-sorts the call logs and binds
 * a fresh adapter to the call-log list. 3 dismisses the progress dialog if one exists.
 */
package com.brasanix.view;

import android.os.Handler;
import android.os.Message;

import com.brasanix.ResourceLookup;
import com.brasanix.data.KcCallLogManagement;
import com.brasanix.view.adapter.CallLogAdapter;

final class DialHandler extends Handler {

	private final KcDialActivity activity;

	DialHandler(final KcDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 0:
			activity.toastHelper.show("被叫号码格式不对，请核实后再拨.");

			break;
		case 1:
			// 界面未销毁时才显示对话框。
			if ("valid".equals(activity.dialState)) {
				activity.showDialog(0);
			}
			break;
		case 2:
			KcCallLogManagement.sortCallLogsByTime();
			activity.callLogAdapter = new CallLogAdapter(activity.context);
			activity.callLogListView.setAdapter(activity.callLogAdapter);

			activity.callLogListView.setDivider(activity.getResources().getDrawable(
					ResourceLookup.getDrawableRes(activity.context, "ic_list_dividing_line")));

			break;
		case 3:
			if (activity.progressDialog != null){
				activity.progressDialog.dismiss();
			}
			break;
		}
	}

}
