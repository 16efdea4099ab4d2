package com.vellevo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、点击列表尾(或上拉)加载更多的 ListView。
 * 刷新/加载完成后调用 onRefreshComplete() / EndLoad()。
 */
public class XListView extends ListView {

	public interface OnXListViewListener {
		void onRefresh(XListView v);

		void onLoadMore(XListView v);
	}

	private OnXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mDownY = -1;
	private int mPullDistance;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		int pad = mPullDistance / 6;
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setTextColor(0xff888888);
		mHeader.setText("下拉刷新");
		mHeader.setVisibility(View.GONE);
		addHeaderView(mHeader, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad * 2, pad, pad * 2);
		mFooter.setTextColor(0xff888888);
		mFooter.setText("查看更多");
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mFooter, null, false);
	}

	public void setOnXListViewListener(OnXListViewListener listener) {
		mListener = listener;
		mFooter.setVisibility(listener != null ? View.VISIBLE : View.GONE);
	}

	/** 加载更多结束 */
	public void EndLoad() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	/** 刷新结束 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		mHeader.setVisibility(View.GONE);
	}

	private void refresh() {
		if (mRefreshing || mListener == null) {
			return;
		}
		mRefreshing = true;
		mHeader.setVisibility(View.VISIBLE);
		mHeader.setText("正在刷新...");
		mListener.onRefresh(this);
	}

	private void loadMore() {
		if (mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		mListener.onLoadMore(this);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atBottom() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		return count == 0 || getLastVisiblePosition() >= count - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			float dy = ev.getRawY() - mDownY;
			if (!mRefreshing && dy > 0 && atTop()) {
				mHeader.setVisibility(View.VISIBLE);
				mHeader.setText(dy > mPullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDownY >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
				float d = ev.getRawY() - mDownY;
				if (d > mPullDistance && atTop()) {
					refresh();
				} else if (-d > mPullDistance && atBottom()) {
					loadMore();
				}
			}
			if (!mRefreshing) {
				mHeader.setVisibility(View.GONE);
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
