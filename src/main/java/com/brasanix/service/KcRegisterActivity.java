/*
 * Drives account registration on a reused login layout. submitRegister registers a receiver for
 * the register action and hands the request bundle to KcCoreService. handleKcBroadcast turns the
 * reply into a Message with a title and text, and handleBaseMessage shows that as a dialog.
 * startTime is shared: it is set when the request goes out and read when the reply arrives, so
 * submitRegister must run before a reply is handled.
 */
package com.brasanix.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.util.json.JsonResponse;

public class KcRegisterActivity extends KcBaseActivity {
	private final char nullChar = 0x00;
	private final char sohChar = 0x01;
	private TextView infoText;
	EditText accountInput;
	private Button loginButton;
	Long startTime;

	/**
	 * Listens for the register result and hands the request to KcCoreService.
	 */
	void submitRegister(Bundle bundle) {
		// Any previous receiver is dropped first, so repeated submits never leave two receivers
		// handling the same reply.
		unregisterKcBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.kc.logic.register");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, intentFilter);
		Intent serviceIntent = new Intent(this, KcCoreService.class);
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
		// Recorded in whole seconds here (1700000000123 ms becomes 1700000000), while the reply
		// handler records elapsed milliseconds from this same value.
		startTime = System.currentTimeMillis();
		AppConstants.recordStat(1002, startTime / 1000L);
	}

	@Override
	protected void handleBaseMessage(Message message) {
		super.handleBaseMessage(message);
		// Success (0) and failure (1) take the same path: close the progress dialog and show the
		// title and text that handleKcBroadcast packed.
		switch (message.what) {
		case 0:
		case 1:
			dismissProgressDialog();
			String title = message.getData().getString("title");
			String msg = message.getData().getString("message");
			showMessageDialog(title, msg, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		String obs = intent.getStringExtra("msg");
		Message message = mBaseHandler.obtainMessage();
		Bundle bundle = new Bundle();
		// Any exception in this block falls back to the generic failure text. If startTime is
		// still null, the subtraction throws and the failure text is shown.
		try {
			Long endTime = System.currentTimeMillis();
			Long totalTime = endTime - startTime;
			AppConstants.recordStat(2003, totalTime);
			JsonResponse resultInfo = new JsonResponse(obs);
			String result = resultInfo.getString("result");
			// Only the exact string "0" counts as success; any other result shows the server's
			// "reason" field as the message.
			if (result.equals("0")) {

				bundle.putString("title", getResources().getString(
						ResourceLookup.getStringRes(mContext, "kc_alt")));
				bundle.putString(
						"message",
						getResources()
								.getString(
										ResourceLookup
												.getStringRes(
														mContext,
														"register_successsumbitmsg")));
				message.what = 0;
			} else {
				bundle.putString("title", getResources().getString(
						ResourceLookup.getStringRes(mContext, "kc_alt")));
				bundle.putString("message", resultInfo.getString("reason"));
				message.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("title", getResources().getString(
					ResourceLookup.getStringRes(mContext, "kc_alt")));
			// Fixed text meaning "Registration failed, please try again later!"
			bundle.putString("message", "注册失败，请稍后再试！");
			message.what = 1;
		}
		message.setData(bundle);
		mBaseHandler.sendMessage(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The login layout is reused: the account field, info text and button are forced visible
		// and relabelled for registration ("注册帐号" title, "注册" button).
		setContentView(ResourceLookup.getLayoutRes(mContext, "kc_login"));

		initTitleNavBar();

		mTitleTextView.setText("注册帐号");

		showLeftNavaBtn();

		accountInput = (EditText) findViewById(ResourceLookup.getIdRes(
				mContext, "e_acount"));
		accountInput.setHint(ResourceLookup.getStringRes(mContext,
				"hintregister"));
		accountInput.setVisibility(View.VISIBLE);
		setEditTextTextSize(accountInput);

		infoText = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"v_showinfo"));

		infoText.setText(getResources().getString(
				ResourceLookup.getStringRes(mContext, "register_info")));
		infoText.setVisibility(View.VISIBLE);

		loginButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,
				"e_login"));
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText("注册");
		loginButton.setOnClickListener(registerClickListener);
		KcApplication.getInstance().addActivity(this);
	}

	/**
	 * This is a field initializer, so the listener exists before onCreate attaches it to the
	 * button.
	 */
	View.OnClickListener registerClickListener = new RegisterClickListener(this);
}
