package com.vellevo.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vellevo.lib.internal.MultiColumnListView;

/**
 * 可下拉刷新、上拉(或点击列表尾)加载更多的瀑布流列表。
 * 列表头是刷新提示(position 0), 列表尾是"加载更多"。
 */
public class XListView extends MultiColumnListView {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private IXListViewListener mListViewListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private float mDownY = -1;
	private int mPullDistance;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mPullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DISTANCE_DP,
				context.getResources().getDisplayMetrics());
		int pad = mPullDistance / 6;
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(pad, pad, pad, pad);
		mHeaderView.setTextColor(0xff888888);
		mHeaderView.setText("下拉刷新");
		mHeaderView.setVisibility(View.GONE);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(pad, pad * 2, pad, pad * 2);
		mFooterView.setTextColor(0xff888888);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setText("查看更多");
	}

	/** 刷新结束 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderView.setText("下拉刷新");
		mHeaderView.setVisibility(View.GONE);
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.setText("查看更多");
	}

	private void startRefresh() {
		if (mPullRefreshing || !mEnablePullRefresh) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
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
			if (!mPullRefreshing && mEnablePullRefresh && dy > 0 && atTop()) {
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderView.setText(dy > mPullDistance ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDownY >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
				float d = ev.getRawY() - mDownY;
				if (d > mPullDistance && atTop()) {
					startRefresh();
				} else if (-d > mPullDistance && atBottom()) {
					startLoadMore();
				}
			}
			if (!mPullRefreshing) {
				mHeaderView.setVisibility(View.GONE);
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
