/*
 * Lets the user tick contacts in a list, in one of two modes set by the BATCHREMOVE extra. Invite
 * mode collects phone numbers for InviteSmsListener, and batch-remove mode collects contact ids
 * for BatchRemoveListener. Row toggles arrive as messages in handleBaseMessage, while
 * SelectAllListener and BatchDataReceiver also change the lists. The confirm label tracks the size
 * of the active list. The listener classes read and write these package-private fields directly
 * and share the static keyboardLayout.
 */
package com.brasanix.recommend;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brasanix.KcBaseListActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class KcContactsSelectActivity extends KcBaseListActivity {

	Button confirmButton;
	Button selectAllButton;

	private InputMethodManager inputMethodManager = null;
	Long startTime;
	
	// 已选电话List
	List selectedPhones = new ArrayList();
	// 全部电话List
	List allPhones = KcCoreService.loadedItems;
	
	// 标识操作是否是批量删除
	boolean batchRemove = false;
	/**
	 * Holds the contact ids chosen in batch-remove mode. allItems starts as the
	 * KcCoreService.syncQueue reference and is reassigned by BatchDataReceiver.
	 */
	ArrayList selectedItems = new ArrayList();
	ArrayList allItems = KcCoreService.syncQueue;

	@SuppressWarnings("unchecked")
	@Override
	protected final void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		// Both keys are read for every message, but only the one that matches the current mode is
		// used.
		String contactId = msg.getData().getString("_id");
		String selectedPhone = msg.getData().getString("phone");
		
		switch (msg.what) {
		// Code 12 adds an entry and code 22 removes one. Adding does not check for duplicates, and
		// removing drops only the first equal entry.
		case 12:
			if (batchRemove) {
				selectedItems.add(contactId);
				confirmButton.setText("" + selectedItems.size() + ")");
			} else {
				selectedPhones.add(selectedPhone);
				confirmButton.setText("" + selectedPhones.size() + ")");
			}
			break;
		case 22:
			if (batchRemove) {
				selectedItems.remove(contactId);
				confirmButton.setText("" + selectedItems.size() + ")");
			} else {
				selectedPhones.remove(selectedPhone);
				confirmButton.setText("" + selectedPhones.size() + ")");
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// searchEdit, listView and selectButtonLayout are dereferenced below, so they must be
		// non-null after these calls.
		initViews(false);
		
		bindTitleViews();
		

		// 删除模式
		batchRemove = getIntent().getBooleanExtra("BATCHREMOVE", false);

		// This assigns the static field, so the listeners and any later instance see the latest
		// layout.
		keyboardLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "input_keyboard"));
		View.OnClickListener hideKeyboardlistener = new HideKeyboardListener(this);
		findViewById(ResourceLookup.getIdRes(mContext, "DigitHideButton"))
				.setOnClickListener(hideKeyboardlistener);
		
		selectButtonLayout.setVisibility(View.VISIBLE);

		searchEdit.setOnTouchListener(new InputTouchListener(this));

		// 搜索操作，关闭软软键盘
		this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The system keyboard is hidden at start, and input goes through keyboardLayout instead.
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
				0);
		startTime = System.currentTimeMillis();
		
		// 统计：短信邀请页面，onCreate()
		
		AppConstants.recordStat(1121, new Long(startTime / 1000));
		

		// 全选/取消全选按钮
		selectAllButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,
				"selectAllButton"));
		selectAllButton.setText("");
		// The tag yes means the next click selects all. SelectAllListener flips the tag on each
		// click.
		selectAllButton.setTag("yes");
		selectAllButton.setOnClickListener(selectAllListener);

		// 确认/批量删除按钮
		confirmButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,
				"confirmButton"));
		// The mode decides which list the label counts and which listener the button gets.
		if (batchRemove) {
			confirmButton.setText("" + selectedItems.size() + ")");
			confirmButton.setOnClickListener(batchRemoveListener);
		} else {
			confirmButton.setText("" + selectedPhones.size() + ")");
			confirmButton.setOnClickListener(inviteListener);
		}
		KcCoreService.registerAppReceiver(this, dataReceiver, new IntentFilter(
				"contactphoneandiddataupdate"));

		KcApplication.getInstance().addActivity(this);
		
		listView.setOnScrollListener(new ContactsScrollListener(this));
	}
	
	
	static LinearLayout keyboardLayout;
	/**
	 * Field initializers run during construction, before onCreate, so these listeners already
	 * exist when onCreate attaches them.
	 */
	private View.OnClickListener selectAllListener = new SelectAllListener(this);
	private View.OnClickListener inviteListener = new InviteSmsListener(this);
	private View.OnClickListener batchRemoveListener = new BatchRemoveListener(
			this);
	private BroadcastReceiver dataReceiver = new BatchDataReceiver(this);


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataReceiver != null) {
			unregisterReceiver(dataReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean runHandler = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back with the custom keyboard open only hides the keyboard and reports the key as
			// handled, so the activity stays open.
			int keyboardVisable = keyboardLayout.getVisibility();
			boolean closeKeyBoard = false;
			if (keyboardVisable == View.VISIBLE) {
				closeKeyBoard = true;
				keyboardLayout.setVisibility(View.GONE);

			}
			if (!closeKeyBoard) {
				runHandler = super.onKeyDown(keyCode, event);
			} else {
				runHandler = true;
			}
		} else {
			runHandler = super.onKeyDown(keyCode, event);
		}
		return runHandler;
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		if (contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
		}
		super.onResume();
		KcCoreService.backupList.clear();

	}
}
