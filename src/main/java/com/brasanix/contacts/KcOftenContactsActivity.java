/*
 * Frequent-contacts tab that reloads the recent call-log groups each time it starts and builds a
 * new list adapter over them. dialContact is the static entry point for dialing the latest call of
 * the group at a given position. It passes the group's location and the parent activity to the
 * dialer.
 */
package com.brasanix.contacts;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;
import com.brasanix.base.CallLogGroup;
import com.brasanix.base.CallLogItem;
import com.brasanix.base.KcApplication;
import com.brasanix.data.KcCallLogManagement;
import com.brasanix.dial.CallDialer;

import java.util.List;

/**最常联系人列表
 */
public class KcOftenContactsActivity extends KcBaseActivity {
	private final String TAG = "KcOftenContactsActivity";
	
	private ListView listView;
	
	Context activityContext = this;
	/**
	 * Replaced in each onStart, so a position given to dialContact refers to the list loaded at
	 * the last start.
	 */
	List callLogGroups;
	
	/**对指定位置的常用联系人发送回拨请求*/
	static void dialContact(KcOftenContactsActivity activity, int i) {
		AppLog.info("KcOftenContactsActivity", "ContactsListActivity.getContact(int i)...");
		CallLogItem item = ((CallLogGroup) activity.callLogGroups.get(i)).getLatestCall();
		AppLog.info("CallScreenActivity", "常用联系人发送回拨请求");
		// A group without a latest call is skipped, and nothing is dialed.
		if (item != null) {
			AppLog.info("CallScreenActivity", "常用联系人拨号");
			CallDialer.dial(item.callName, item.callNumber, ((CallLogGroup) activity.callLogGroups.get(i)).getLocal(), activity.getParent());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceLookup.getLayoutRes(activityContext, "kc_often_contacts_list"));

		listView = (ListView)findViewById(ResourceLookup.getIdRes(activityContext, "callslog_lstView"));
		
		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		callLogGroups = KcCallLogManagement.getRecentCallLogs();
		
		OftenContactsAdapter adapter = new OftenContactsAdapter(this, this);
		listView.setAdapter(adapter);
	}
	
}
