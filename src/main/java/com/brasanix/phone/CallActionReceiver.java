/*
 * A broadcast receiver that starts the call request on its call screen activity whenever any
 * broadcast reaches it, without reading the intent's contents.
 */
package com.brasanix.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CallActionReceiver extends BroadcastReceiver
{

	final KcCallScreenActivity activity;

	CallActionReceiver(KcCallScreenActivity callscreenactivity)
	{
		super();
		activity = callscreenactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		activity.startCall();
	}
}
