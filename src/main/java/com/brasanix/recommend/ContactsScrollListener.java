/*
 * Keeps the A–Z index bar in step with the contact list while it scrolls. It reads the sort key of
 * the group entry at the top of the list and highlights the letter button that matches, clearing
 * the previous highlight. selectedLetterViewId holds the highlighted button id, and -100 means no
 * button is highlighted. Any change of scroll state hides the activity's shared custom keyboard.
 */
package com.brasanix.recommend;

import android.view.View;
import android.widget.AbsListView;

import com.brasanix.ResourceLookup;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.ContactItem;

final class ContactsScrollListener
	implements android.widget.AbsListView.OnScrollListener
{

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if(KcCoreService.contactGroups == null)
			return;
		int groupSize = KcCoreService.contactGroups.size();
		// At the very top of the list, the hint popup is hidden and any highlight is removed.
		if(firstVisibleItem == 0)
		{
			if(activity.popupHint != null)
				activity.popupHint.setVisibility(View.INVISIBLE);
			if(activity.selectedLetterViewId != -100)
				activity.findViewById(activity.selectedLetterViewId).setBackgroundResource(ResourceLookup.getDrawableRes(activity.mContext, "transparent"));
		} else
		if(KcCoreService.contactGroups != null && activity.popupHint != null)
		{
			if(groupSize <= 0)
				return;
			try
			{
				// The list row is one ahead of the group index, so first visible row 5 reads entry
				// 4. An out-of-range index or an empty sort key throws, and the exception is
				// caught below.
				String visibleFirstStr = ((ContactItem)KcCoreService.contactGroups.get(firstVisibleItem - 1)).sortKey;
				activity.currentLetter = visibleFirstStr.substring(0, 1);
				for(int i = 1; i < activity.azLetters.length; i++)
				{
					if(!activity.currentLetter.equals(activity.azLetters[i]) || activity.azButtonIds[i] == activity.selectedLetterViewId)
						continue;
					if(activity.selectedLetterViewId != -100)
						activity.findViewById(activity.selectedLetterViewId).setBackgroundResource(ResourceLookup.getDrawableRes(activity.mContext, "transparent"));
					activity.selectedLetterViewId = activity.azButtonIds[i];
					activity.findViewById(activity.azButtonIds[i]).setBackgroundResource(ResourceLookup.getDrawableRes(activity.mContext, "ic_hit_point"));
					break;
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void onScrollStateChanged(AbsListView absListView, int scrollState)
	{
		KcContactsSelectActivity.keyboardLayout.setVisibility(View.GONE);
	}

	ContactsScrollListener(KcContactsSelectActivity kcContactsSelectActivity)
	{
		activity = kcContactsSelectActivity;
	}

	final KcContactsSelectActivity activity;
}
