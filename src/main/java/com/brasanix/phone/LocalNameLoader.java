/*
 * Looks up the local name for the activity's called number and posts it back to the activity's
 * handler as message 100 under the key local, where the label is set. It is started on its own
 * thread from onCreate.
 */
package com.brasanix.phone;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.brasanix.base.PinyinUtil;

final class LocalNameLoader
	implements Runnable
{

	@Override
	public final void run()
	{
		String s = owner.calledNumber;
		Context context = owner.mContext;
		String s1 = PinyinUtil.getLocalName(s);
		Message message = owner.mBaseHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("local", s1);
		message.setData(bundle);
		message.what = 100;
		owner.mBaseHandler.sendMessage(message);
	}

	final KcCallScreenActivity owner;

	LocalNameLoader(KcCallScreenActivity callscreenactivity)
	{
		super();
		owner = callscreenactivity;
	}
}
