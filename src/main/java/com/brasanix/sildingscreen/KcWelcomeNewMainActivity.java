/*
 * Welcome screen with manual and one-key registration buttons and a title-bar button that opens
 * the login screen. It shows a promotional prompt and can raise a registration-success dialog. The
 * back key sends the user to KC2011 with isNormalFlow set to false and resets the countdown field
 * to 30. The countdown is shared with the AutoClaimHandler created for this activity.
 */
package com.brasanix.sildingscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.KC2011;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;

public class KcWelcomeNewMainActivity extends KcBaseActivity {
	
	private final int initialValue = 0;

	private Button manualRegisterButton;

	private Button onekeyRegisterButton;

	private TextView promptView;
	Thread thread;

	private View.OnClickListener manualRegisterListener = new MainRegisterClickListener(
			this);

	private View.OnClickListener oneKeyRegisterListener = new MainRegisterButtonClickListener(
			this);

	// Shows a progress dialog with the second flag of loadProgressDialog set to false.
	static void showProgress(KcWelcomeNewMainActivity activity, String msg) {
		activity.loadProgressDialog(msg, false);
	}

	@Override
	protected void HandleRightNavBtn() {
		// Opens the login screen on top of this one without finishing it.
		startActivity(new Intent(mContext, KcWelcomeNewLoginActivity.class));
	}

	/**
	 * Shows the success title and the given message. The go-login label is passed with
	 * MainDialogOkListener, and MainDialogCancelListener is passed last.
	 */
	public final void showRegisterSuccessDialog(String msg) {
		AppUtil.showAlertDialog(ResourceLookup.getStringRes(mContext,
				"welcome_main_registersucc_title"), msg,
				new MainDialogOkListener(this), mContext, this
						.getResources().getString(
								ResourceLookup.getStringRes(mContext,
										"welcome_main_registersucc_gologin")),
				new MainDialogCancelListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.info("KcWelcomeMainActivity",
				"ServiceRegister.onCreate(Bundle savedInstanceState)...");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this line comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutRes(mContext,
				"kc_welcome_main"));
		initTitleNavBar();
		mTitleTextView.setText(this.getResources().getString(
				ResourceLookup.getStringRes(mContext, "product"))
				+ "电话");
		showRightTxtBtn();
		title_right_txt.setText("登录");
		KcApplication.getInstance().addActivity(this);
		manualRegisterButton = (Button) findViewById(ResourceLookup.getIdRes(
				mContext, "welcome_manual_register_btn"));
		manualRegisterButton.setOnClickListener(manualRegisterListener);
		onekeyRegisterButton = (Button) findViewById(ResourceLookup.getIdRes(
				mContext, "welcome_onekey_register_btn"));
		onekeyRegisterButton.setOnClickListener(oneKeyRegisterListener);
		promptView = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"prompt_info_textview"));
		
		// Html.fromHtml renders the font tag, so the free-minutes phrase appears in its own
		// colour.
		String prompt_info = "注册最高可<font color='#FF660D'>免费领取20分钟话费</font>，领取后即可使用"
						+ this.getResources().getString(
								ResourceLookup.getStringRes(mContext, "product"))+
						"免费拨打电话!";
		promptView.setText(Html.fromHtml(prompt_info));
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any progress dialog, then still passes the key on to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismissProgressDialog();
			// The countdown is put back to its starting value of 30 whenever the user leaves with
			// Back.
			countdown = 30;
			Intent intent = new Intent(mContext, KC2011.class);
			// KC2011 is started with isNormalFlow set to false.
			intent.putExtra("isNormalFlow", false);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts at 30 and is reset to 30 on Back; the activity itself never lowers it.
	 */
	int countdown = 30;

	/**
	 * Built with this activity at field initialisation, so it exists before onCreate runs.
	 */
	Handler handler = new AutoClaimHandler(this);
}
