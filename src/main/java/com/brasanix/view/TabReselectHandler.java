package com.brasanix.view;

import android.view.View;

/**
 * 页签内容 Activity 实现它, 在再次点击当前页签时得到回调.
 */
public interface TabReselectHandler {
	void onTabReselected(View tabView);
}
