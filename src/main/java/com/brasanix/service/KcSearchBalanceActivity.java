/*
 * Queries the account balance as soon as the screen opens. onCreate builds a signed request,
 * registers a receiver for the search_balance action and starts KcCoreService. handleKcBroadcast
 * turns the JSON reply into a Bundle, saves the balances and VIP validity to SettingsStore and
 * posts a Message. handleBaseMessage then fills the views on the handler thread, or clears them
 * and shows a toast on failure. queryStartTime links the request and the reply for timing, and the
 * recharge and bill buttons hand off to their own listener objects.
 */
package com.brasanix.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.JsonResponse;

public class KcSearchBalanceActivity extends KcBaseActivity {

	Context activityContext = this;
	private TextView balanceText;
	private TextView validityText;
	private TextView accountText;
	private TextView vipValidityText;
	private TextView packageInfo01Text;
	private TextView packageInfo02Text;
	private TextView balanceInfoText;
	private LinearLayout package01Layout;
	private LinearLayout package02Layout;
	private LinearLayout packageLine01Layout;
	private LinearLayout packageLine02Layout;
	private LinearLayout favouriteLayout;
	private TextView favouriteInfoText;
	private Button rechargeButton;
	private Button checkListButton;
	private Long queryStartTime;

	private View.OnClickListener checkListClickListener = new SearchBalanceBillClickListener(
			this);

