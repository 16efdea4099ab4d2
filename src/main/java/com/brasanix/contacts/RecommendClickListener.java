/*
 * Opens the recommendation screen for the contact's registered number once the login check passes.
 */
package com.brasanix.contacts;

import android.content.Intent;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.recommend.KcMakeMoneyActivity;

/**
 * 推荐好友：去掉号码末尾的分号后打开推荐页面
 */
final class RecommendClickListener implements View.OnClickListener
{
	final KcContactDetailsActivity activity;

	RecommendClickListener(KcContactDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		String str = "";
		// Appends a semicolon and then strips the last one, leaving str equal to the number. A
		// null registeredNum becomes the text "null".
		str += (activity.registeredNum + ";");
		try
		{
			if (str.endsWith(";"))
			{
				str = str.substring(0, str.lastIndexOf(";"));
			}
		} catch (Exception e)
		{
		}

		if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext,"recommend_friends_prompt")))
		{
			Intent intent = new Intent(activity.mContext, KcMakeMoneyActivity.class);
			intent.putExtra("smscontact", str);
			activity.startActivity(intent);
		}
	}
}
