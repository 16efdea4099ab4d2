/*
 * Shows the recharge menu as a list of payment methods, and each row routes to a click handler
 * chosen by its pay-kind code. onCreate registers a pay-info update receiver. When debugging is
 * enabled it then loads the method list from stored server config. Only after that does initViews
 * build the rows from rechargeTable. The title bar's right button opens balance query when the
 * device is online and the user is logged in. Back closes all tracked activities, and onResume
 * records a stat and expires a pending refresh flag after a minute.
 */
package com.brasanix.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.AppConfig;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.AppUtil;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.NetUtil;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.EventException;
import com.brasanix.util.json.JsonResponse;
import com.brasanix.dial.CallDialer;
import com.brasanix.service.KcSearchBalanceActivity;

public class KcRechargeMain extends KcBaseActivity {
	Context context = this;

	/**
	 * Row indexes into rechargeTable. Going by what loadPayTypes writes, rowAmount holds the
	 * paytype field and rowPayType holds the paykind field.
	 */
	private final int rowDesc = 0;
	private final int rowAmount = 1;
	private final int rowPayType = 2;
	private final int rowGoodsInfo = 3;
	private final int rowCount = 4;

	/**
	 * Each column is one payment method. Row 0 is the label, row 1 the paytype value and row 2 the
	 * pay-kind code that initViews dispatches on. Row 3 is the method's goods list as JSON text,
	 * empty in the built-in values used until loadPayTypes replaces them.
	 */
	String[][] rechargeTable = { { "移动充值卡", "联通充值卡", "电信充值卡", "支付宝安全支付", "赢客充值卡" },
			{ "8", "10", "12", "35", "5" },
			{ "701", "702", "703", "704", "708" }, { "", "", "", "", "" } };

