/*
 * Manual phone registration screen for claiming free call credit. onCreate fills the number field
 * from the device's line number when it can be read, and wires the button to
 * PhoneRegisterClickListener. That listener starts the KcCoreService register request, a
 * RegisterWaitRunnable poll and a countdown. Results arrive two ways: handleKcBroadcast stores the
 * server's reason as AppConstants.promptText, and RegisterWaitRunnable posts code 2, 3 or 4 to
 * handleBaseMessage. handleBaseMessage then shows the failure, old-user or success dialog, and
 * message 101 ticks the countdown every second.
 */
package com.brasanix.sildingscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.DialogBuilder;
import com.brasanix.KC2011;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

public class KcWelcomeNewRegisterActivity extends KcBaseActivity {
	EditText phoneEditText;
	/**
	 * Set when the register button is pressed; RegisterWaitRunnable subtracts it to get the
	 * elapsed time it records.
	 */
	Long registerStartMillis;
	/**
	 * Start time of RegisterWaitRunnable's 30-second poll.
	 */
	Long waitStartMillis;
	private Button registerButton;
	private TextView promptTextView;
	/**
	 * What codes handled in handleBaseMessage. RegisterWaitRunnable sends 2, 3 and 4 as literal
	 * numbers, so these values must stay in step with it.
	 */
	private final int msgAlert = 1;
	private final int msgRegisterFailed = 2;
	private final int msgOldUser = 3;
	private final int msgRegisterSucceeded = 4;
	private String alertMessage = null;
	/**
	 * Comes from the nocmwap intent extra, default 1, and decides in onKeyDown whether Back only
	 * finishes or opens KC2011.
	 */
	private int nocmwapFlag = 1;
	/**
	 * Seconds shown in the progress dialog; reset to 30 before each wait and on Back.
	 */
	int countdown = 30;
	boolean active = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutRes(mContext,
				"kc_welcome_manual_register"));
		initTitleNavBar();
		mTitleTextView.setText("免费注册领话费");
		showRightTxtBtn();
		title_right_txt.setText("登录");
		// The left button appears only when LoginWaitThread opened this screen after an automatic
		// claim failed.
		if (getIntent().getBooleanExtra("regfail", false))
			showLeftNavaBtn();
		KcApplication.getInstance().addActivity(this);
		phoneEditText = (EditText) findViewById(ResourceLookup.getIdRes(mContext,
				"welcome_manual_number_etv"));
		// getPhoneNumber is called again for each use. Ten zeros counts as no number and leaves
		// the field empty, and null, as when permission is missing, leaves the field untouched.
		if (getPhoneNumber() != null) {
			phoneEditText.setText(getPhoneNumber().equals("0000000000") ? ""
					: getPhoneNumber());
		}
		setEditTextTextSize(phoneEditText);
		promptTextView = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"reg_prompt_info_textview"));
		String promptString = "请输入真实手机号码领取话费,最高可免费领取100分钟话费,领取后即可使用"
				+ getResources().getString(
						ResourceLookup.getStringRes(mContext, "product")) + "免费拨打电话.";
		promptTextView.setText(Html.fromHtml(promptString));
		nocmwapFlag = getIntent().getIntExtra("nocmwap", 1);
		registerButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,
				"welcome_manual_register_btn"));
		registerButton.setVisibility(View.VISIBLE);
		registerButton.setOnClickListener(submitListener);
	}

	private void showSuccessDialog(String message) {
		AppUtil.showAlertDialog(ResourceLookup.getStringRes(mContext,
				"welcome_main_registersucc_title"), message,
				new RegisterSuccessOkListener(this), mContext, getResources()
						.getString(
								ResourceLookup.getStringRes(mContext,
										"welcome_main_registersucc_gologin")),new RegisterCancelListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取本机号码 的方法
	private String getPhoneNumber() {
		AppLog.info("KcWelcomeMainActivity",
				"ServiceRegister.getPhoneNumber()...");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getLine1Number(); // 电话号码
		} catch (SecurityException e) {
			// 未授予 READ_PHONE_NUMBERS/READ_PHONE_STATE 时读不到本机号码
			return null;
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
	}

	@Override
	protected void HandleRightNavBtn() {
		Intent intent = new Intent(mContext, KcWelcomeNewLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Each call runs a RegisterWaitRunnable on a new plain thread; PhoneRegisterClickListener
	 * calls it once per accepted submit.
	 */
	public final void startRegisterWait() {
		new Thread(new RegisterWaitRunnable(this)).start();
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		// Base handling runs first, then the cases below use the what codes from the fields above
		// plus 101 for the countdown.
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case msgRegisterFailed:
			dismissProgressDialog();
			// The failure text is the welcome_main_registerfailure string that
			// RegisterWaitRunnable put in the bundle.
			String msgString = msg.getData().getString("msg");
			AppUtil.showTwoButtonDialog(ResourceLookup.getStringRes(mContext,
					"welcome_main_registerfailure_title"), msgString,
					new RegisterDismissListener(this),
					new RegisterFailOkListener(this), mContext, "重新领取",
					"开始体验");

			break;
		case msgRegisterSucceeded:
			dismissProgressDialog();
			// Code 4 makes the same choice as AutoClaimHandler's 103: non-blank prompt text wins,
			// else the old-user text, and nothing is shown if the user is no longer logged in.
			if (SettingsStore.isLoggedIn(mContext)
					&& AppConstants.promptText != null
					&& AppConstants.promptText.trim().length() > 0) {
				AppUtil.showAlertDialog(ResourceLookup.getStringRes(mContext,
						"welcome_main_registersucc_title"),
						AppConstants.promptText,
						new RegisterSuccessOkListener(this), mContext,
						getResources()
								.getString(
										ResourceLookup
												.getStringRes(
														mContext,
														"welcome_main_registersucc_gologin")),new RegisterCancelListener(this));
			} else if (SettingsStore.isLoggedIn(mContext)) {
				showSuccessDialog(getResources().getString(
						ResourceLookup.getStringRes(mContext,
								"welcome_main_olduser")));
			}
			break;
		case msgOldUser:
			dismissProgressDialog();
			// Code 3 carries the old-user string that RegisterWaitRunnable has already resolved.
			String msgStrin1g = msg.getData().getString("msg");
			showSuccessDialog(msgStrin1g);
			break;
		case msgAlert:
			new DialogBuilder(mContext)
					.setTitleRes(
							ResourceLookup.getStringRes(mContext, "lb_alter"))
					.setMessage(alertMessage)
					.setPositiveButton("确定", new DismissDialogListener(this))
					.build().show();
			break;	
		case 101:
			// This countdown stops at 1 without dismissing the dialog. The 1-second re-post
			// continues while mProgressDialog is non-null, and RegisterWaitRunnable sets it to
			// null to end the loop.
			if (countdown > 1)
				countdown--;
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("注册领取中，请稍候 ...(" + countdown
						+ ")");
				mBaseHandler.sendEmptyMessageDelayed(101, 1000);
			}
			break;
		}
	}

	/**
	 * Field initializers run at construction, before onCreate, so the listener exists when the
	 * button is wired.
	 */
	private View.OnClickListener submitListener = new PhoneRegisterClickListener(this);

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		// 注册成功: 服务器的提示(领取的话费)留作登录后显示的领取成功文字; 帐号和密码由短信下发
		try {
			// Any exception while parsing is caught and printed, leaving promptText unchanged.
			JsonResponse json = new JsonResponse(intent.getStringExtra("msg"));
			// Only a result of "0" with a reason present updates the shared prompt, which
			// RegisterWaitRunnable checks after its wait.
			if ("0".equals(json.getString("result")) && json.opt("reason") != null) {
				AppConstants.promptText = json.opt("reason").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog and resets the countdown. It then finishes when nocmwapFlag is
		// 1, or otherwise opens KC2011 with isNormalFlow false. The event still goes to the
		// superclass either way.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismissProgressDialog();
			countdown = 30;
			if (nocmwapFlag == 1) {
				finish();
			} else {
				Intent intent = new Intent(mContext, KC2011.class);
				intent.putExtra("isNormalFlow", false);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
