/*
 * Adapts the type picker's right column, showing one text row per name with no selection state.
 */
package com.lantafen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellevo.R;

import java.util.List;

public class WindowAdapter2 extends CommonAdapter {

	Context mContext;
	List<String> data;
	
	public WindowAdapter2(Context mContext, List<String> data) {
		super();
		this.mContext = mContext;
		this.data = data;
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
			// Set once when the row is created; it never varies, so recycled rows need no reset.
			holder.text.setTextColor(mContext.getResources().getColor(R.color.gray_555));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 数据关联
		holder.text.setText(data.get(position));
		return convertView;
	}

	class Holder {
		private TextView text;
	}

}
