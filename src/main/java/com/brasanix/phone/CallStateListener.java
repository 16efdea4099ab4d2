/*
 * Reacts to telephony call state changes for the phone broadcast receiver. It sets the shared
 * hung-up flag on idle, and on offhook only when a callback call was requested. It stamps the call
 * time when a requested call starts ringing. After handling a single state change, it unregisters
 * itself through the receiver's telephony manager.
 */
package com.brasanix.phone;

import android.telephony.PhoneStateListener;

import com.brasanix.base.AppLog;

final class CallStateListener extends PhoneStateListener
{
	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		switch (state) 
			{
			// The values 0, 1 and 2 match TelephonyManager's idle, ringing and offhook call
			// states.
			case 0:
				PhoneStateMonitor.hungUp = true;
                AppLog.info("IncomingCallListener","静态注册挂断");
				break;
			case 2:
				try {
					if (KcCallScreenActivity.callRequested) {
						PhoneStateMonitor.hungUp = true;
						// Clearing the flag means only the first offhook after an accepted request
						// sets hungUp.
						KcCallScreenActivity.callRequested = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				AppLog.info("IncomingCallListener","静态注册接通");
				break;
			case 1:
				AppLog.info("IncomingCallListener","静态注册获得来电号码:" + incomingNumber);
				if (KcCallScreenActivity.callRequested) {
					KcCallScreenActivity.lastCallTime = System.currentTimeMillis();
                }
				 break;
			default:
				break;
			}
		// Stops further call state callbacks after this one.
		if (receiver.telephonyManager != null) {
			AppLog.info("IncomingCallListener","取消监听");
			receiver.telephonyManager.listen(receiver.stateListener, PhoneStateListener.LISTEN_NONE);
        }
	}

	final PhoneBroadcastReceiver receiver;

	CallStateListener(PhoneBroadcastReceiver phonebroadcastreceiver)
	{
		super();
		receiver = phonebroadcastreceiver;
	}
}
