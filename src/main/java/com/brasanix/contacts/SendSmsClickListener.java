/*
 * Creates a shortcut for the contact's first number, with its first location or an empty one.
 * Nothing happens when the contact has no number.
 */
package com.brasanix.contacts;

import android.view.View;

import com.brasanix.AppUtil;

/**
 * 创建联系人快捷方式
 */
final class SendSmsClickListener implements View.OnClickListener
{
	final KcContactDetailsActivity activity;

	SendSmsClickListener(KcContactDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.nums != null && activity.nums.size() > 0) 
			{
				// A null or empty locals list falls back to an empty location string.
				if (activity.locals == null || activity.locals.isEmpty()) 
					{
						AppUtil.createShortcut(activity.mContext, activity.name, (String) activity.nums
								.get(0), "");
					}
				else 
					{
					AppUtil.createShortcut(activity.mContext, activity.name, (String) activity.nums
							.get(0),
							(String) activity.locals.get(0));
					}
				}
	}
}
