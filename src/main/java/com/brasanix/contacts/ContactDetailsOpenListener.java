/*
 * Opens the details page for one frequent-contacts row. It takes the name from the group's first
 * call, looks up that name's numbers, and starts KcContactDetailsActivity with the numbers, the
 * name and the group name as extras.
 */
package com.brasanix.contacts;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.base.CallLogGroup;
import com.brasanix.data.KcCallLogManagement;

import java.util.ArrayList;

final class ContactDetailsOpenListener implements OnClickListener{
    

	ContactDetailsOpenListener(OftenContactsAdapter oftenContactsAdapter, int position) {
		
		this.adapter = oftenContactsAdapter;
		this.position = position;
	}

    private final int position;
	final OftenContactsAdapter adapter;
	@Override
	public final void onClick(View view) {
		String name=((CallLogGroup)(this.adapter.activity.callLogGroups.get(position))).getFirstItem().callName;
		
		String []  s=KcCallLogManagement.queryNumbers(this.adapter.activity.activityContext, name);
		ArrayList<String> listnumber=new ArrayList<String>();
		// When no numbers are found, the name itself becomes the only entry, so a name with no
		// stored numbers gives NUMS = [name] and the details page shows one row.
		if(s.length==0)
		{
			s=new String[]{name};
		}
		for(int index=0;index<s.length;index++)
		{
			listnumber.add(s[index]);
		}
		
	
		Intent intent=new Intent(this.adapter.activity.activityContext,KcContactDetailsActivity.class);
		intent.putExtra("NUMS", listnumber);
		intent.putExtra("CONTACTDETAILS", true);
		intent.putExtra("ISSHOWMENU", false);
		intent.putExtra("NAME", name);
		intent.putExtra("LOCAL", ((CallLogGroup)(this.adapter.activity.callLogGroups.get(position))).getName());
		this.adapter.activity.activityContext.startActivity(intent);
		
	}

}
