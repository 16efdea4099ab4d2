/*
 * Dials the number tapped in the details page's number list as a callback request. It uses the
 * page's contact name, the tapped number and the matching location when one exists.
 */
package com.brasanix.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.dial.CallDialer;

/**
 * 点击号码发送回拨请求
 */
final class DialItemClickListener implements AdapterView.OnItemClickListener
{
	final KcContactDetailsActivity activity;

	DialItemClickListener(KcContactDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The source code is set before CallDialer.dial runs, so the dial call sees this page's
		// value.
		AppConstants.callSourceCode = 1028;
		
		// position indexes nums and locals together; locals may hold fewer entries than nums.
		String num = (String)activity.nums.get(position);
		String local = position < activity.locals.size() ? (String)activity.locals.get(position) : "";

		AppLog.info("CallScreenActivity", "联系人详情发送回拨请求");
		CallDialer.dial(activity.name, num, local, activity.mContext);
	}
}
