/*
 * Runs the UnionPay online recharge screen, where the user picks a goods item and submitting sends
 * a rechargeonline request through KcCoreService. handleKcBroadcast parses the reply and posts to
 * mBaseHandler either what 4 with the merchant order fields or what 2 with an error.
 * handleBaseMessage turns what 4 into an order XML for PayPlugin, receives the result back as what
 * 5 and shows a success or failure dialog. goodsType, buyNum and price hold the chosen item, and
 * onCreate fills goodsTable and the default selection before any submit can read them.
 */
package com.brasanix.recharge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.unionpay.upomp.PayPlugin;

public class KcRechargeOnline extends KcBaseActivity {
	private RadioGroup chargeGroup;

	RadioButton[] chargeRadios;
	LinearLayout[] separatorLayouts;
	private LinearLayout chargeDownLayout;
	private Button submitButton;

	private String orderId; // 服务器生成的订单id
	String orderNumber;

	private String kcUserId;
	private String money; // 面额
	private String cardNo;
	private String cardPwd;
	/**
	 * Set when the request is sent; handleKcBroadcast subtracts it to get the round-trip time in
	 * milliseconds.
	 */
	private Long requestTime;

	private TextView separatorTitle;
	private TextView infoText; // 充值提示文本
	private TextView queryLink;

	String price = ""; // 储存选择的充值面值

	private Context context = this;
	private String errorMessage = null;
	private String merchantId = "";
	private String merchantOrderId = "";
	private String merchantOrderTime = "";

	private final int zeroIndex = 0;
	private final int twoIndex = 2;
	private final int fourIndex = 4;

	/**
	 * Holds -88 until onCreate copies in the goods type of the default selection.
	 */
	String goodsType = "-88";
	/**
	 * onCreate always overwrites this with the mmPayType extra, which is null when that extra is
	 * absent.
	 */
	private String payType = "219";

	private String goodsInfo = "";
	String buyNum = "1";

	private final int columnGoodsId = 0;
	private final int columnPrice = 1;
	private final int columnNumber = 2;
	private final int columnPromotion = 3;
	private final int columnGoodsType = 4;
	private final int columnDesc = 5;
	private final int columnCount = 6;
	/**
	 * Each column is one goods item, and the column constants index the rows: id, price, count,
	 * promotion, goods type and label. The six defaults stay unless debug mode loads a list from
	 * the intent.
	 */
	String[][] goodsTable = {
			{ "90030", "90050", "90100", "90200", "90300", "90500" },
			{ "30", "50", "100", "200", "300", "500" },
			{ "1", "1", "1", "1", "1", "1" },
			{ "", "", "", "", "", "" },
			{ "2", "2", "2", "2", "2", "2" },
			{ "直充30元话费", "直充50元话费", "直充100元话费", "直充200元话费", "直充300元话费",
					"直充500元话费" } };