	private TextView[] amountTextViews;
	/**
	 * There are five text ids and five layout ids, so at most five methods are shown. separatorIds
	 * has four, one between each pair of rows.
	 */
	private int[] amountTextIds = {
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_text_01"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_text_02"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_text_03"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_text_04"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_text_05") };

	private LinearLayout[] amountLayouts;
	private int[] amountLayoutIds = {
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_layout_01"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_layout_02"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_layout_03"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_layout_04"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_layout_05") };

	private LinearLayout[] separatorLayouts;
	private int[] separatorIds = {
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_1"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_2"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_3"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_4") };

	private Button chargeButton;
	TextView promoTextView;
	TextView infoTextView;

	/**
	 * Built in the constructor so it exists before onCreate registers it and onDestroy unregisters
	 * it.
	 */
	BroadcastReceiver payInfoReceiver;

	public KcRechargeMain() {
		payInfoReceiver = new StatusReportReceiver(this);
	}

	/**
	 * Rebuilds rechargeTable from the saved RechargeTypeInfo reply. The top-level result must be
	 * 0, and each entry of serviceconfig.paytypes fills one column. A missing or empty setting, a
	 * non-zero result or an empty paytypes list leaves the table as it was. An EventException
	 * while parsing restores the five built-in methods.
	 */
	private void loadPayTypes() {
		try {
			String defaultRechargeTypeInfo = SettingsStore.getString2(this,
					"RechargeTypeInfo");

			if (defaultRechargeTypeInfo != null
					&& !defaultRechargeTypeInfo.equals("")) {
				JsonResponse resp = new JsonResponse(defaultRechargeTypeInfo);

				JsonResponse jsonObj = resp.getObject("serviceconfig");

				int result = resp.getInt("result"); // ServerConfigTask 保存整个回复, result 在顶层
				if (result == 0) // 对应的是jsonObj的value
				{
					// 解析充值列表

					ActionList payTypeArray = jsonObj.getArray("paytypes");

					int count = payTypeArray.length();
					// The table is resized only for a non-empty list, so zero entries keep the
					// current values.
					if (count > 0) {
						rechargeTable = new String[4][count];
					} else {
						return;
					}

					JsonResponse payTypeJson = null;

					for (int i = 0; i < count; i++) {
						Object obj = payTypeArray.get(i);
						if (obj == null) {
							// A null entry stops the copy, leaving the later columns unset.
							break;
						}
						payTypeJson = (JsonResponse) obj;
						String desc = payTypeJson.getString("desc");
						rechargeTable[rowDesc][i] = desc;

						String paytype = payTypeJson.getString("paytype");
						rechargeTable[rowAmount][i] = paytype;

						String paykind = payTypeJson.getString("paykind");
						rechargeTable[rowPayType][i] = paykind;

						ActionList goodsArray = payTypeJson.getArray("goodsinfo");
						// Kept as JSON text rather than parsed here.
						rechargeTable[rowGoodsInfo][i] = goodsArray.toString();
					}
				}

			}
		} catch (EventException e) {
			// 默认充值类表
			rechargeTable = new String[][] {
					{ "移动充值卡", "联通充值卡", "电信充值卡", "支付宝安全支付", "赢客充值卡" },
					{ "8", "10", "12", "35", "5" },
					{ "701", "702", "703", "704", "708" },
					{ "", "", "", "", "" } };

			// Copies the defaults into a freshly allocated 4-by-5 array, ending with the same
			// values as the literal above.
			String[][] temp = rechargeTable.clone();
			rechargeTable = new String[4][temp[0].length];

			for (int i = 0; i < temp.length; ++i)
				for (int j = 0; j < temp[i].length; ++j)
					rechargeTable[i][j] = temp[i][j];

			e.printStackTrace();
		}
	}

	private void initViews() {
		chargeButton = (Button) findViewById(ResourceLookup.getIdRes(context,
				"charge_info_bt"));
		chargeButton.setOnClickListener(new PriceInfoClickListener(this));
		// Shown rows are capped by the five layout ids. For example, seven pay types show only the
		// first five, while two pay types show two rows and one separator.
		int rowCount = Math.min(rechargeTable[0].length, amountLayoutIds.length);

		amountTextViews = new TextView[rowCount];
		amountLayouts = new LinearLayout[rowCount];
		separatorLayouts = new LinearLayout[rowCount - 1];
		for (int i = 0; i < rowCount; i++) {
			amountLayouts[i] = (LinearLayout) findViewById(amountLayoutIds[i]);
			amountLayouts[i].setVisibility(LinearLayout.VISIBLE);
			amountTextViews[i] = (TextView) findViewById(amountTextIds[i]);
			amountTextViews[i].setText(rechargeTable[rowDesc][i]);
			if (i < (rowCount - 1)) {
				separatorLayouts[i] = (LinearLayout) findViewById(separatorIds[i]);
				separatorLayouts[i].setVisibility(LinearLayout.VISIBLE);
			}
				
			// The click handler is chosen by pay-kind code: 704 gets AlipayPayClickListener and
			// 705 gets PackageRechargeClickListener. Any other code gets
			// PackageRechargeAllClickListener. Each one receives the column index i.
			if(rechargeTable[rowPayType][i].equals("704"))
			{
				amountLayouts[i].setOnClickListener(new AlipayPayClickListener(
						this, i));
			}
			else if (rechargeTable[rowPayType][i].equals("705")) {
				amountLayouts[i].setOnClickListener(new PackageRechargeClickListener(
						this, i));
			} else {
				amountLayouts[i].setOnClickListener(new PackageRechargeAllClickListener(
						this, i));
			}
		}
		// The last shown row gets the bottom background, whatever the row count is.
		amountLayouts[rowCount - 1].setBackgroundResource(ResourceLookup
				.getDrawableRes(context, "kc_bg_under"));

		infoTextView = (TextView) findViewById(ResourceLookup.getIdRes(context,
				"ChargeInfoText"));
		promoTextView = (TextView) findViewById(ResourceLookup.getIdRes(context,
				"Chargeinformation"));

		// promotions
		promoTextView.setText("最新优惠:");
		initTitleNavBar();
		mTitleTextView.setText("充值");
		showRightNavaBtn();
		mRightIcon.setImageDrawable(this.getResources().getDrawable(
				ResourceLookup.getDrawableRes(context,
				"title_setting_querymoney")));
		
		String toast = AppUtil.getPayInfo(context);
		CallDialer.showPromotion(promoTextView, infoTextView, toast, context);
	}

	/**
	 * Opens balance query only when the network is up and isLogin, given the login prompt, returns
	 * true. When offline it only toasts the no-network message.
	 */
	@Override
	protected void HandleRightNavBtn() {
		if (NetUtil.isNetworkConnected(context)) {
			if (isLogin(ResourceLookup.getStringRes(context, "seach_balance_login_prompt"))) {
				startActivity(new Intent(context, KcSearchBalanceActivity.class));
			}
		} else {
			mToast.show(this.getResources().getString(
					ResourceLookup.getStringRes(context,
							"not_network_connon_msg")));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, so these calls come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceLookup.getLayoutRes(context, "kc_charge_main"));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yksd.payinfoupdate");
		// Listens for the pay-info update action through KcCoreService. onDestroy unregisters the
		// same receiver from this activity.
		KcCoreService.registerAppReceiver(this, payInfoReceiver, intentFilter);

		KcApplication.getInstance().addActivity(this);

		// Stored server pay types are read only when debugEnabled is set; otherwise the five
		// built-in methods are shown.
		if (AppConfig.debugEnabled)
			loadPayTypes();

		// Must follow loadPayTypes so the rows reflect the final table.
		initViews();
	}

	/**
	 * Back reports a count and finishes every activity the application tracks, consuming the key.
	 * The code is read from event rather than keyCode, and other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回被按下
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppUtil.reportCount(context);
			KcApplication.getInstance().finishActivities();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered
		// with this context, and that case is only logged.
		try {
			unregisterReceiver(payInfoReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stat 1061 is stamped with the current time in seconds.
		AppConstants.recordStat(1061, System.currentTimeMillis() / 1000);
		
		AppLog.info("recharge", "" + AppConstants.pendingStats);
		// A pending refresh expires after one minute. If it was set at time T, a resume at T+61 s
		// clears the flag, while a resume at T+30 s leaves it set.
		if (SettingsStore.rechargeRefreshPending
				&& (System.currentTimeMillis() - SettingsStore.rechargeRefreshTime) > 60 * 1000) {
			SettingsStore.rechargeRefreshPending = false;
		}
	}
}
