/*
 * Builds the settings menu. onCreate looks up each row in kc_layout_setting and attaches a
 * dedicated listener object constructed with this activity. SettingsStore flags decide whether the
 * account-details and pay-log rows appear. For a logged-in user it also shows a password-change
 * prompt while the stored flag allows, then clears the flag. onResume relabels the account row by
 * login state each time the screen returns, and handleKcBroadcast closes the screen on any
 * broadcast it handles.
 */
package com.brasanix.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;

public class KcSettingActivity extends KcBaseActivity {
	private LinearLayout checkMoneyLayout;
	private LinearLayout checkBillListLayout;
	private LinearLayout findPwdLayout;
	private LinearLayout updatePwdLayout;
	private LinearLayout accountDetailsLayout;
	private LinearLayout accountDetailsLineLayout;
	private LinearLayout payLogLayout;
	private LinearLayout payLogLineLayout;
	private LinearLayout costInfoLayout;
	private LinearLayout rechargeInfoLayout;
	private LinearLayout registerLayout;
	private LinearLayout loginLayout;
	private LinearLayout bindPhoneLayout;
	private TextView accountText;
	private LinearLayout dialSettingLayout;
	private LinearLayout defCallLayout;
	String logTag = "KcSettingActivity";
	private LinearLayout customerServiceLayout;
	private LinearLayout upgradeLayout;
	private LinearLayout guanwangLayout;
	private LinearLayout aboutLayout;
	private LinearLayout helpLayout;

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		// Whatever the broadcast contains, the screen closes after the base handling; nothing is
		// read from the intent here.
		super.handleKcBroadcast(context, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutRes(mContext,
				"kc_layout_setting"));

		initTitleNavBar();

		mTitleTextView.setText("设置");

		showLeftNavaBtn();

