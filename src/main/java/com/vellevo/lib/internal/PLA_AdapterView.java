package com.vellevo.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 瀑布流列表的基类(基于 ListView)。点击回调给出的 position 与 ListView 相同,
 * 即包含列表头: 有一个列表头时第一个数据项的 position 为 1。
 */
public class PLA_AdapterView<T extends ListAdapter> extends ListView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	protected OnItemClickListener mPlaItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mPlaItemClickListener = listener;
		if (listener == null) {
			super.setOnItemClickListener((AdapterView.OnItemClickListener) null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dispatchRowClick(view, position, id);
			}
		});
	}

	/** ListView 的行点击; 子类(多列)可改为按单元格分发 */
	protected void dispatchRowClick(View view, int position, long id) {
		if (mPlaItemClickListener != null) {
			mPlaItemClickListener.onItemClick(this, view, position, id);
		}
	}

	public final OnItemClickListener getOnPlaItemClickListener() {
		return mPlaItemClickListener;
	}
}
