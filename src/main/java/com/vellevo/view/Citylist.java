package com.vellevo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;
import com.vellevo.utils.SharedLocate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择: 按拼音首字母分组的城市表(res/raw/china_city_name: 每行 "拼音,城市名"),
 * 顶部为定位到的城市, 右侧字母条快速定位。
 * 选中后写入 "SP_City" 的 city(并清掉旧的 area), 以 extra "key" 返回城市名。
 */
public class Citylist extends Activity {
	/** 行: 字母标题时 name 为 null */
	private static class Row {
		String letter;
		String name;
	}

	private final List<Row> rows = new ArrayList<Row>();
	private ListView list;
	private TextView overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("选择城市");
		ImageButton goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		loadRows();
		list = (ListView) findViewById(R.id.city_list);
		list.setAdapter(new CityAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Row row = rows.get(position);
				if (row.name != null) {
					deliver(row.name);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});

		FrameLayout cityLayout = (FrameLayout) findViewById(R.id.city_layout);
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.ciytlistoverlay, cityLayout, false);
		overlay.setVisibility(View.GONE);
		cityLayout.addView(overlay);
		buildLetterBar((LinearLayout) findViewById(R.id.cityLetterListView));
	}

	/** 返回选中的城市 */
	protected void deliver(String city) {
		SharedPreferences sp = getSharedPreferences("SP_City", Context.MODE_PRIVATE);
		sp.edit().putString("city", city).remove("area").commit();
		Intent data = new Intent();
		data.putExtra("key", city);
		setResult(RESULT_OK, data);
	}

	private void loadRows() {
		String located = new SharedLocate(this).getCity();
		if (located != null && located.length() > 0) {
			addHeader("定位城市");
			addCity(located);
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.china_city_name), "UTF-8"));
			String line;
			String current = null;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma <= 0 || comma == line.length() - 1) {
					continue;
				}
				String letter = line.substring(0, 1).toUpperCase();
				if (!letter.equals(current)) {
					current = letter;
					addHeader(letter);
				}
				addCity(line.substring(comma + 1).trim());
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addHeader(String letter) {
		Row r = new Row();
		r.letter = letter;
		rows.add(r);
	}

	private void addCity(String name) {
		Row r = new Row();
		r.name = name;
		rows.add(r);
	}

	/** 右侧字母条: 按下/滑过字母时跳到该字母的城市 */
	private void buildLetterBar(final LinearLayout bar) {
		for (Row r : rows) {
			if (r.name == null && r.letter.length() == 1) {
				TextView tv = new TextView(this);
				tv.setText(r.letter);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				tv.setTextColor(Color.DKGRAY);
				bar.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
		bar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int count = bar.getChildCount();
				if (count == 0 || bar.getHeight() == 0) {
					return false;
				}
				int index = (int) (event.getY() / bar.getHeight() * count);
				index = Math.max(0, Math.min(count - 1, index));
				String letter = ((TextView) bar.getChildAt(index)).getText().toString();
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					overlay.setVisibility(View.GONE);
				} else {
					overlay.setText(letter);
					overlay.setVisibility(View.VISIBLE);
					for (int i = 0; i < rows.size(); i++) {
						if (rows.get(i).name == null && letter.equals(rows.get(i).letter)) {
							list.setSelection(i);
							break;
						}
					}
				}
				return true;
			}
		});
	}

	private class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return rows.get(position).name != null;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(Citylist.this).inflate(R.layout.citylistitem, parent, false));
			Row row = rows.get(position);
			if (row.name == null) {
				tv.setText(row.letter);
				tv.setBackgroundColor(0xFFE0E0E0);
				tv.setTextColor(Color.DKGRAY);
			} else {
				tv.setText(row.name);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.BLACK);
			}
			return tv;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
