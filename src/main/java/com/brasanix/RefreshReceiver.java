/*
 * Turns two broadcast actions into handler messages for the list activity. The refresh-list action
 * sends what=0 and the current-load-content action sends what=1; any other or null action is
 * ignored.
 */
package com.brasanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
	final KcBaseListActivity outerActivity;

	RefreshReceiver(KcBaseListActivity activity) {
		outerActivity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.yksd.refreshlistaction".equals(action)) {
			outerActivity.mBaseHandler.sendEmptyMessage(0);
		} else if ("com.yksd.currentloadcontentlistaction"
				.equals(action)) {
			outerActivity.mBaseHandler.sendEmptyMessage(1);
		}
	}
	
}
