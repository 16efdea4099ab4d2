/*
 * Supplies the rows of the past-calls list on the contact details page. The activity passes a list
 * through setItems: either the first three calls or all of them. Each row shows a call-type icon,
 * a time, and either the cost and length or a callback label. Row backgrounds are chosen from the
 * size of the activity's allCalls list, not from the size of the list being shown. callTimestamp
 * is parsed with Long.valueOf, so it must hold a decimal number or getView throws
 * NumberFormatException.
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

import com.brasanix.AppUtil;
import com.brasanix.ResourceLookup;
import com.brasanix.base.CallLogItem;

import java.util.ArrayList;

/**
 * 往期通话信息，详情适配器
 */
final class CallLogDetailsAdapter extends BaseAdapter
{
	/**
	 * Raw list of CallLogItem objects. It is null until setItems is called, and getCount and
	 * getItem treat null as an empty list.
	 */
	private ArrayList items;

	final KcContactDetailsActivity activity;

	private LayoutInflater mInflater;

	public CallLogDetailsAdapter(KcContactDetailsActivity activity, Context context) 
	{
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
	}

	public void setItems(ArrayList items) 
	{
		this.items = items;
	}

	@Override
	public int getCount() 
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		CallLogDetailsHolder holder;
		
		// A row is inflated and its five views cached in a holder only when no recycled view is
		// given. Recycled rows reuse the holder stored in their tag.
		if (convertView == null) 
			{
				holder = new CallLogDetailsHolder(activity);
				
				convertView = mInflater.inflate(ResourceLookup
						.getLayoutRes(activity.mContext,
								"kc_calllog_details_item"), null);

				holder.rowLayout = (LinearLayout) convertView
						.findViewById(ResourceLookup.getIdRes(activity.mContext,
								"calllogdetailslayout"));
				holder.timeText = (TextView) convertView
						.findViewById(ResourceLookup.getIdRes(activity.mContext,
								"calllogtime"));
				holder.durationText = (TextView) convertView
						.findViewById(ResourceLookup.getIdRes(activity.mContext,
								"callduration"));
				holder.moneyText = (TextView) convertView
						.findViewById(ResourceLookup.getIdRes(activity.mContext,
								"callmoney"));
				holder.callTypeIcon = (ImageView) convertView
						.findViewById(ResourceLookup.getIdRes(activity.mContext,
								"calllogdetails_imsg"));

				convertView.setTag(holder);
			}
		else 
			{
				holder = (CallLogDetailsHolder) convertView.getTag();
			}
		
		/**根据位置设置行背景*/
		if(position == 0){
			// Row 0 gets the stand-alone background when the whole history has one call, otherwise
			// the top one. Example: an allCalls size of 3 gives rows 0, 1, 2 top, middle and
			// bottom. A size of 5 with three rows shown gives top, middle, middle, because only
			// sizes 2 and 3 select the bottom shape.
			if(activity.allCalls.size() == 1){
				holder.rowLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResourceLookup.getDrawableRes(activity.mContext, "calllog_details_number_bg")));
				
			}else{
				holder.rowLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResourceLookup.getDrawableRes(activity.mContext, "calllogdetails_bg_top")));
			}
		}else if(((activity.allCalls.size() == 2) && (position == 1))||((activity.allCalls.size() == 3) && (position == 2))){
			holder.rowLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResourceLookup.getDrawableRes(activity.mContext, "calllogdetails_bg_under")));
			
		}else{
			holder.rowLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResourceLookup.getDrawableRes(activity.mContext, "calllogdetails_bg_middle")));
		}
	
		/**直拨回拨状态判断*/
		if(((CallLogItem) items.get(position)).directCall != 0){
			// A nonzero directCall marks a callback call. The money field shows the callback
			// label, and the duration is hidden but still takes up its space.
			holder.moneyText.setText("回拨");
			holder.durationText.setVisibility(View.INVISIBLE);
		} else {
			// A direct (SIP) call shows its length and cost.
			holder.moneyText.setText(((CallLogItem) items.get(position)).callMoney + "元");
			holder.durationText.setText(((CallLogItem) items.get(position)).callLength);
			// Visibility is reset here because a recycled row may have been hidden for a callback
			// call.
			holder.durationText.setVisibility(View.VISIBLE);
		}
		
		/**类型*/
		if (((CallLogItem) items.get(position)).callType.equals("1")) 
			{
				// callType "1" selects the incoming icon, "2" the outgoing icon, and any other
				// value the third icon. callType must not be null for equals to be called.
				holder.callTypeIcon.setImageResource(
						ResourceLookup.getDrawableRes(activity.mContext, "incall"));
			} 
		else if (((CallLogItem) items.get(position)).callType.equals("2")) 
				{
					holder.callTypeIcon.setImageResource(
							ResourceLookup.getDrawableRes(activity.mContext,"tocall"));
				} 
			else 
				{
					holder.callTypeIcon.setImageResource(
							ResourceLookup.getDrawableRes(activity.mContext,"noincall"));
				}
		
		/**通话时间*/
		holder.timeText.setText(AppUtil.formatDate(Long.valueOf(((CallLogItem)items.get(position)).callTimestamp)));
		
		return convertView;
	}
}