	/**
	 * There are ten radio ids, so at most ten goods can be shown. lineIds has nine, one between
	 * each pair of items.
	 */
	int[] chargeIds = { ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_1"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_2"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_3"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_4"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_5"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_6"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_7"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_8"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "charge_9"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(),
					"charge_10") };

	int[] lineIds = {
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_1"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_2"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_3"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_4"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_5"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_6"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_7"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_8"),
			ResourceLookup.getIdRes(KcApplication.getAppContext(), "line_9") };

	private View.OnClickListener packageListener = new ExpandPackagesClickListener(
			this);
	private View.OnClickListener submitListener = new SubmitOnlineClickListener(this);

	/**
	 * Builds and sends the rechargeonline request. The sign is the MD5 of the stored user id plus
	 * a fixed suffix, money is the selected price and the card fields carry fixed values. paytype,
	 * goodstype and buynum come from the current selection. The progress dialog stays up until a
	 * reply message dismisses it.
	 */
	public final void submitRecharge() {
		loadProgressDialog("正在提交请求,请稍候...");

		kcUserId = SettingsStore.getString2(mContext, "PREFS_ID_OF_KC");

		String md5Mem = kcUserId + "SIGN_SALT_PLACEHOLDER";
		String kcsign = Md5Util.md5(md5Mem);

		money = price;
		cardNo = "12345678912345678";
		cardPwd = "123456789123456789";

		Bundle params = new Bundle();
		params.putString("action", "com.kc.logic.rechargeonline");
		params.putString("src", "55");
		params.putString("kcid", kcUserId);
		params.putString("paytype", payType);
		params.putString("goodstype", goodsType);
		params.putString("money", money);
		params.putString("cardno", cardNo);
		params.putString("cardpwd", cardPwd);
		params.putString("buynum", buyNum);
		params.putString("sign", kcsign);

		// Any earlier receiver is dropped before a new one is registered for this action.
		unregisterKcBroadcast();
		IntentFilter ifs = new IntentFilter();
		ifs.addAction("com.kc.logic.rechargeonline");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, ifs);

		Intent intents = new Intent(this, KcCoreService.class);
		intents.putExtras(params);
		startService(intents);
		// Stamped after startService, so stat 2063 measures the time from the send to the reply;
		// stat 1062 records this moment in seconds.
		requestTime = System.currentTimeMillis();
		AppConstants.recordStat(1062,
				requestTime / 1000);
	}

	/**
	 * Message codes: 0 only dismisses the progress dialog, 2 shows msgString in an alert, 4 hands
	 * a ready order to PayPlugin and 5 shows the payment result. Any other code gets only the base
	 * handling.
	 */
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);

		Message msgs = mBaseHandler.obtainMessage();
		Bundle bn = new Bundle();

		switch (msg.what) {
		case 0:
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			break;
		case 2:
			errorMessage = msg.getData().getString("msgString");

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			showMessageDialog(ResourceLookup.getStringRes(mContext, "lb_alter"), errorMessage, 0, null, context,
					"确定");
			break;
		case 4:
			// 订单已生成: 交给银联支付插件
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			Bundle order = msg.getData();
			// The order fields come from the bundle built in handleKcBroadcast.
			String orderXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<upomp application=\"LanchPay.Req\">"
					+ "<merchantId>" + order.getString("merchantId") + "</merchantId>"
					+ "<merchantOrderId>" + order.getString("merchantOrderId") + "</merchantOrderId>"
					+ "<merchantOrderTime>" + order.getString("merchantOrderTime") + "</merchantOrderTime>"
					+ "<sign>" + order.getString("sign") + "</sign>"
					+ "</upomp>";
			AppLog.info("KcRechargeOnline", "orderid=" + order.getString("orderid"));
			// mBaseHandler and 5 are passed so the payment result comes back as what 5. On a false
			// return only an alert is shown.
			if (!PayPlugin.startPay(this, orderXml, mBaseHandler, 5)) {
				showMessageDialog(ResourceLookup.getStringRes(mContext, "lb_alter"), "银联支付插件不可用，请稍后再试！", 0, null, context,
						"确定");
			}
			break;
		case 5:
			// 银联支付插件返回的支付结果
			String payResult = msg.obj != null ? msg.obj.toString() : "";
			AppLog.info("KcRechargeOnline", "pay result=" + payResult);
			String payMessage = PayPlugin.RESULT_SUCCESS.equals(payResult)
					? "支付成功，充值金额稍后到账，您可以查询余额确认金额！"
					: "支付未完成，订单未支付，您的账户不会扣款。";
			new DialogBuilder(mContext)
					.setTitle(getResources().getString(ResourceLookup.getStringRes(mContext, "lb_alter")))
					.setMessage(payMessage)
					.setPositiveButton(getResources().getString(ResourceLookup.getStringRes(mContext, "ok")),
							new PayResultOkListener(this))
					.build().show();
			break;
		default:
			break;
		}

	}

	/**
	 * Parses the reply from the msg extra. A result of "0" copies the order id and merchant fields
	 * into the bundle and posts what 4. Any other result posts what 2 with the reason. Any
	 * exception while reading or parsing posts what 2 with a generic retry message. msgString
	 * always carries errorMessage, which case 4 does not read.
	 */
	@Override
	protected void handleKcBroadcast(Context contexts, Intent intent) {
		super.handleKcBroadcast(contexts, intent);
		JsonResponse resp = null;

		Message msgs = mBaseHandler.obtainMessage();
		Bundle bn = new Bundle();

		try {
			String kcStr = intent.getStringExtra("msg");

			AppLog.info("KcRechargeOnline", "kcStr = " + kcStr);
			// Elapsed milliseconds since submitRecharge; for example, a reply 1500 ms after the
			// request records 1500.
			long useTime = System.currentTimeMillis() - requestTime;
			AppConstants.recordStat(2063,
					useTime);

			resp = new JsonResponse(kcStr);

			String rcode = resp.getString("result");
			// result is compared as a string, so it must be exactly "0".
			if (rcode.equals("0")) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				orderId = resp.getString("orderid");
				merchantOrderTime = resp.getString("merchantOrderTime");
				merchantOrderId = resp.getString("merchantOrderId");
				merchantId = resp.getString("merchantId");

				AppLog.info("KcRechargeOnline", "sign=" + resp.getString("sign"));

				bn.putString("orderid", orderId);
				bn.putString("merchantOrderTime", merchantOrderTime);
				bn.putString("merchantOrderId", merchantOrderId);
				bn.putString("merchantId", merchantId);
				// The sign is added only when the reply has one.
				Object sign = resp.get("sign");
				if (sign != null) {
					bn.putString("sign", sign.toString());
				}

				msgs.what = 4;

			}
			else {
				String msg = resp.getString("reason");
				// When reason is missing, errorMessage keeps whatever it held before.
				if (msg != null) {
					errorMessage = msg.toString();
				}
				msgs.what = 2;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			errorMessage = "请求失败，请稍后再试！！";
			msgs.what = 2;
		}
		bn.putString("msgString", errorMessage);
		msgs.setData(bn);
		mBaseHandler.sendMessage(msgs);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceLookup.getLayoutRes(mContext, "kccharge_other"));

		initTitleNavBar();
		showLeftNavaBtn();

		String[][] temp;

		Intent intent = getIntent();
		// The title comes from the mmDescName extra.
		mTitleTextView.setText(intent.getStringExtra("mmDescName"));

		// In debug mode the goods list comes from the mmGoodsInfo extra as a JSON array. Otherwise
		// the six built-in items stay.
		if (AppConfig.debugEnabled) {
			payType = intent.getStringExtra("mmPayType");
			goodsInfo = intent.getStringExtra("mmGoodsInfo");

			try {
				// A missing or empty list keeps the defaults, and the table is resized only for a
				// non-empty array.
				if (goodsInfo != null && !goodsInfo.equals("")) {
					ActionList goodsArray = new ActionList(goodsInfo);

					int count = goodsArray.length();
					if (count > 0) {
						goodsTable = new String[columnCount][count];

						JsonResponse goodsJson = null;

						for (int i = 0; i < count; i++) {

							Object obj = goodsArray.get(i);
							if (obj == null) {
								// A null entry stops the copy, leaving the later columns unset.
								break;
							}
							goodsJson = (JsonResponse) obj;
							String goodsId = goodsJson.getString("goods_id");
							goodsTable[columnGoodsId][i] = goodsId;

							String price = goodsJson.getString("price");
							goodsTable[columnPrice][i] = price;

							String num = goodsJson.getString("number");
							goodsTable[columnNumber][i] = num;

							String promote = goodsJson.getString("promotion");
							goodsTable[columnPromotion][i] = promote;

							String goodstype = goodsJson.getString("goodstype");
							goodsTable[columnGoodsType][i] = goodstype;

							String desc = goodsJson.getString("desc");
							goodsTable[columnDesc][i] = desc;
						}
					}
				}
			} catch (EventException e) {
				// 默认商品列表
				temp = new String[][] {
						{ "90030", "90050", "90100", "90200", "90300", "90500" },
						{ "30", "50", "100", "200", "300", "500" },
						{ "1", "1", "1", "1", "1", "1" },
						{ "", "", "", "", "", "" },
						{ "2", "2", "2", "2", "2", "2" },
						{ "直充30元话费", "直充50元话费", "直充100元话费", "直充200元话费", "直充300元话费",
								"直充500元话费" } };
				// Restores the six defaults in a fresh array whose width is taken from the label
				// row.
				goodsTable = new String[columnCount][temp[columnDesc].length];

				for (int i = 0; i < temp.length; ++i)
					for (int j = 0; j < temp[i].length; ++j)
						goodsTable[i][j] = temp[i][j];

				e.printStackTrace();
			}
		} else {
			payType = intent.getStringExtra("mmPayType");
		}

		// One row per goods item, counted from the label row.
		int rowCount = goodsTable[columnDesc].length;

		chargeGroup = (RadioGroup) findViewById(ResourceLookup.getIdRes(mContext,
				"charge_list"));
		chargeRadios = new RadioButton[rowCount];
		separatorLayouts = new LinearLayout[rowCount - 1];

		chargeDownLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(
				mContext, "charge_down"));
		chargeDownLayout.setOnClickListener(packageListener);

		for (int i = 0; i < rowCount; i++) {
			chargeRadios[i] = (RadioButton) findViewById(chargeIds[i]);
			chargeRadios[i].setVisibility(RadioButton.VISIBLE);
			chargeRadios[i].setText(" " + goodsTable[columnDesc][i]);

			// Only the first four items show at first; a fifth or later item is hidden and makes
			// the expand control visible. For example, with six goods, items 0 to 3 show and 4 to
			// 5 are hidden, while separators 0 to 2 show and 3 to 4 are hidden.
			if (i > 3) {
				chargeDownLayout.setVisibility(LinearLayout.VISIBLE);
				chargeRadios[i].setVisibility(RadioButton.GONE);
			}
			if (i < (rowCount - 1)) {
				separatorLayouts[i] = (LinearLayout) findViewById(lineIds[i]);
				if (i > 2) {
					separatorLayouts[i].setVisibility(LinearLayout.GONE);
				} else {
					separatorLayouts[i].setVisibility(LinearLayout.VISIBLE);
				}

			}
		}

		// 默认选择
		chargeRadios[2].setChecked(true);
		// The default is the third item, so at least three goods are needed. With the built-in
		// table that gives goods type 2, count 1 and price 100.
		goodsType = goodsTable[columnGoodsType][2];
		buyNum = goodsTable[columnNumber][2];
		price = goodsTable[columnPrice][2];
		AppLog.info("KcRechargeOnline", "getType=" + goodsType + ",SPackageMnoey="
				+ price);

		// Later selection changes go to PackageCheckedChangeListener.
		chargeGroup
				.setOnCheckedChangeListener(new PackageCheckedChangeListener(
						this));

		separatorTitle = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"ChargeSeparatorTitle"));
		separatorTitle.setVisibility(TextView.VISIBLE);

		infoText = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"ChargeInfoText_other"));
		infoText.setText("银联在线支付支持工行、中行、建行、农行、交通等大部分银行的信用卡，并支持部分银行的借记卡，更多银行支持信息请");
		infoText.setVisibility(TextView.VISIBLE);

		queryLink = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"select_info_url"));
		queryLink.setVisibility(TextView.VISIBLE);
		queryLink.setText(Html.fromHtml("<u>点此查询</u>"));

		queryLink.setOnClickListener(new QueryLinkClickListener(this));

		submitButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,
				"DoChargeButton"));
		submitButton.setOnClickListener(submitListener);
		// Registered with the application's activity list, as KcRechargeMain also does.
		KcApplication.getInstance().addActivity(this);

	}
}
