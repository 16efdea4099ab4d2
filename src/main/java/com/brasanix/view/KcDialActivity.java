/*
 * Runs the dial screen: a keypad that writes into an input field, a call-log list shown while the
 * field is empty, and a name-suggestion list shown while it holds text. Each key is sent to the
 * field as a key event, which fires the text watcher that switches lists and filters suggestions,
 * and each key also starts a tone thread. The call log loads through a task that posts to the
 * handler. Three receivers registered in onCreate dial, clear or set the number, and onDestroy
 * unregisters them. Static fields share the dialpad, search flag and listener with the helper
 * classes.
 */
package com.brasanix.view;

import static com.brasanix.ResourceLookup.getDrawableRes;
import static com.brasanix.ResourceLookup.getIdRes;
import static com.brasanix.ResourceLookup.getLayoutRes;
import static com.brasanix.ResourceLookup.getStringRes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.DialogBuilder;
import com.brasanix.KC2011;
import com.brasanix.KcBaseListActivity;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.base.ToastHelper;
import com.brasanix.recommend.KcMakeMoneyActivity;
import com.brasanix.view.adapter.CallLogAdapter;
import com.brasanix.view.adapter.DialSearchAdapter;

/**
 * Implementing TabReselectHandler lets a reselect of the dial tab show or hide the dialpad.
 */
public class KcDialActivity extends KcBaseListActivity implements View.OnClickListener, View.OnLongClickListener, TabReselectHandler {

	/**
	 * Static so the scroll listeners can reach the dialpad without an activity reference; it holds
	 * the view bound by the latest onCreate.
	 */
	public static LinearLayout dialpadLayout;
	
	public DialSearchAdapter dialListAdapter = null;
	
	CallLogAdapter callLogAdapter;
	
	EditText phoneNumberView; // 输入框

	/**
	 * Set by the text watcher: true while the input field holds any character.
	 */
	public static boolean hasDigits = false;

	/** 输入框有号码时为 true: 姓名联想列表显示 AppConstants.dialSearchResults */
	public static boolean isSearchMode = false;

	/**
	 * Alias for this activity, passed to resource lookups and helper classes.
	 */
	Context context = this;

	ToastHelper toastHelper;

	ListView callLogListView; // 通话记录

	ListView contactListView; // 姓名联想

	/**
	 * Assigned in onCreate from the app-wide instance; every caller null-checks it before
	 * reporting input state.
	 */
	public static ResourceIds dialListener = null; // 定义接口对象

	TextView emptyView;// 通话记录为空时显示。

	LinearLayout titleLayout; // 通话记录标题

	private LinearLayout editLayout;
	private ImageButton deleteButton; // 删除键
	private LinearLayout deleteLayout;
	AudioManager audioManager; // 音频系统
	ToneGenerator toneGenerator;
	/** 系统设置"拨号键盘音" */
	private boolean dtmfToneEnabled = true;
	private InputMethodManager inputMethodManager;
	/**
	 * Switched to "invalid" in onDestroy; the handler shows its dialog only while this is still
	 * "valid".
	 */
	String dialState = "valid";
	/**
	 * Guards creation and release of the tone generator in onCreate and onDestroy.
	 */
	private Object toneLock = new Object();
	private final String logTag2 = "KcDialActivity";
	ProgressDialog progressDialog;

	/**
	 * Created while the activity is constructed, so its messages run on the main thread.
	 */
	Handler dialHandler = new DialHandler(this);

	private BroadcastReceiver clearReceiver = new ClearNumberReceiver(this);

	private BroadcastReceiver callReceiver = new DialCallReceiver(this);

