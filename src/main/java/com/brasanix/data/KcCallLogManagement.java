/*
 * Static helpers that copy the core service's shared call log groups and sort the copy either by
 * the time of each group's first item or by item count. Number lookup goes to an SDK adapter
 * created once when the class loads.
 */
package com.brasanix.data;

import android.content.Context;
import android.os.Build;

import com.brasanix.base.AppLog;
import com.brasanix.base.CallLogGroup;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SdkAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KcCallLogManagement extends KcbaseContentActivity {
	
	public static SdkAdapter kcHelper = SdkAdapter.create();
	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	
	/*
	Sorts the call log groups by the time of their first entry, newest first.
	*/
	public static void sortCallLogsByTime()
	{
		List<CallLogGroup> lst = new ArrayList<CallLogGroup>();
		// Sorting a copy leaves the service's own list in its original order.
		lst.addAll(KcCoreService.callLogGroups);			
		Collections.sort(lst, new CallLogTimeComparator());
		// The sorted result is not returned; pendingContacts is cleared and refilled, so callers
		// read the time order from there.
		KcCoreService.pendingContacts.clear();				
		KcCoreService.pendingContacts.addAll(lst);
	}
	
	public static String[] queryNumbers(Context ctx, String name) {
		return kcHelper.query(ctx, name);
	}
	
	/*
	Returns at most 8 call log groups, the ones with the most entries first.
	*/
	public static List getRecentCallLogs() {
		List<CallLogGroup> lst = new ArrayList<CallLogGroup>();
		List<CallLogGroup> tmpCallLogs = new ArrayList<CallLogGroup>();
		tmpCallLogs.addAll(KcCoreService.callLogGroups);
		Collections.sort(tmpCallLogs, new CallLogCountComparator());
		AppLog.info("KcCallLogManagement","tmpCallLogs.size()="+tmpCallLogs.size());
		if (tmpCallLogs.size() > 8) {
			// subList returns a view backed by tmpCallLogs; e.g. 12 groups yield the first 8 by
			// count, while 5 groups yield all 5.
			lst = tmpCallLogs.subList(0, 8);
		} else {
			lst = tmpCallLogs.subList(0, tmpCallLogs.size());
		}		
		AppLog.info("KcCallLogManagement","lst()="+lst.size());
		return lst;
	}

}
