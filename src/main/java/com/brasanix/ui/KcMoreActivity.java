/*
 * Builds the more-options screen. It wires the offers, sign-in, make-money and contact-backup rows
 * to their click listeners and opens settings from the right navigation button. On each resume it
 * rewrites the contact backup summary from stored local and server contact counts. The back key
 * reports a count and finishes every activity registered with the application instead of running
 * the default back handling.
 */
package com.brasanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;
import com.brasanix.service.KcSettingActivity;

public class KcMoreActivity extends KcBaseActivity {
	private Button noticePromptButton;
	private LinearLayout signinLayout;
	private LinearLayout makeMoneyLayout;
	private LinearLayout makeMoneyLineLayout;

	private LinearLayout favouriteLayout;
	private TextView makeMoneyTitle;
	private TextView makeMoneyPrompt;
	private TextView contactText;
	private LinearLayout backupContactLayout;
	private Button backupPromptButton;
	private String contactPrompt;
	/**
	 * Written by KcSigninClickListener with the click time in milliseconds.
	 */
	Long signinTime;

	/**
	 * Created at construction. Each listener keeps this activity and reads mContext and mToast
	 * only when clicked.
	 */
	private final OnClickListener favouriteListener = new KcFavourableClickListener(
			this);

	private final OnClickListener signinListener = new KcSigninClickListener(this);

	private final OnClickListener makeMoneyListener = new KcMakeMoneyClickListener(this);

	private final OnClickListener backupListener = new KcBakContactClickListener(this);

	@Override
	protected void HandleRightNavBtn() {
		Intent intent = new Intent(mContext, KcSettingActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutRes(mContext,"kc_layout_more"));
		initTitleNavBar();
		mTitleTextView.setText("更多");
		showRightNavaBtn();
		favouriteLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext,
				"more_favourate_id"));
		favouriteLayout.setOnClickListener(favouriteListener);
		
		
		noticePromptButton=(Button)findViewById (ResourceLookup.getIdRes(mContext,"notice_prompt_id"));
	
		signinLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext,
				"more_signin_id"));
		signinLayout.setOnClickListener(signinListener);

		makeMoneyLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext,
				"more_makemoeny_id"));
		makeMoneyLayout.setOnClickListener(makeMoneyListener);
		makeMoneyLineLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext,
				"more_makemoney_line_id"));
		makeMoneyTitle = (TextView) findViewById(ResourceLookup.getIdRes(mContext,"makemoney_title_id"));
		makeMoneyPrompt = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"makemoney_prompt_id"));
		contactText = (TextView) findViewById(ResourceLookup.getIdRes(mContext,"contact_text"));
		backupContactLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext,"more_backup_contact_id"));
		backupContactLayout.setOnClickListener(backupListener);
		backupPromptButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,"backup_prompt_id"));
		// Registers this activity so that finishActivities, called on back, closes it along with
		// the others.
		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {

		
		super.onDestroy();
	}

	 @Override
	 public  boolean onKeyDown(int keyCode, KeyEvent event) {
			// Tests the event's own key code rather than keyCode. Returning true consumes back, so
			// the default finish does not run.
			if ((event.getKeyCode()== KeyEvent.KEYCODE_BACK)) {
				
				AppUtil.reportCount(mContext);
				KcApplication.getInstance().finishActivities();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} 


	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否备份通讯录
		int localNum = SettingsStore.getInt2(mContext, "ContactLocalNum");
		int serverNum = SettingsStore.getInt2(mContext, "ContactServerNum");
		// promptNum is the local count minus the server count. For example, 120 local and 100
		// server gives 20 new contacts.
		int promptNum = SettingsStore.getInt2(mContext, "ContactLocalNum")
				- SettingsStore.getInt2(mContext, "ContactServerNum");
		// Branch order matters. serverNum 0 always shows the not-yet-backed-up text, even when
		// localNum is also 0. 100 and 100 shows the backed-up count, and 120 and 100 asks for a
		// new backup of 20.
		if (serverNum == 0) {
			contactPrompt = "有 <font color='red'>" + localNum + "</font> 联系人尚未备份";
		} else if (serverNum > 0 && promptNum <= 0) {
			contactPrompt = "已成功备份<font color='red'>" + serverNum + "个</font>联系人";

		} else if (promptNum > 0) {
			contactPrompt = "新增<font color='red'>" + promptNum + "</font>个联系人，请重新备份";

		}
		contactText.setText(Html.fromHtml(contactPrompt));
		// The badge shows the difference whenever it is positive, including when serverNum is 0.
		// For example, 30 local and 0 server shows 30.
		if (promptNum > 0) {
			backupPromptButton.setText(promptNum + "");
			backupPromptButton.setVisibility(View.VISIBLE);
		} else {
			backupPromptButton.setVisibility(View.GONE);
		}
	}

	

}