		// Every listener attached below is a field declared after onCreate. Field initializers run
		// when the activity is constructed, so none of them is null here.
		checkMoneyLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "set_check_money_id"));
		checkMoneyLayout.setOnClickListener(checkMoneyClickListener);

		checkBillListLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "set_check_bill_list_id"));
		checkBillListLayout.setOnClickListener(checkBillListClickListener);

		findPwdLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_find_pwd_id"));
		findPwdLayout.setOnClickListener(findPwdClickListener);

		updatePwdLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_update_pwd_id"));
		updatePwdLayout.setOnClickListener(updatePwdClickListener);

		payLogLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_pay_log_id"));
		payLogLineLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_pay_log_line_id"));
		payLogLayout.setOnClickListener(payLogClickListener);

		accountDetailsLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "set_account_details_id"));
		accountDetailsLineLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "set_account_details_line_id"));
		accountDetailsLayout.setOnClickListener(accountDetailsClickListener);

		costInfoLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_cost_info_id"));

		costInfoLayout.setOnClickListener(costInfoClickListener);

		rechargeInfoLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "set_recharge_info_id"));
		rechargeInfoLayout.setOnClickListener(rechargeInfoClickListener);

		registerLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_register_id"));
		registerLayout.setOnClickListener(registerClickListener);

		accountText = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"accounttext"));

		loginLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_login_id"));
		loginLayout.setOnClickListener(loginClickListener);

		bindPhoneLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_bind_phone_id"));
		bindPhoneLayout.setOnClickListener(bindPhoneClickListener);

		defCallLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_def_call_id"));
		defCallLayout.setOnClickListener(defCallClickListener);

		dialSettingLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "set_dial_setting"));
		dialSettingLayout.setOnClickListener(dialSettingClickListener);

		customerServiceLayout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "set_customerservice_id"));
		customerServiceLayout
				.setOnClickListener(customerServiceClickListener);

		upgradeLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_upgrade_id"));
		upgradeLayout.setOnClickListener(upgradeClickListener);

		guanwangLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_guanwang_id"));
		guanwangLayout.setOnClickListener(guanwangClickListener);

		aboutLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_about_id"));
		aboutLayout.setOnClickListener(aboutClickListener);

		helpLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "set_help_id"));
		helpLayout.setOnClickListener(helpClickListener);

		// A row shows only when its stored value equals "yes" ignoring case (for example "YES" or
		// "Yes"); any other value hides both the row and its divider line.
		String accountOnShow = SettingsStore.getString2(mContext,
				"account_details_onshow");
		if (accountOnShow.equalsIgnoreCase("yes")) {
			accountDetailsLayout.setVisibility(View.VISIBLE);
			accountDetailsLineLayout.setVisibility(View.VISIBLE);
		} else {
			accountDetailsLayout.setVisibility(View.GONE);
			accountDetailsLineLayout.setVisibility(View.GONE);
		}

		String payLogOnShow = SettingsStore.getString2(mContext, "pay_onshow");
		if (payLogOnShow.equalsIgnoreCase("yes")) {
			payLogLayout.setVisibility(View.VISIBLE);
			payLogLineLayout.setVisibility(View.VISIBLE);
		} else {
			payLogLayout.setVisibility(View.GONE);
			payLogLineLayout.setVisibility(View.GONE);
		}
		// unregisterKcBroadcast is called here, and no new receiver is registered on this screen.
		KcApplication.getInstance().addActivity(this);
		unregisterKcBroadcast();

		// The flag defaults to true, so a logged-in user sees the prompt while no value is stored.
		// The flag is set to false right after the dialog is shown, whichever button the user then
		// picks.
		boolean updatePwdTip = SettingsStore.getBoolean2(mContext,
				"UpdatePwdTip", true);
		if (updatePwdTip && isLogin()) {
			// The dialog text has three lines: the account label with the stored id, the password
			// label with the stored password, then the text_normal_b string. Title "修改密码" means
			// change password, the buttons are "确定"/"取消" (OK/Cancel), and Cancel has no listener.
			showYesNoDialog(
					"修改密码",
					new StringBuilder()

							.append(getResources()
									.getString(
											ResourceLookup
													.getStringRes(mContext,
															"text_account")))
							.append(SettingsStore.getString2(mContext,
									"PREFS_ID_OF_KC"))
							.append("\n")
							.append(getResources()
									.getString(
											ResourceLookup
													.getStringRes(mContext,
															"text_password")))
							.append(SettingsStore.getString2(mContext,
									"PREFS_PASSWORD_OF_KC"))
							.append("\n")

							.append(getResources()
									.getString(
											ResourceLookup
													.getStringRes(mContext,
															"text_normal_b")))
							.toString(), "确定", "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext,
									KcUpdatePwdActivity.class);
							// The OK button opens KcUpdatePwdActivity with isUpdatePwdTip set to
							// true.
							intent.putExtra("isUpdatePwdTip", true);
							startActivity(intent);
						}
					}, null);

			SettingsStore.putBoolean(mContext, "UpdatePwdTip", false);
		}
	}

	/**
	 * Each listener is created with this activity and attached in onCreate to the row of matching
	 * name.
	 */
	private View.OnClickListener checkMoneyClickListener = new SettingSearchBalanceClickListener(
			this);

	private View.OnClickListener checkBillListClickListener = new CheckBillListClickListener(
			this);

	private View.OnClickListener findPwdClickListener = new FindPwdClickListener(
			this);

	private View.OnClickListener updatePwdClickListener = new SettingUpdatePwdClickListener(
			this);

	private View.OnClickListener payLogClickListener = new PayLogClickListener(
			this);

	private View.OnClickListener accountDetailsClickListener = new AccountDetailsClickListener(
			this);

	private View.OnClickListener costInfoClickListener = new CostInfoClickListener(
			this);

	private View.OnClickListener rechargeInfoClickListener = new RechargeInfoClickListener(
			this);

	private View.OnClickListener registerClickListener = new RegisterClickListener2(
			this);

	private View.OnClickListener loginClickListener = new SettingLoginClickListener(
			this);

	private View.OnClickListener bindPhoneClickListener = new SettingRebindClickListener(
			this);

	private View.OnClickListener unusedClickListener = new SettingCallDisplayClickListener(
			this);

	private View.OnClickListener dialSettingClickListener = new SettingDialClickListener(
			this);

	private View.OnClickListener defCallClickListener = new SettingDefCallClickListener(
			this);

	private View.OnClickListener customerServiceClickListener = new CustomerServiceClickListener(
			this);

	private View.OnClickListener upgradeClickListener = new UpgradeClickListener(
			this);

	private View.OnClickListener guanwangClickListener = new GuanwangClickListener(
			this);

	private View.OnClickListener aboutClickListener = new AboutClickListener(
			this);

	private View.OnClickListener helpClickListener = new HelpClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, so the row reads "切换帐号" (switch account) after
		// a login and "登录帐号" (log in) otherwise, without recreating the activity.
		if (isLogin()) {
			accountText.setText("切换帐号");
		} else {
			accountText.setText("登录帐号");
		}
	}

}