	@Override
	protected void handleBaseMessage(Message message) {
		super.handleBaseMessage(message);
		switch (message.what) {
		// On failure every figure is blanked, so values from an earlier query never stay on screen
		// beside the error toast.
		case 1:
			dismissProgressDialog();
			balanceText.setText("");
			validityText.setText("");
			accountText.setText("");
			vipValidityText.setText("");
			packageInfo01Text.setText("");
			packageInfo02Text.setText("");
			mToast.show(message.getData().getString("msg"));
			break;
		case 0:// show result
			dismissProgressDialog();

			// The account shown comes from SettingsStore, not from the reply.
			String pref_id = SettingsStore
					.getString2(mContext, "PREFS_ID_OF_KC");
			accountText.setText(pref_id);
			String balanceStr = message.getData().getString("balance");
			// "元" is appended as the currency unit, so a balance of "12.5" shows as 12.5元; the
			// same applies to the basic and gift amounts below.
			balanceText.setText(balanceStr + "元");
			String basicBalance = message.getData().getString("basicbalance");
			String giftBalance = message.getData().getString("giftbalance");
			balanceInfoText.setText("基本账户余额:" + basicBalance + "元，赠送账户余额:"
					+ giftBalance + "元。");
			String validityStr = message.getData().getString("valid_date");
			validityText.setText(validityStr);
			// This is read back from SettingsStore, not from the message. handleKcBroadcast writes
			// VipValidtime before posting, so the value here comes from this reply when one was
			// stored. An empty value shows "尚未开通" (not yet activated).
			String vipValidity = SettingsStore.getString2(mContext,
					"VipValidtime");
			if (vipValidity.length() == 0) {
				vipValidityText.setText("尚未开通");
			} else {
				vipValidityText.setText(vipValidity);
			}

			int packageNumber = message.getData().getInt("packageNumber");
			// The layout has only two package slots. With packageNumber 3, index 2 matches neither
			// branch, so only the first two packages are shown. With 0, neither slot is made
			// visible here.
			for (int i = 0; i < packageNumber; i++) {
				if (i == 0) {
					package01Layout.setVisibility(View.VISIBLE);
					packageInfo01Text.setText("剩余分钟数:"
							+ message.getData().getString("call_time" + i)
							+ "分钟"
							+ "\n"
							+ message.getData().getString("packagename" + i)
							+ "\n开始时间:"
							+ message.getData().getString("eff_time" + i)
							+ "\n到期时间:"
							+ message.getData().getString("exp_time" + i));
					packageLine01Layout.setVisibility(View.VISIBLE);
				} else if (i == 1) {
					package02Layout.setVisibility(View.VISIBLE);
					packageInfo02Text.setText("剩余分钟数:"
							+ message.getData().getString("call_time" + i)
							+ "分钟"
							+ "\n"
							+ message.getData().getString("packagename" + i)
							+ "\n开始时间:"
							+ message.getData().getString("eff_time" + i)
							+ "\n到期时间:"
							+ message.getData().getString("exp_time" + i));
					packageLine02Layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		String obs = intent.getStringExtra("msg");
		AppLog.info("KcSearchBalanceActivity", obs);
		Message message = mBaseHandler.obtainMessage();
		Bundle bundle = new Bundle();
		try {
			Long endTime = System.currentTimeMillis();
			// Elapsed milliseconds since onCreate sent the request. Any exception in this block,
			// whether from parsing or from casting a package entry, ends in the generic busy
			// message below.
			Long totalTime = endTime - queryStartTime;
			AppConstants.recordStat(2072, totalTime);
			JsonResponse resultInfo = new JsonResponse(obs);
			String result = resultInfo.getString("result");
			AppLog.info("KcSearchBalanceActivity", result);
			// The bundle keys written here are the ones handleBaseMessage reads. Package fields
			// get their index appended, giving keys such as call_time0 and packagename1.
			if (result.equals("0")) {
				// 基本账户余额
				String balance = resultInfo.getString("basicbalance");
				bundle.putString("basicbalance", balance);
				// 总余额
				String totalBalance = resultInfo.getString("balance");
				bundle.putString("balance", totalBalance);
				String validDate = resultInfo.getString("valid_date");
				bundle.putString("valid_date", validDate);
				String vipValidTime = resultInfo.getString("vip_validtime");
				// 赠送账户余额
				String giftBalance = resultInfo.getString("giftbalance");
				bundle.putString("giftbalance", giftBalance);

				String callTime = resultInfo.getString("calltime");
				bundle.putString("callTime", callTime);
				bundle.putString("balance_info",
						resultInfo.getString("balance_info"));
				// These values are saved on every successful reply and overwrite those of the
				// previous query.
				SettingsStore.putString(mContext, "total_balance",
						totalBalance);
				SettingsStore.putString(mContext, "BASICBALANCE", balance);
				SettingsStore.putString(mContext, "GIFTBALANCE", giftBalance);

				// A null or empty vip_validtime leaves the stored VipValidtime untouched. A value
				// that SettingsStore.containsTwo rejects is stored as empty, and the display then
				// shows it as not activated.
				if (vipValidTime != null && !"".equals(vipValidTime)) {
					if (SettingsStore.containsTwo(vipValidTime)) {
						SettingsStore.putString(mContext, "VipValidtime",
								vipValidTime);
					} else {
						SettingsStore.putString(mContext, "VipValidtime", "");
					}
				}
				// 套餐包
				ActionList code = resultInfo.getArray("packagelist");
				int i = 0;
				// i is declared outside the loop because its final value becomes packageNumber. A
				// full list of 3 gives 3, but a null at index 1 stops the loop there and gives 1,
				// dropping every later entry.
				for (i = 0; i < code.size(); i++) {
					Object packageInfo = code.get(i);
					if (packageInfo == null)
						break;
					// 剩余分钟
					String callRemainTime = ((JsonResponse) packageInfo)
							.getString("call_time");

					bundle.putString("call_time" + i, callRemainTime);

					// 套餐包名称
					String packageName = ((JsonResponse) packageInfo)
							.getString("packagename");
					AppLog.info("KcSearchBalanceActivity", "packagename = "
							+ packageName);
					// Every occurrence of "回拨" is removed from the package name before it is
					// stored for display; empty names are kept as they are.
					if (!packageName.equals("")) {
						packageName = packageName.replace("回拨", "");
					}
					// 套餐包名称
					bundle.putString("packagename" + i, packageName);

					String starTime = ((JsonResponse) packageInfo)
							.getString("eff_time");
					AppLog.info("KcSearchBalanceActivity", "eff_time = "
							+ starTime);

					bundle.putString("eff_time" + i, starTime);

					String endTime2 = ((JsonResponse) packageInfo)
							.getString("exp_time");
					AppLog.info("KcSearchBalanceActivity", "exp_time = "
							+ endTime2);
					bundle.putString("exp_time" + i, endTime2);
				}
				// This is broadcast only on a successful reply, and before the result Message is
				// posted.
				sendBroadcast(new Intent("com.yksd.rechargeinfo"));
				bundle.putInt("packageNumber", i);
				message.what = 0;
			} else {
				bundle.putString("msg", resultInfo.getString("reason"));
				message.what = 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Fixed text meaning "Server busy, please try again later!"; it is used for any
			// exception in place of a server reason.
			bundle.putString("msg", "服务器繁忙，请稍后再试！");
			message.what = 1;
		}
		message.setData(bundle);
		mBaseHandler.sendMessage(message);

	}

	/**
	 * Although declared after the methods, this is still a field initializer, so it is set before
	 * onCreate attaches it.
	 */
	private View.OnClickListener rechargeClickListener = new RechargeRecordClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutRes(mContext, "kc_check_money"));

		initTitleNavBar();
		mTitleTextView.setText("查询余额");

		showLeftNavaBtn();
		balanceText = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"balance"));
		balanceInfoText = (TextView) findViewById(ResourceLookup.getIdRes(
				mContext, "balanceinfo"));
		validityText = (TextView) findViewById(ResourceLookup.getIdRes(
				mContext, "validity"));
		accountText = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"account"));
		vipValidityText = (TextView) findViewById(ResourceLookup.getIdRes(
				mContext, "vip_validity"));

		package01Layout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "bytc01"));
		packageInfo01Text = (TextView) findViewById(ResourceLookup.getIdRes(
				mContext, "bytc_info01"));
		packageLine01Layout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "bytc_line01"));

		package02Layout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "bytc02"));
		packageInfo02Text = (TextView) findViewById(ResourceLookup.getIdRes(
				mContext, "bytc_info02"));
		packageLine02Layout = (LinearLayout) findViewById(ResourceLookup
				.getIdRes(mContext, "bytc_line02"));

		rechargeButton = (Button) findViewById(ResourceLookup.getIdRes(
				mContext, "recharge"));
		rechargeButton.setOnClickListener(this.rechargeClickListener);
		checkListButton = (Button) findViewById(ResourceLookup.getIdRes(
				mContext, "check_list"));
		checkListButton.setOnClickListener(checkListClickListener);
		favouriteInfoText = (TextView) findViewById(ResourceLookup.getIdRes(
				mContext, "favourate_info"));
		favouriteLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "favourate_info_layout"));
		// The favourites row is hidden when getPayInfo returns an empty string and shown with that
		// text otherwise.
		String favStr = AppUtil.getPayInfo(mContext);
		if ("".equals(favStr)) {
			favouriteInfoText.setText("");
			favouriteLayout.setVisibility(View.GONE);
		} else {
			favouriteInfoText.setText(favStr);
			favouriteLayout.setVisibility(View.VISIBLE);
		}
		// The progress dialog stays up until handleBaseMessage dismisses it, which it does for
		// both result codes.
		loadProgressDialog("正在查询中，请稍候...");
		String action = "com.kc.logic.search_balance";
		Bundle extras = new Bundle();
		extras.putString("action", action);
		String kcId = SettingsStore.getString2(mContext, "PREFS_ID_OF_KC");
		String pwdKc = SettingsStore
				.getString2(mContext, "PREFS_PASSWORD_OF_KC");
		// The password is sent only as its MD5 digest. sign is the MD5 of the account id followed
		// by a fixed suffix, so the same id always yields the same sign.
		String md5_pwdKc = Md5Util.md5(pwdKc);
		StringBuilder kcStr = new StringBuilder();
		kcStr.append(kcId).append("YOUR_SIGN_KEY");
		String md5_kcId = Md5Util.md5(kcStr.toString());
		extras.putString("kcid", kcId);
		extras.putString("pwd", md5_pwdKc);
		extras.putString("sign", md5_kcId);
		// The order matters: drop the old receiver, register for this action, then start the
		// service, so the receiver is in place before the request is sent.
		unregisterKcBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		kcBroadcastReceiver = new KcBroadcastReceiver();
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, intentFilter);
		Intent serviceIntent = new Intent(this, KcCoreService.class);
		serviceIntent.putExtras(extras);
		startService(serviceIntent);

		// Set after startService and recorded here in seconds; handleKcBroadcast measures the
		// elapsed milliseconds against this value.
		queryStartTime = System.currentTimeMillis();
		AppConstants.recordStat(1071, queryStartTime / 1000);
		KcApplication.getInstance().addActivity(this);
	}
}
