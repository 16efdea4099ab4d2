/*
 * A broadcast receiver that, on the first broadcast it receives, gets the telephony manager and
 * registers its CallStateListener for call state changes. Later broadcasts to the same instance do
 * nothing while the manager is set.
 */
package com.brasanix.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brasanix.base.AppLog;

public  class PhoneBroadcastReceiver extends BroadcastReceiver{

	private final String logTag="IncomingCallListener";
	TelephonyManager telephonyManager;
	PhoneStateListener stateListener = new CallStateListener(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		// A non-null telephonyManager marks that this instance has already registered, and
		// CallStateListener later uses the same manager to unregister.
		if (telephonyManager==null) {
			AppLog.info(logTag,"\u9759\u6001\u6ce8\u518c\u542f\u52a8\u76d1\u542c");
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(stateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
		
	}

}
