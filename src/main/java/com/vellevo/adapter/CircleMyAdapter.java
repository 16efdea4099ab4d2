package com.vellevo.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellevo.models.City;

import java.util.ArrayList;

/**
 * 地区选择列表: 每行显示一个 City 的名称(点击由 ListView 处理)。
 */
public class CircleMyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<City> list;

	public CircleMyAdapter(Context context, ArrayList<City> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					mContext.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(0xff333333);
		}
		tv.setText(list.get(position).getAname());
		return tv;
	}
}
