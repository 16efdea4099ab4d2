/*
 * Lists the frequent-contact groups plus one extra trailing row that holds an invite button. Each
 * contact row shows the name from its group's first call and wires two listeners: the call area
 * dials by position, and the rest opens the details page. Views are recycled through an
 * OftenContactViewHolder kept in the tag.
 */
package com.brasanix.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ResourceLookup;
import com.brasanix.base.CallLogGroup;
import com.brasanix.base.CallLogItem;

  final class OftenContactsAdapter extends BaseAdapter {
    	
	private LayoutInflater inflater;
	final KcOftenContactsActivity activity;
	public OftenContactsAdapter(KcOftenContactsActivity kcOftenContactsActivity,
			Context context) {
		super();
		this.activity = kcOftenContactsActivity;
		inflater=LayoutInflater.from(context);
	}

	public final int getCount() {
		// The extra row is for the invite button: three groups give a count of four, and with no
		// group list there are no rows at all.
		return this.activity.callLogGroups == null?0:(this.activity.callLogGroups.size()+1);
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CallLogItem cli= null;
		// Only the last position leaves cli null; with four rows, position 3 gives 3+1 == 4 and
		// becomes the invite row.
		if((position+1)!=getCount()){
			cli=(CallLogItem) ((CallLogGroup) this.activity.callLogGroups.get(position)).getFirstItem();
		}
		
	
		OftenContactViewHolder holder=null;
		if(convertView==null){
			holder=new OftenContactViewHolder(activity,(byte) 0);
			convertView=inflater.inflate(ResourceLookup.getLayoutRes(this.activity.activityContext,"kc_often_contacts_item"), null);
			holder.layout=(LinearLayout)(convertView.findViewById(ResourceLookup.getIdRes(this.activity.activityContext,"callslog_often")));
			holder.nameText=(TextView)(convertView.findViewById(ResourceLookup.getIdRes(this.activity.activityContext,"callslog_contactnametv")));
			holder.callLayout=(LinearLayout)(convertView.findViewById(ResourceLookup.getIdRes(this.activity.activityContext,"callslog_call")));
			holder.inviteButton=(Button)(convertView.findViewById(ResourceLookup.getIdRes(this.activity.activityContext,"often_yqhy_button")));
		}
		else{
			holder=(OftenContactViewHolder)convertView.getTag();
		}
		
		/*
		 * 最后一行显示
		 */
		if(cli==null){
			// Hides the contact views so that a recycled contact row shows only the button.
			holder.inviteButton.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.GONE);
			holder.callLayout.setVisibility(View.GONE);
			holder.inviteButton.setOnClickListener(new MakeMoneyClickListener (this));
		}
		else{
			holder.inviteButton.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.callLayout.setVisibility(View.VISIBLE);
			
			// Falls back to the number when the name is null or empty.
			if(cli.callName != null&&cli.callName.length()>0){
				holder.nameText.setText(cli.callName);
			}
			else{
				holder.nameText.setText(cli.callNumber);
			}
			
			holder.callLayout.setOnClickListener(new DeleteRecordClickListener(this,position));
			holder.layout.setOnClickListener(new ContactDetailsOpenListener(this,position));
		}
		
		// The tag is set on both new and recycled rows, so it always holds the holder that the
		// next bind reads back.
		convertView.setTag(holder);
		
		
		return convertView;
	}

}
