/*
 * Contacts list page with a dial keypad whose visibility is reported to the object held in panel.
 * The keypad layout, the current instance and panel are static, so updatePanel, onTabReselected
 * and showPanel work without an instance. These static methods do nothing to the keypad while it
 * is null. panel.onCallStateChanged(true) is sent only when the keypad is shown and the page is
 * enabled; every other path sends false. onDestroy clears the statics only while this instance is
 * still the current one.
 */
package com.brasanix.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.brasanix.AppUtil;
import com.brasanix.KC2011;
import com.brasanix.KcBaseListActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.view.ResourceIds;

/**联系人列表表格
 */
public class KcContactsListActivity extends KcBaseListActivity {
    private InputMethodManager inputMethodManager;
    /**
     * Static so updatePanel() and showPanel() can reach it. It is cleared when the activity is
     * destroyed, so both treat a null value as a hidden keyboard.
     */
    static LinearLayout keyboardLayout;

    private View.OnClickListener hideButtonClickListener = new HideSearchClickListener(this);

	static Context context;
	/** 当前的联系人列表界面: 键盘显示/隐藏时经它通知页签栏 */
	static KcContactsListActivity keyboardHandler;
	/**改变按钮*/
	public static ResourceIds panel;
	/**控制可用与不可用*/
	private static boolean enabled = true;
	
	/**
	 * 改变按钮状态可用不可用
	 * @param on
	 */
	public static void updatePanel(boolean on)
	{
		// Disabling always reports false, while enabling reports true only when the keypad is
		// visible. Example: updatePanel(true) with the keypad hidden still sends false.
		enabled = on;
		if (enabled)
		{
			if (keyboardLayout != null && keyboardLayout.getVisibility() == View.VISIBLE)
			{
				if (panel != null)
				{
					panel.onCallStateChanged(true);
				}
			}
			else
			{
				if (panel != null)
					panel.onCallStateChanged(false);
			}
		}
		else
		{
			if (panel != null)
				panel.onCallStateChanged(false);
		}
	}
	
	/**
	 * 键盘显示或隐藏后通知页签栏: 键盘显示时 (且联系人页签可用) 隐藏全部页签.
	 */
	final void setKeyboardShown(boolean shown)
	{
		// The caller passes in the keypad state rather than this method reading it, so a shown
		// keypad on a disabled page still reports false.
		if (panel != null)
			panel.onCallStateChanged(shown && enabled);
	}

	/**
	 * 再次点击"联系人"页签: 键盘显示时收起, 收起时展开.
	 */
	public static void onTabReselected()
	{
		if (keyboardLayout == null)
			return;
		// A second tap on the tab toggles the keypad. A visible keypad is hidden and false is
		// reported; a hidden keypad goes through showPanel, which does nothing while the page is
		// disabled.
		if (keyboardLayout.getVisibility() == View.VISIBLE)
		{
			keyboardLayout.setVisibility(View.GONE);
			if (panel != null)
				panel.onCallStateChanged(false);
		}
		else
		{
			showPanel();
		}
	}

	/**展现拨号键盘面板*/
	public static void showPanel()
	{
		if (keyboardLayout == null)
			return;
		int visibility = keyboardLayout.getVisibility();
		// Acts only on GONE, so an INVISIBLE or already visible keypad is left as it is.
		if(visibility == View.GONE){
			if (enabled)
			{
				keyboardLayout.setVisibility(View.VISIBLE);
				if (panel != null)
					panel.onCallStateChanged(true);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		keyboardHandler = this;
		initViews(true);
		
		keyboardLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(context, "input_keyboard"));
		findViewById(ResourceLookup.getIdRes(context, "DigitHideButton"))
				.setOnClickListener(new ClearSearchClickListener(this));
		
		listView.setOnScrollListener(new ContactsScrollListener(this));
		
		// The cast requires KC2011.activity to be a ResourceIds, or a ClassCastException is
		// thrown. A null activity leaves panel null, which every use checks.
		panel = (ResourceIds)KC2011.activity;
		
		// Replaces the ClearSearchClickListener set a few lines earlier, since a view keeps only
		// one click listener.
		findViewById(ResourceLookup.getIdRes(context, "DigitHideButton")).setOnClickListener(hideButtonClickListener);

		bindTitleViews();
		searchEdit.setOnTouchListener(new SearchTouchListener(this));
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the search field as the page starts.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		
		KcApplication.getInstance().addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			boolean isBackType = false;
			// Back first closes a visible keypad and stops there. Only when the keypad is already
			// hidden does it report counts and finish all registered activities. The event is
			// consumed in both cases.
			if (keyboardLayout.getVisibility() == View.VISIBLE) {
				keyboardLayout.setVisibility(View.GONE);
				if (panel != null)
					panel.onCallStateChanged(false);
				isBackType = true;
			}
			if (!isBackType) {
				AppUtil.reportCount(context);
				KcApplication.getInstance().finishActivities();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the statics, so only the current one clears
		// them; clearing otherwise would take the keypad away from the newer page.
		if (keyboardHandler == this) {
			keyboardHandler = null;
			context = null;
			keyboardLayout = null;
		}
		super.onDestroy();
	}
}
