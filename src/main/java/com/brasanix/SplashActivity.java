/*
 * Startup screen. onCreate enables logging, applies a saved server url, reads the invite code from
 * the config.properties asset and writes a fixed set of settings into the PREFS_KC2011
 * preferences. It then routes the launch. A data uri or a shortcut number dials directly and
 * finishes. A user who is not logged in and has no messagelink goes to the welcome screen.
 * Everyone else sees the splash layout, possibly with a low-balance notice, and message 1, sent
 * after 1000 ms, opens KC2011 and finishes this activity.
 */
package com.brasanix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.dial.CallDialer;
import com.brasanix.sildingscreen.KcWelcomeNewMainActivity;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 启动Activity
 * 
 *
 */
public class SplashActivity extends KcBaseLibActivity {
	/**
	 * Returns the package's versionName, or "" when it is null, empty or the lookup throws.
	 */
	private static String getVersionName(Context context) {
		String s = "";
		try {
			s = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (s != null && s.length() > 0)
				return s;
			s = "";
		} catch (Exception exception) {
			AppLog.errorWithCause("VersionInfo", "Exception", exception);
		}
		return s;
	}

	/**
	 * The messagelink extra from the launching intent, forwarded to KC2011 when non-empty.
	 */
	private String messageLink;
	private final int kindZero = 0;
	/**
	 * Used as the what of the delayed message that handleBaseMessage matches in case 1.
	 */
	private final int kindOne = 1;

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
			// Opens KC2011 with isNormalFlow false, then finishes so Back does not return to the
			// splash.
			case 1:
				Intent intent = new Intent();
				intent.setClass(mContext, KC2011.class);
				intent.putExtra("isNormalFlow", false);
				if (messageLink != null && messageLink.length() > 0) {
					intent.putExtra("messagelink", messageLink);
				}
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		AppLog.enable();
		KcApplication.getInstance().addActivity(this);
		// A saved, non-empty value replaces AppConstants.serverUrl. The editor later writes
		// serverUrl back under the same key, so the value carries over to later launches.
		String hostaddressvice = SettingsStore.getString2(this,
				"DfineUriPrefixVice");
		if (hostaddressvice != null && !hostaddressvice.equals("")) {
			AppConstants.serverUrl = hostaddressvice;
		}
		try {
			Properties properties = new Properties();
			InputStream in = this.getAssets().open("config.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			// The "inviete" property defaults to "3" when absent and fills both versionCode and
			// inviteCode. If the asset cannot be read, the catch leaves these and versionName as
			// they were.
			AppConstants.versionCode = properties.getProperty("inviete", "3");
			AppConfig.inviteCode = AppConstants.versionCode;
			AppConstants.versionName = getVersionName(mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Context context = mContext;
		SharedPreferences config = context.getSharedPreferences(
				"PREFS_KC2011", Context.MODE_PRIVATE);
		// None of the puts below are stored until commit.
		SharedPreferences.Editor editor = config.edit();
		// 桌面自动注册标示
		editor.putString("DfineAUTOREGMARK",
				AppConstants.queryKey);
		editor.putString("DfineProjectAUTHORITY",
				AppConstants.providerAuthority);
		editor.putString("DfineV", AppConstants.versionName);
		editor.putString("DfinePv", "android");
		editor.putString("DfineBrandid", "yksd");
		// 验证参数
		editor.putString("DfineKey", "YOUR_KEY_HERE");

		editor.putBoolean("DfineDirectPhone",
				AppConstants.flagEnabled);
		editor.putString("DfineUriPrefixVice",
				AppConstants.serverUrl);
		// 当后台返回空时替代本地
		editor.putString(
				"DfineDefaultResult",
				"{\"result\":-99,\"reason\":\"服务器异常,请稍后再试!\"}");

		editor.putString("DfineWAPURI",
				this.getResources().getString(
						ResourceLookup.getStringRes(mContext, "WAPURI")));

		editor.putString("DfineCURRENT_LOGD_CONTACTLISTACTION",
				"com.yksd.currentloadcontentlistaction");

		editor.putString("DfineREFERSHLISTACTION",
				"com.yksd.refreshlistaction");

		editor.putString("DfinePhoneNumberUrl",
				AppConstants.phoneQueryUrl);
		// 广播动作(显示通话记录)
		editor.putString("DfineACTION_SHOW_CALLLOG",
				"com.yksd.show.calllog");
		editor.putString("DfineInvite", AppConstants.versionCode);

		editor.putString("DfineProduct", this.getResources().getString(
				ResourceLookup.getStringRes(mContext, "product")));
		editor.putString("DfineGoMainAction", AppConstants.dialAction);
		editor.putString("DfineACTION_SENDSUCCESSREGITMSG",
				"com.yksd.sendmsg");
		editor.putString("DfineACTION_RECHARGE_INFO",
				"com.yksd.rechargeinfo");
		// 广播action
		editor.putString("DfineSHOWDIALOG",
				"android.intent.action.yksd.dialogactivity");
		editor.putString("DfineACTION_SHOW_NOTICE",
				"com.yksd.shownotice");
		editor.putString("DfineACTION_LOAD_NOTICE",
				"com.yksd.loadnotice");

		// 广播action
		editor.putString("DfineSHOWNOTICEACTIVITY",
				"android.intent.action.yksd.noticeactivity");

		editor.putBoolean("DfineIsLoadRrechargePackage",
				AppConstants.debugEnabled);
		editor.putString("DfineACTION_UPDATENOTICENUM",
				"com.yksd.updatenoticenum");

		// 广播action
		editor.putString("regsendmoney",
				"com.yksd.regsendmoeny");
		editor.putInt("action_icon_drawablevalue",
				AppConstants.iconResId);
		editor.putInt("action_news_drawablevalue",
				AppConstants.newsIconResId);
		editor.putInt("action_rawdial",
				AppConstants.dialingToneResId);
		// 支付宝控件下载地址
		editor.putString("DfineAlipayDownUrl",
				"http://downloads.example/static/plugins/alipaymsp.apk");
		// commit writes synchronously, so every value is stored before the routing below starts
		// any other component.
		editor.commit();
		Intent outerintent = this.getIntent();
		AppLog.info("SplashActivity", "action:" + outerintent.getAction());
		Uri v = outerintent.getData();
		AppLog.info("SplashActivity", "uri:" + v);
		// 当外部以tel:12345678格式打开时，拨出电话
		if (v != null) {
			// Example: "tel:123%20456" loses "%20" to become "tel:123456", then substring(4) drops
			// the four-character scheme to leave "123456".
			String ssv = v.toString().replaceAll("%20", "");
			AppLog.info("SplashActivity", "格式化电话号码:" + ssv);
			ssv = ssv.substring(4);
			AppLog.info("SplashActivity", "格式化电话号码:" + ssv);
			// If any other percent escape remains, the number is not dialed and startup continues
			// normally.
			if (ssv.indexOf("%") == -1) {
				// 呼出该电话
				CallDialer.dial("", ssv, "", mContext);
				finish();
				return;
			}
		}
		// 桌面上的联系人快捷方式: 直接呼叫该号码
		String shortcutNumber = outerintent.getStringExtra("SHORTCUTCALLNUMBER");
		// A non-empty shortcut number is dialed with its name and location extras passed through
		// KcCoreService.nullToEmpty, and the activity then finishes.
		if (shortcutNumber != null && shortcutNumber.length() > 0) {
			CallDialer.dial(KcCoreService.nullToEmpty(outerintent.getStringExtra("SHORTCUTCALLNAME")), shortcutNumber,
					KcCoreService.nullToEmpty(outerintent.getStringExtra("SHORTCUTCALLLOCAL")), mContext);
			finish();
			return;
		}
		messageLink = outerintent.getStringExtra("messagelink");
		String installtime = SettingsStore.getString2(this,
				"InstallTime");
		// The install date is written only once, as yyyy-MM-dd, when no value is stored yet.
		if (installtime == null || installtime.equals("")) {
			Date currentTime = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd");
			String sDateTime = formatter.format(currentTime);
			SettingsStore.putString(this, "InstallTime",
					sDateTime);
		}
		AppUtil.runInitTask(mContext);

		// 如果未注册过，进入欢迎界面并注册
		if (!SettingsStore.isLoggedIn(mContext)) {
			AppUtil.autoRegister(mContext);
			if (messageLink != null && messageLink.length() > 0) {

			} else {
				// 跳转新手指导界面
				Intent intent = new Intent();
				intent.setClass(this,
						KcWelcomeNewMainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
		setContentView(ResourceLookup.getLayoutRes(mContext,
				"kc_splashregister"));
		String balance = SettingsStore.getString2(mContext,
				"BASICBALANCE");
		// 100 is kept when the stored value is missing or not a number, because parseFloat then
		// throws and the catch ignores it; that value hides the notice.
		float basicbalance = 100;
		try {
			float floatbalance = Float.parseFloat(balance);
			basicbalance = floatbalance;
		} catch (Exception e) {

		}
		TextView splashtext = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "splashtext"));
		// Example: a balance of 3.5 gives (int) 3.5 + 1 = 4, so the text says 4.00. Exactly 0
		// shows the zero-balance text, and 10 or more, or any negative value, hides the text.
		if (basicbalance < 10 && basicbalance > 0) {
			splashtext
					.setText("您的基本账户余额不足"
							+ ((int) basicbalance + 1)
							+ ".00元\n请及时充值");
		} else if (basicbalance == 0) {
			splashtext.setText("您的基本账户余额为0.00元\n请及时充值");
		} else {
			splashtext.setVisibility(View.INVISIBLE);
		}
		// kindOne is 1, so handleBaseMessage case 1 opens KC2011 one second later.
		mBaseHandler.sendEmptyMessageDelayed(kindOne, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
