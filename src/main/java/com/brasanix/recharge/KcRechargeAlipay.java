package com.brasanix.recharge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.android.app.MobileSecurePayer;
import com.brasanix.AppConfig;
import com.brasanix.DialogBuilder;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.EventException;
import com.brasanix.util.json.JsonResponse;

/**
 * 支付宝安全支付充值 (paykind 704). 选择套餐 → /mobile/charge (com.kc.logic.rechargealipay) 生成订单
 * → 把订单交给支付宝插件支付 → 显示支付结果.
 */
public class KcRechargeAlipay extends KcBaseActivity {
	private static final String TAG = "KcRechargeAlipay";

	/** 服务器回复: 订单已生成 (data: orderid, orderinfo) */
	private static final int MSG_ORDER_CREATED = 4;
	/** 服务器回复失败或请求失败 (data: msgString) */
	private static final int MSG_ORDER_FAILED = 2;
	/** 支付宝插件返回的支付结果 (obj: 结果字符串) */
	private static final int MSG_PAY_RESULT = 5;

	private final int rowGoodsId = 0;
	private final int rowPrice = 1;
	private final int rowNumber = 2;
	private final int rowPromotion = 3;
	private final int rowGoodsType = 4;
	private final int rowDesc = 5;
	private final int rowCount = 6;

	String[][] goodsTable = {
			{ "90030", "90050", "90100", "90200", "90300", "90500" },
			{ "30", "50", "100", "200", "300", "500" },
			{ "1", "1", "1", "1", "1", "1" },
			{ "", "", "", "", "", "" },
			{ "2", "2", "2", "2", "2", "2" },
			{ "充30元话费", "充50元话费", "充100元话费", "充200元话费", "充300元话费", "充500元话费" } };

