/*
 * Touch handler for the letter index bar. On press or drag it finds the first of the bar's first
 * childCount children whose hit rectangle contains the touch point, and scrolls to that letter. On
 * release it restores the bar's normal background.
 */
package com.brasanix;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.AppLog;

final class ScrollTouchListener implements View.OnTouchListener {
	final KcBaseListActivity outerActivity;
	private final int childCount;
	
	ScrollTouchListener(KcBaseListActivity activity, int countindex) {
	
		outerActivity = activity;
		childCount = countindex;
	}

	public final boolean onTouch(View v, MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect hitRect = new Rect();
		v.getHitRect(hitRect);
		AppLog.info(outerActivity.logTag, "gethitRect="+hitRect.toString());
		AppLog.info(outerActivity.logTag, "action="+event.getAction());
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < childCount; i++) {
				// Child hit rectangles are in azBar's coordinates while the event's x and y are
				// relative to v, so the match relies on v being azBar; azBar must be a ViewGroup.
				View v1 = ((ViewGroup) outerActivity.azBar).getChildAt(i);
				v1.getHitRect(hitRect);
				if (hitRect.contains(x, y)) {
					outerActivity.scrollToLetter(v1);
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < childCount; i++) {
				View v2 = ((ViewGroup) outerActivity.azBar).getChildAt(i);
				v2.getHitRect(hitRect);
				if (hitRect.contains(x, y)) {
					outerActivity.scrollToLetter(v2);
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			outerActivity.azBar.setBackgroundResource(ResourceLookup
					.getDrawableRes(outerActivity.mContext,
							"contact_list_scroll_long_normal"));
		}
		return false;
	}

}
