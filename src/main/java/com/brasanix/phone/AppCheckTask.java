/*
 * A timer task that sends message 3 to its monitor's handler on each run while the monitor has
 * seen neither a call start nor a call end.
 */
package com.brasanix.phone;

import java.util.TimerTask;

final class AppCheckTask extends TimerTask
{

	final PhoneStateMonitor owner;

	AppCheckTask(PhoneStateMonitor phonestatemonitor)
	{
		super();
		owner = phonestatemonitor;
	}

	@Override
	public final void run()
	{
		if (!owner.callStarted && !owner.callEnded){
			owner.handler.sendEmptyMessage(3);
		}
	}
}
