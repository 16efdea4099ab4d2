/*
 * Logs the user in or switches account. sendLogin packs the account, the MD5 of the password and
 * an MD5 signature of the account into extras, registers a receiver for the login action and
 * starts KcCoreService. handleKcBroadcast parses the reply, stores the returned identity on
 * success, resends on result -10, and posts the outcome to mBaseHandler. handleBaseMessage closes
 * the progress dialog and toasts the message, finishing the activity only on success. sendLogin
 * reads the package-visible fields account and password, so they must be filled before each call.
 */
package com.brasanix.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

public class KcLoginActivity extends KcBaseActivity {

	EditText accountEdit;// 帐号编辑框
	EditText passwordEdit;// 密码编辑框
	private Button loginButton;// 登录按钮
	private Button registerButton;// 注册按钮
	private TextView tipsView;// 提示信息

	private Long startTime;

	private View.OnClickListener loginClickListener = new LoginClickListener(this);
	private View.OnClickListener registerClickListener = new GoRegisterClickListener(this);


	/**
	 * Message codes: 0 means success and 1 means failure, matching the cases in handleBaseMessage.
	 */
	private final char trueFlag = 0;
	private final char falseFlag = 1;
	/**
	 * Counts sends since the last resetRetryCount. sendLogin increments it, and the -10 branch
	 * stops retrying once the count reaches 3.
	 */
	char retryCount = 0;

	String account = "";
	String password = "";

	final void sendLogin() {
		retryCount++;

		Bundle data = new Bundle();
		data.putString("action", "com.kc.logic.login");
		data.putString("account", account);
		String passMD5 = Md5Util.md5(password);
		data.putString("pwd", passMD5);

		// The signature is the MD5 of the account followed by a fixed suffix, so it changes only
		// when the account does.
		String signature = Md5Util.md5(account + "SIGN_SALT_PLACEHOLDER");
		data.putString("sign", signature);

		unregisterKcBroadcast();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.login");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, filter);

		Intent serviceIntent = new Intent(this, KcCoreService.class);
		serviceIntent.putExtras(data);
		startService(serviceIntent);

		// startTime is reset on every send, including retries, so stat 2013 measures only the last
		// attempt.
		startTime = System.currentTimeMillis();

		AppConstants.recordStat(1012, startTime / 1000);
	}

	void resetRetryCount() {
		retryCount = 0;
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
			case trueFlag:
				dismissProgressDialog();
				finish();
				mToast.show(msg.getData().getString("msg"));
				break;
			case falseFlag:
				dismissProgressDialog();
				mToast.show(msg.getData().getString("msg"));
				break;
			default:
				break;
		}
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);

		String response = intent.getStringExtra("msg");
		Message message = mBaseHandler.obtainMessage();
		Bundle data = new Bundle();
		try {
			JsonResponse mr = new JsonResponse(response);
			String result = mr.getString("result");

			// The stat is recorded only once the result has been read, so a reply that fails to
			// parse is not timed.
			long used = (System.currentTimeMillis() - startTime);
			AppConstants.recordStat(2013, used);

			if (result.equals("0")) {
				// On success, the IMSI (or an empty string when it is null), the returned mobile
				// and kcid, and the unhashed password are saved. A broadcast flagged
				// sucessRegister is then sent.
				String imsi = KcCoreService.getImsi(this);
				SettingsStore.putString(this.mContext, "PREFS_PHONE_IMSI", imsi == null ? "" : imsi);
				SettingsStore.putString(mContext, "PREFS_PHONE_NUMBER", mr.getString("mobile"));
				SettingsStore.putString(mContext, "PREFS_ID_OF_KC", mr.getString("kcid"));
				SettingsStore.putString(mContext, "PREFS_PASSWORD_OF_KC", password);

				Intent registerIntent = new Intent("com.yksd.succeed_register");
				registerIntent.putExtra("sucessRegister", true);
				sendBroadcast(registerIntent);

				data.putString("msg", mr.getString("reason"));
				message.what = trueFlag;

			} else if (result.equals("-10")) {// 重新发起登录，最多三次
				// Trace from a fresh count: the first send makes it 1, a -10 reply resends and
				// makes it 2, and a second -10 resends and makes it 3. A third -10 fails with the
				// reason, so there are at most three sends. Returning early posts no message,
				// which leaves the progress dialog up during the retry.
				if (retryCount < 3) {
					sendLogin();
					return;
				} else {
					data.putString("msg", mr.getString("reason"));
					message.what = falseFlag;
				}
			} else {// 登录失败
				data.putString("msg", mr.getString("reason"));
				message.what = falseFlag;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data.putString("msg", "登录失败，请稍后再试！");
			message.what = falseFlag;
		}
		message.setData(data);
		mBaseHandler.sendMessage(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceLookup.getLayoutRes(mContext,"kc_login"));

		initTitleNavBar();
		// isLogin decides both the title and, further down, whether the register button is shown.
		if (isLogin()) {
			mTitleTextView.setText("切换帐号");
		} else {
			mTitleTextView.setText("登陆帐号");
		}
		showLeftNavaBtn();

		accountEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "e_acount"));	
		setEditTextTextSize(accountEdit);
		accountEdit.setVisibility(View.VISIBLE);

		passwordEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "e_pwd"));
		setEditTextTextSize(passwordEdit);
		passwordEdit.setVisibility(View.VISIBLE);

		tipsView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "login_tips"));
		// The forgot-password link is underlined through Html markup, and taps on it go to
		// GoFindPwdClickListener.
		tipsView.setText(Html.fromHtml("<u>忘记密码?</u>"));
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setOnClickListener(new GoFindPwdClickListener(this));

		loginButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "e_login"));
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText("登录");
		loginButton.setOnClickListener(loginClickListener);

		if (!isLogin()) {
			registerButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "e_register"));
			registerButton.setVisibility(View.VISIBLE);
			registerButton.setText("新用户注册");
			registerButton.setOnClickListener(registerClickListener);
		}

		KcApplication.getInstance().addActivity(this);
	}
}
