/*
 * Fills a list with one text row per string in the given list, inflating listitems_info once per
 * row view and reusing it through a Holder kept in the view's tag.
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

public class WindowAdapter3 extends CommonAdapter {
	List<String> data;
	Context mContext;
	int indexSelected = 0;

	public WindowAdapter3(Context
			context, List<String>list) {
		mContext = context;
		data = list;
	}

	/**
	 * Records the chosen index and calls notifyDataSetChanged so the list redraws.
	 */
	void swap(int index) {
		indexSelected = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	class Holder {
		private TextView text;
		ImageView window_list_leftitemground;
		ImageView window_list_rightarrow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h = null;
		// A recycled row already carries its Holder, so findViewById runs only on inflation.
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitems_info, null);

			h.text = (TextView) convertView.findViewById(R.id.txtname);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		h.text.setText(data.get(position));

		return convertView;
	}



}
