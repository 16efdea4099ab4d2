package com.vellevo.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 多列列表: 数据项按行排列, 每行 mColumnNumber 个(从左到右, 再换行)。
 * 列数在创建时取自静态 defColNumber(之后创建的列表都用这个值)。
 * 点击某个数据项时回调 PLA_AdapterView.OnItemClickListener,
 * position = 列表头数 + 数据项下标。
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	/** 之后创建的列表的列数 */
	public static int defColNumber = 2;

	private int mColumnNumber;
	private ListAdapter mUserAdapter;
	private ColumnAdapter mColumnAdapter;

	public MultiColumnListView(Context context) {
		super(context);
		init();
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mColumnNumber = defColNumber < 1 ? 1 : defColNumber;
	}

	public int getColumnNumber() {
		return mColumnNumber;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mColumnAdapter != null) {
			mColumnAdapter.inner.unregisterDataSetObserver(mColumnAdapter.observer);
			mColumnAdapter = null;
		}
		mUserAdapter = adapter;
		if (adapter == null || mColumnNumber == 1) {
			super.setAdapter(adapter);
		} else {
			mColumnAdapter = new ColumnAdapter(adapter);
			super.setAdapter(mColumnAdapter);
		}
	}

	/** 调用者设置的(未分列的)适配器 */
	public ListAdapter getUserAdapter() {
		return mUserAdapter;
	}

	@Override
	protected void dispatchRowClick(View view, int position, long id) {
		// 多列时由单元格自己分发点击
		if (mColumnNumber == 1) {
			super.dispatchRowClick(view, position, id);
		}
	}

	private void cellClicked(View cell, int index) {
		OnItemClickListener l = getOnPlaItemClickListener();
		if (l != null && mUserAdapter != null && index < mUserAdapter.getCount()) {
			l.onItemClick(this, cell, getHeaderViewsCount() + index, mUserAdapter.getItemId(index));
		}
	}

	/** 把数据项分成多列的行 */
	private class ColumnAdapter extends BaseAdapter {
		private final ListAdapter inner;
		private DataSetObserver observer;

		ColumnAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return (inner.getCount() + mColumnNumber - 1) / mColumnNumber;
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position * mColumnNumber);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout line;
			if (convertView instanceof LinearLayout && convertView.getTag() == ColumnAdapter.this) {
				line = (LinearLayout) convertView;
			} else {
				line = new LinearLayout(parent.getContext());
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setTag(ColumnAdapter.this);
				for (int c = 0; c < mColumnNumber; c++) {
					FrameLayout slot = new FrameLayout(parent.getContext());
					line.addView(slot, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				}
			}
			for (int c = 0; c < mColumnNumber; c++) {
				FrameLayout slot = (FrameLayout) line.getChildAt(c);
				final int index = row * mColumnNumber + c;
				if (index >= inner.getCount()) {
					slot.removeAllViews();
					slot.setVisibility(View.INVISIBLE);
					continue;
				}
				slot.setVisibility(View.VISIBLE);
				View old = slot.getChildCount() > 0 ? slot.getChildAt(0) : null;
				Integer oldType = old == null ? null : (Integer) slot.getTag();
				int type = inner.getItemViewType(index);
				View cell = inner.getView(index, (oldType != null && oldType == type) ? old : null, slot);
				if (cell != old) {
					slot.removeAllViews();
					if (cell.getParent() instanceof ViewGroup) {
						((ViewGroup) cell.getParent()).removeView(cell);
					}
					slot.addView(cell, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
				}
				slot.setTag(type);
				final View clicked = cell;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cellClicked(clicked, index);
					}
				});
			}
			return line;
		}
	}
}