	int[] chargeButtonIds = {
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_1"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_2"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_3"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_4"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_5"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_6"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_7"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_8"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_9"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_10") };

	int[] lineLayoutIds = {
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_1"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_2"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_3"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_4"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_5"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_6"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_7"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_8"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_9") };

	RadioButton[] chargeButtons;
	LinearLayout[] lineLayouts;

	String buyNumber = "1";
	String goodsType = "-88";
	String packageMoney = "";

	private String payType = "35";
	private String goodsInfo = "";
	private String kcId;
	private String orderId;
	private Long requestTime;
	private String errorMessage;

	private RadioGroup chargeGroup;
	private LinearLayout chargeDownLayout;
	private Button submitButton;

	/**
	 * 向服务器提交支付宝充值订单 (进度框由 SubmitClickListener 先显示).
	 */
	public void startRecharge() {
		kcId = SettingsStore.getString2(mContext, "PREFS_ID_OF_KC");
		String sign = Md5Util.md5(kcId + "SIGN_KEY_PLACEHOLDER");

		Bundle b = new Bundle();
		b.putString("action", "com.kc.logic.rechargealipay");
		b.putString("src", "55");
		b.putString("kcid", kcId);
		b.putString("paytype", "" + payType);
		b.putString("goodstype", "" + goodsType);
		b.putString("money", packageMoney);
		b.putString("buynum", "" + buyNumber);
		b.putString("sign", sign);

		unregisterKcBroadcast(); // must unregister old association
		IntentFilter it = new IntentFilter();
		it.addAction("com.kc.logic.rechargealipay");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, it);

		Intent i = new Intent(this, KcCoreService.class);
		i.putExtras(b);
		startService(i);
		requestTime = System.currentTimeMillis();
		AppConstants.recordStat(1062, requestTime / 1000);
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		Message m = mBaseHandler.obtainMessage();
		Bundle bn = new Bundle();
		try {
			String kcStr = intent.getStringExtra("msg");
			AppLog.info(TAG, "kcStr = " + kcStr);
			if (requestTime != null) {
				AppConstants.recordStat(2063, System.currentTimeMillis() - requestTime);
			}
			JsonResponse resp = new JsonResponse(kcStr);
			if ("0".equals(resp.getString("result"))) {
				orderId = resp.getString("orderid");
				// 签好名的支付宝订单串; 没有时以订单号交给插件
				Object info = resp.opt("orderinfo");
				String orderInfo = (info != null && info.toString().length() > 0) ? info.toString() : orderId;
				bn.putString("orderid", orderId);
				bn.putString("orderinfo", orderInfo);
				m.what = MSG_ORDER_CREATED;
			} else {
				Object reason = resp.opt("reason");
				errorMessage = reason != null ? reason.toString() : "充值失败，请稍后再试！";
				m.what = MSG_ORDER_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "请求失败，请稍后再试！！";
			m.what = MSG_ORDER_FAILED;
		}
		bn.putString("msgString", errorMessage);
		m.setData(bn);
		mBaseHandler.sendMessage(m);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case MSG_ORDER_FAILED:
			dismissProgressDialog();
			showMessageDialog(ResourceLookup.getStringRes(mContext, "lb_alter"),
					msg.getData().getString("msgString"), 0, null, mContext, "确定");
			break;
		case MSG_ORDER_CREATED:
			dismissProgressDialog();
			String orderInfo = msg.getData().getString("orderinfo");
			AppLog.info(TAG, "orderid=" + msg.getData().getString("orderid"));
			boolean started = new MobileSecurePayer().pay(orderInfo, mBaseHandler, MSG_PAY_RESULT, this);
			if (!started) {
				// 支付插件不可用: 提示并在后台下载插件
				KcCoreService.startAlipayDownload(mContext);
				showMessageDialog(ResourceLookup.getStringRes(mContext, "lb_alter"),
						getResources().getString(ResourceLookup.getStringRes(mContext, "unload_alipay_apk")),
						0, null, mContext, "确定");
			}
			break;
		case MSG_PAY_RESULT:
			String result = msg.obj != null ? msg.obj.toString() : "";
			AppLog.info(TAG, "pay result=" + result);
			String message;
			if (MobileSecurePayer.STATUS_PAID.equals(MobileSecurePayer.getResultStatus(result))) {
				message = "支付成功，充值金额稍后到账，您可以查询余额确认金额！";
			} else {
				message = "支付未完成，订单未支付，您的账户不会扣款。";
			}
			new DialogBuilder(mContext)
					.setTitle(getResources().getString(ResourceLookup.getStringRes(mContext, "lb_alter")))
					.setMessage(message)
					.setPositiveButton(getResources().getString(ResourceLookup.getStringRes(mContext, "ok")),
							new PayResultOkListener(this))
					.build().show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceLookup.getLayoutRes(mContext, "kccharge_other"));

		initTitleNavBar();
		showLeftNavaBtn();

		Intent intent = getIntent();
		mTitleTextView.setText(intent.getStringExtra("mmDescName"));
		if (intent.getStringExtra("mmPayType") != null) {
			payType = intent.getStringExtra("mmPayType");
		}

		if (AppConfig.debugEnabled) {
			goodsInfo = intent.getStringExtra("mmGoodsInfo");
			try {
				if (goodsInfo != null && !goodsInfo.equals("")) {
					ActionList goods = new ActionList(goodsInfo);
					int count = goods.length();
					if (count > 0) {
						String[][] table = new String[rowCount][count];
						for (int i = 0; i < count; i++) {
							JsonResponse g = (JsonResponse) goods.get(i);
							table[rowGoodsId][i] = g.getString("goods_id");
							table[rowPrice][i] = g.getString("price");
							table[rowNumber][i] = g.getString("number");
							table[rowPromotion][i] = g.getString("promotion");
							table[rowGoodsType][i] = g.getString("goodstype");
							table[rowDesc][i] = g.getString("desc");
						}
						goodsTable = table;
					}
				}
			} catch (EventException e) {
				// 保留默认商品列表
				e.printStackTrace();
			}
		}

		int columns = Math.min(goodsTable[rowDesc].length, chargeButtonIds.length);
		chargeGroup = (RadioGroup) findViewById(ResourceLookup.getIdRes(mContext, "charge_list"));
		chargeButtons = new RadioButton[columns];
		lineLayouts = new LinearLayout[Math.max(columns - 1, 0)];

		chargeDownLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext, "charge_down"));
		chargeDownLayout.setOnClickListener(new PackageToggleListener(this));

		for (int i = 0; i < columns; i++) {
			chargeButtons[i] = (RadioButton) findViewById(chargeButtonIds[i]);
			chargeButtons[i].setVisibility(View.VISIBLE);
			chargeButtons[i].setText(" " + goodsTable[rowDesc][i]);
			if (i > 3) {
				chargeDownLayout.setVisibility(View.VISIBLE);
				chargeButtons[i].setVisibility(View.GONE);
			}
			if (i < columns - 1) {
				lineLayouts[i] = (LinearLayout) findViewById(lineLayoutIds[i]);
				lineLayouts[i].setVisibility(i > 2 ? View.GONE : View.VISIBLE);
			}
		}

		// 默认选择第三项 (套餐少于三项时选最后一项)
		int def = Math.min(2, columns - 1);
		if (def >= 0) {
			chargeButtons[def].setChecked(true);
			buyNumber = goodsTable[rowNumber][def];
			goodsType = goodsTable[rowGoodsType][def];
			packageMoney = goodsTable[rowPrice][def];
		}
		chargeGroup.setOnCheckedChangeListener(new ChargeCheckListener(this));

		TextView separatorTitle = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "ChargeSeparatorTitle"));
		separatorTitle.setVisibility(View.VISIBLE);
		TextView infoText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "ChargeInfoText_other"));
		infoText.setText("支付宝安全支付: 提交订单后将打开支付宝安全支付完成付款，付款成功后充值金额自动到账。");
		infoText.setVisibility(View.VISIBLE);

		submitButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "DoChargeButton"));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		// 资金管理的充值 (view.Recharge) 带来金额: 按这个金额直接下单
		if (intent.getStringExtra("mmMoney") != null) {
			packageMoney = intent.getStringExtra("mmMoney");
			submitButton.performClick();
		}
		KcApplication.getInstance().addActivity(this);
	}
}
