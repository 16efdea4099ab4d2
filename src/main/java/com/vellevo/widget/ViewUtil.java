package com.vellevo.widget;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 视图工具。
 */
public class ViewUtil {

	/**
	 * 让放在竖向滚动视图(ScrollView)中的 ViewPager 能左右滑动:
	 * 横向拖动时不让父视图拦截触摸事件。
	 */
	public static void dealScrollPager(final ViewPager pager) {
		pager.setOnTouchListener(new View.OnTouchListener() {
			private float downX;
			private float downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewParent parent = v.getParent();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (parent != null) {
						boolean horizontal = Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY);
						parent.requestDisallowInterceptTouchEvent(horizontal);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
}