	BroadcastReceiver callNumberReceiver = new CallNumberReceiver(this);

	
	/**
	 * Replaces the tab icon's background with a state list that shows the pressed drawable while
	 * selected and the normal one otherwise. The empty state set is added last because a state
	 * list uses the first matching entry, and an empty set matches every state.
	 */
	void updateToggleIcon(View dialTabView, int normalDrawable, int pressedDrawable){
		final ImageView icon = (ImageView) dialTabView.findViewById(getIdRes(context, "icon"));
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(pressedDrawable));
		drawable.addState(new int[] {}, getResources().getDrawable(normalDrawable));
		icon.setBackgroundDrawable(drawable);
	}
	
	@Override
	public void onClick(View v) {
		final int resId = v.getId();
		// Ids are resolved by name on each click, so the chain compares against the runtime ids of
		// the layout's buttons.
		if (resId == getIdRes(context, "DigitZeroButton")) {
			pressKey(KeyEvent.KEYCODE_0);
			playDtmfTone(ToneGenerator.TONE_DTMF_0);
		} else if (resId == getIdRes(context, "DigitOneButton")) {
			pressKey(KeyEvent.KEYCODE_1);
			// The literal tones 1 to 9 equal ToneGenerator's DTMF digit constants of the same
			// value.
			playDtmfTone(1);
		} else if (resId == getIdRes(context, "DigitTwoButton")) {
			pressKey(KeyEvent.KEYCODE_2);
			playDtmfTone(2);
		} else if (resId == getIdRes(context, "DigitThreeButton")) {
			pressKey(KeyEvent.KEYCODE_3);
			playDtmfTone(3);
		} else if (resId == getIdRes(context, "DigitFourButton")) {
			// Here the tone starts before the key is pressed; the other digits press the key
			// first.
			playDtmfTone(4);
			pressKey(KeyEvent.KEYCODE_4);
		} else if (resId == getIdRes(context, "DigitFiveButton")) {
			pressKey(KeyEvent.KEYCODE_5);
			playDtmfTone(5);
		} else if (resId == getIdRes(context, "DigitSixButton")) {
			pressKey(KeyEvent.KEYCODE_6);
			playDtmfTone(6);
		} else if (resId == getIdRes(context, "DigitSevenButton")) {
			pressKey(KeyEvent.KEYCODE_7);
			playDtmfTone(7);
		} else if (resId == getIdRes(context, "DigitEightButton")) {
			pressKey(KeyEvent.KEYCODE_8);
			playDtmfTone(8);
		} else if (resId == getIdRes(context, "DigitNineButton")) {
			pressKey(KeyEvent.KEYCODE_9);
			playDtmfTone(9);
		} else if (resId == getIdRes(context, "DigitFlagButton")) {
			pressKey(KeyEvent.KEYCODE_STAR);
			playDtmfTone(ToneGenerator.TONE_DTMF_S);
		} else if (resId == getIdRes(context, "DigitJingButton")) {
			pressKey(KeyEvent.KEYCODE_POUND);
			playDtmfTone(ToneGenerator.TONE_DTMF_P);
		} else if (resId == getIdRes(context, "delete_img_layout") || resId == getIdRes(context, "DeleteCharacterButton")) {
			pressKey(KeyEvent.KEYCODE_DEL);
			playDtmfTone(15);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(getLayoutRes(context, "kc_dial_layout"));
		dialListener = (ResourceIds) KC2011.instance;
		bindTitleViews();
		titleTextView.setText("通话记录");
		// A non-empty stored VIP validity string shows the settings button with a VIP image;
		// otherwise the button is left unchanged.
		if(SettingsStore.getString2(context, "VipValidtime").length()>0){
			titleSettingButton.setVisibility(View.VISIBLE);
			titleSettingButton.setImageResource(getDrawableRes(context, "title_setting_vip"));
		}
		toastHelper = new ToastHelper(context);
		dialpadLayout = (LinearLayout) findViewById(getIdRes(context, "dialpad"));
		contactListView = getListView();
		emptyView = (TextView) findViewById(android.R.id.empty);
		// Loading starts before the input field and call-log list are looked up. This works
		// because the task only posts to the handler, and that message cannot run on the main
		// thread until onCreate returns.
		new LoadCallLogTask(this).execute(new Void[0]);
		// 输入框
		phoneNumberView = (EditText) findViewById(getIdRes(context, "PhoneNumberView"));
		callLogListView = (ListView) findViewById(getIdRes(context, "calllog_list"));
		titleLayout = (LinearLayout) findViewById(getIdRes(context, "title"));

		// A preset number is used once. It is validated, shown with soft-keyboard input disabled,
		// then reset so later screens do not reuse it. If validation returns null, the preset
		// stays.
		if (!"".equals(AppConstants.presetDialNumber)) {
			final String setNumber = AppUtil.validatePhoneNumber(AppConstants.presetDialNumber);
			if (setNumber != null) {
				phoneNumberView.setInputType(InputType.TYPE_NULL);
				phoneNumberView.setText(setNumber);
				phoneNumberView.requestFocus();
				AppConstants.presetDialNumber = "";
			}

		}

		findViewById(getIdRes(context, "DigitOneButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitTwoButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitThreeButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitFourButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitFiveButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitSixButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitSevenButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitEightButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitNineButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitJingButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitFlagButton")).setOnClickListener(this);
		findViewById(getIdRes(context, "DigitZeroButton")).setOnClickListener(this);
		// Long-pressing zero types '+', which onLongClick handles.
		findViewById(getIdRes(context, "DigitZeroButton")).setOnLongClickListener(this);

		// 删除键
		deleteButton = (ImageButton) findViewById(getIdRes(context, "DeleteCharacterButton"));
		deleteButton.setOnClickListener(this);
		// A long press on delete clears the whole field.
		deleteButton.setOnLongClickListener(this);
		deleteLayout = (LinearLayout) findViewById(getIdRes(context, "delete_img_layout"));
		deleteLayout.setOnClickListener(this);
		deleteLayout.setOnLongClickListener(this);

		phoneNumberView.addTextChangedListener(new DialNumberWatcher(this));

		dialListAdapter = new DialSearchAdapter(this);
		contactListView.setAdapter(dialListAdapter);

		contactListView.setDivider(getResources().getDrawable(getDrawableRes(context, "ic_list_dividing_line")));

		editLayout = (LinearLayout) findViewById(getIdRes(context, "edit_dia_img_layout"));
		editLayout.setOnClickListener(null);

		 contactListView.setOnScrollListener(new DialScrollListener(this));
		 callLogListView.setOnScrollListener(new CallLogScrollListener(this));

		/**
		 * 注册拨号及显示通话记录的广播接收器
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yksd.dial.call");
		filter.addAction("com.yksd.show.calllog");
		// DialCallReceiver handles both of these actions.
		KcCoreService.registerAppReceiver(this, callReceiver, filter);
		// 清空输入框
		IntentFilter clearFilter = new IntentFilter();
		clearFilter.addAction("com.yksd.show.edittext_setnull");
		KcCoreService.registerAppReceiver(this, clearReceiver, clearFilter);

		// Reads the system dial-tone setting with a default of 1, so key tones play unless the
		// user turned them off.
		dtmfToneEnabled = Settings.System.getInt(getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		synchronized (toneLock) {
			if (toneGenerator == null) {
				try {
					// The volume is 60 on the music stream. If the constructor throws, the
					// generator stays null and DialToneThread skips playback.
					toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
					setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (RuntimeException e) {
					toneGenerator = null;
				}
			}
		}
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so digits come only from the on-screen keypad.
		inputMethodManager.hideSoftInputFromWindow(phoneNumberView.getWindowToken(), 0);
		
		promptSyncContacts();
		// 注册通话记录界面设置呼叫号码
		IntentFilter phoneNumberFilter = new IntentFilter();
		phoneNumberFilter.addAction("com.sangcall.action.setcallphone");
		KcCoreService.registerAppReceiver(this, callNumberReceiver, phoneNumberFilter);
		// Adds this screen to the application's list, so the back key's finishActivities call
		// closes it with the rest.
		KcApplication.getInstance().addActivity(this);
	}
	/**
	 * 结束时调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shared results are cleared so a new dial screen starts without stale suggestions.
		AppConstants.dialSearchResults.clear();
		unregisterReceiver(callReceiver);
		unregisterReceiver(clearReceiver);
		unregisterReceiver(callNumberReceiver);
		// Marks the screen as gone so a pending message 1 will not show a dialog on it.
		dialState = "invalid";
		synchronized (toneLock) {
			if (toneGenerator != null) {
				// Releasing frees the generator's audio resources; setting it to null makes later
				// tone threads skip playback.
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does more than close this screen: it reports a count and finishes every activity
		// the application tracks.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			AppUtil.reportCount(context);
			KcApplication.getInstance().finishActivities();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 长按事件
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returns true for handled long presses, so no click follows them; other views return
		// false.
		int id = v.getId();
		if (id == getIdRes(context, "delete_img_layout") || id == getIdRes(context, "DeleteCharacterButton")) {
			// Long press on Erase clears the input field
			phoneNumberView.getText().clear();
			AppConstants.dialSearchResults.clear();
			dialListAdapter.notifyDataSetChanged();
		} else if (id == getIdRes(context, "DigitZeroButton")) {
			// Zero's long press types '+' without a tone.
			pressKey(KeyEvent.KEYCODE_PLUS);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 2 and 3 match the items added in onPrepareOptionsMenu.
		switch (item.getItemId()) {

		case 2:
			// The log is deleted only in ClearLogConfirmListener; the cancel button does nothing.
			new DialogBuilder(context).setTitleRes(getStringRes(context, "lb_alter")).setMessage("您确定要清除通话记录吗？")
					.setPositiveButton("确定", new ClearLogConfirmListener(this)).setNegativeButton("取消", new CancelClickListener(this)).build().show();
			break;
		case 3:
			Intent intent = new Intent();
			intent.setClass(this, KcMakeMoneyActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens and has items only while the input field is
		// empty, so typing hides both actions.
		menu.clear();
		if (phoneNumberView != null && phoneNumberView.getText().toString().length() == 0) {
			menu.add(0, 2, 0, "清除所有记录").setIcon(getDrawableRes(context, "menu_delete"));
			menu.add(0, 3, 0, "推荐给好友").setIcon(getDrawableRes(context, "menu_tjhy"));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * called by the android system when phone focuses the application.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		AppLog.info(logTag2, "CONTACTLIST = " + KcCoreService.contactGroups.size());
		AppLog.info(logTag2, "ACTIVITY_CONTACTLIST = " + KcCoreService.pendingItems.size());
		// Both stat calls record the same moment in whole seconds.
		Long now = System.currentTimeMillis();
		AppConstants.recordStat(1021, now / 1000);
		AppConstants.recordStat(1041, now / 1000);
		// Input state is sent again on return so the listener matches the field's current text.
		if (phoneNumberView.getText().length() > 0 && dialListener != null) {
			dialListener.onInputStateChanged(true);
		} else if (dialListener != null) {
			dialListener.onInputStateChanged(false);
		}

	}

	/**
	 * 首次进入拨号页时(已登录且通讯录不为空)提示一次: 是否把通讯录备份到服务器.
	 */
	private void promptSyncContacts() {
		// Returns early when the user is not logged in, the contact groups are empty, or the
		// prompt flag is already set.
		if (!SettingsStore.isLoggedIn(context) || KcCoreService.contactGroups.size() == 0
				|| SettingsStore.getBoolean2(context, AppConstants.backupContactsKey, false)) {
			return;
		}
		// The flag is saved before the dialog shows, so the prompt appears at most once even if
		// the user picks neither button.
		SettingsStore.putBoolean(context, AppConstants.backupContactsKey, true);
		new DialogBuilder(context).setTitleRes(getStringRes(context, "lb_alter"))
				.setMessage("是否把通讯录备份到服务器？换手机或误删联系人后可以恢复。")
				.setPositiveButton("备份", new SyncContactsConfirmListener(this))
				.setNegativeButton("以后再说", new CancelClickListener(this)).build().show();
	}

	/**
	 * 生成声音
	 */
	private void playDtmfTone(int dtmfTone) {
		// Follows the system dial-tone setting read in onCreate.
		if (!dtmfToneEnabled)
			return;
		// A new thread per key keeps tone playback off the UI thread.
		DialToneThread t = new DialToneThread(this, dtmfTone);
		t.start();
	}

	/**
	 * 向输入框发送按键；删除键删空输入后清空联想列表。
	 */

	private void pressKey(int key) {
		// Sending a key event lets the field insert or delete at the cursor like hardware input,
		// and this fires the text watcher.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, key);
		phoneNumberView.onKeyDown(key, event);
		// Example: deleting the only digit of "5" leaves an empty field, so the search results are
		// cleared and the adapter is refreshed.
		if (key == KeyEvent.KEYCODE_DEL) {

			if (phoneNumberView.getText().toString().length() <= 0) {
				AppConstants.dialSearchResults.clear();
				dialListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onTabReselected(View toggleView) {
		// Switches the dialpad between visible and gone; a layout in INVISIBLE state is left
		// unchanged.
		final int vis = dialpadLayout.getVisibility();
		if (vis == View.VISIBLE) {
			dialpadLayout.setVisibility(View.GONE);
			dialpadLayout.getVisibility();
			updateToggleIcon(toggleView, getDrawableRes(context, "ic_tab_visibility_normal"), getDrawableRes(context, "ic_tab_visibility_pressed"));
			if(dialListener!=null) dialListener.onInputStateChanged(false);
		} else if (vis == View.GONE) {
			dialpadLayout.setVisibility(View.VISIBLE);
			dialpadLayout.getVisibility();
			updateToggleIcon(toggleView, getDrawableRes(context, "ic_tab_visibility_normal"), getDrawableRes(context, "ic_tab_visibility_pressed"));
			// On reopening, true is reported only when the field has text, the same rule onResume
			// uses.
			if (dialListener != null && phoneNumberView!=null&&phoneNumberView.getText().toString().length() > 0){ 
				 dialListener.onInputStateChanged(true);
			}else if (dialListener != null) dialListener.onInputStateChanged(false);
		}
	}

}
