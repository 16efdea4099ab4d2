/*
 * Turns the details activity's nums list into rows, each showing a call icon, the number, and the
 * local name from locals at the same index. Rows are recycled through a ContactDetailsViewHolder
 * kept in the view tag, and every bind attaches a new CallClickListener for that row.
 */
package com.brasanix.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;

final class ContactDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final KcContactDetailsActivity activity;

	public ContactDetailsAdapter(KcContactDetailsActivity kcContactDetailsActivity,
			Context context) {
		super();
		this.activity = kcContactDetailsActivity;
		inflater=LayoutInflater.from(context);
	}

	public final int getCount() {
		// A null nums list gives an empty list instead of an exception.
		return this.activity.nums == null ? 0 : this.activity.nums.size();
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		String phoneNum = (String) activity.nums.get(position);
		
		
		/*
		 * 查询本地
		 */
		String local="";
		// If locals is absent or shorter than nums, the read fails and the local name stays empty,
		// so the row still shows its number.
		try{
		local = (String) activity.locals.get(position);
		}
		catch(Exception e)
		{
			// no local name for this number
		}
		
		AppLog.info("KcContactDetailsActivity", "phoneNum="+phoneNum+"localName="+local);
		ContactDetailsViewHolder holder=null;
		// A new row is inflated and its four views are cached in a holder set as the tag; a
		// recycled row reads that holder back.
		if(convertView==null)
		{
			holder=new ContactDetailsViewHolder(activity,(byte) 0);
			convertView=inflater.inflate(ResourceLookup.getLayoutRes(this.activity.mContext,"kc_contact_details_item"), null);
			
			
			holder.infoLayout=(LinearLayout) (convertView.findViewById(ResourceLookup.getIdRes(this.activity.mContext,"contact_info")));
			
			holder.contactImage=(ImageView) (convertView.findViewById(ResourceLookup.getIdRes(this.activity.mContext,"contact_image")));
			
			holder.numberText=(TextView)(convertView.findViewById(ResourceLookup.getIdRes(this.activity.mContext,"contact_number")));
			
			holder.localText=(TextView)(convertView.findViewById(ResourceLookup.getIdRes(this.activity.mContext,"contact_local")));
			
			
			convertView.setTag(holder);
		}
		else{
			holder=(ContactDetailsViewHolder)(convertView.getTag());
		}
		
		holder.contactImage.setImageResource(ResourceLookup.getDrawableRes(this.activity.mContext,"kc_dia_callicon_press"));
		holder.numberText.setText(phoneNum);
		
		holder.localText.setText(local);
	
		
		// The listener is replaced on every bind, so a recycled row dials the number it now shows,
		// not the one it showed before.
		holder.infoLayout.setOnClickListener(new CallClickListener (this,phoneNum,local));
		
			
		return convertView;
	}

}
