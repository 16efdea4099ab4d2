/*
 * Points the contacts-select activity's phone and item lists at the current KcCoreService lists
 * when its registered broadcast arrives. Only references are assigned, so later changes to those
 * service lists show in the activity.
 */
package com.brasanix.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.KcCoreService;

final class BatchDataReceiver extends BroadcastReceiver
{

	BatchDataReceiver(KcContactsSelectActivity kcContactsSelectActivity)
	{
		activity = kcContactsSelectActivity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		activity.allPhones = KcCoreService.loadedItems;
		activity.allItems = KcCoreService.syncQueue;
	}

	final KcContactsSelectActivity activity;
}
