/*
 * Adapts the type picker's left column and marks one row as selected. The selected row gets the
 * pressed background, a different text color and two visible images. Every other row gets a gray
 * background with those images hidden.
 */
package com.lantafen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellevo.R;

import java.util.List;

public class WindowAdapter extends CommonAdapter{

	Context mContext;
	List<String> data;
	/**
	 * Defaults to 0, matching the first type shown initially in the right column.
	 */
	int indexSelected = 0;
	
	public WindowAdapter(Context mContext, List<String> data) {
		super();
		this.mContext = mContext;
		this.data = data;
	}

	/**
	 * Redraws the visible rows so the old selection loses its styling and the new one gains it.
	 */
	void swap(int index){
		indexSelected = index;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.window_list_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.window_list_text);
			holder.window_list_leftitemground = (ImageView) convertView.findViewById(R.id.window_list_leftitemground);
			holder.window_list_rightarrow = (ImageView) convertView.findViewById(R.id.window_list_rightarrow);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 数据关联
		holder.text.setText(data.get(position));
		// Both branches set every styled property because a recycled row keeps the look of the
		// position it showed before.
		if (position == indexSelected) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.people_left_pressed_bg));
			holder.text.setTextColor(mContext.getResources().getColor(R.color.shoucang_gray_line));

			holder.window_list_leftitemground.setVisibility(View.VISIBLE);
			holder.window_list_rightarrow.setVisibility(View.VISIBLE);
		} else {
			holder.text.setTextColor(mContext.getResources().getColor(R.color.gray_555));
			convertView.setBackgroundColor(0xFFB6B6B6);

			holder.window_list_leftitemground.setVisibility(View.GONE);
			holder.window_list_rightarrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		private TextView text;
		ImageView window_list_leftitemground;
		ImageView window_list_rightarrow;
	}

}
