package com.brasanix.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import backend.DialerStore;
import com.brasanix.AppConfig;
import com.brasanix.KC2011;
import com.brasanix.KcHtmlActivity;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.vellevo.R;
import com.vellevo.Start;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dialer recharge: the recharge tab, card, Alipay and UnionPay orders, and the results on KC2011. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** The service config reply with the server's pay-type table (UnionPay 705 is only in this table). */
	static final String SERVICE_CONFIG = "{\"result\":0,\"flag\":\"2\",\"serviceconfig\":{"
			+ "\"reg_award_tip\":{\"reg_award_switch\":false,\"info\":\"\",\"surplus\":\"0\"},\"paytypes\":["
			+ "{\"desc\":\"移动充值卡\",\"paytype\":\"8\",\"paykind\":\"701\",\"goodsinfo\":[]},"
			+ "{\"desc\":\"银联在线支付\",\"paytype\":\"219\",\"paykind\":\"705\",\"goodsinfo\":[]},"
			+ "{\"desc\":\"赢客充值卡\",\"paytype\":\"5\",\"paykind\":\"708\",\"goodsinfo\":[]}]}}";

	BackendServer b;
	DialerStore.Account account;
	KC2011 dialer;

	@Before
	public void setUp() {
		b = Start.backend();
		// the order texts are static: start each test without another's orders
		SettingsStore.submittedOrderIds = SettingsStore.submittedCardNos = SettingsStore.submittedCardPwds = "";
		SettingsStore.pendingOrderIds = SettingsStore.pendingCardNos = SettingsStore.pendingCardPwds = "";
		SettingsStore.succeededCardNos = SettingsStore.succeededCardPwds = SettingsStore.succeededMessage = "";
		SettingsStore.failedCardNo = SettingsStore.failedCardPwd = SettingsStore.failedMessage = "";
		SettingsStore.orderListState = 0;
	}

	@After
	public void tearDown() throws Exception {
		AppConfig.debugEnabled = false;
		// no order query of this test may fire later in another one
		for (Thread t : timers()) {
			t.interrupt();
			t.join(5000);
		}
	}

	// ---- jobs ----

	@Test
	public void payTypesComeFromTheServiceConfigAndThePromotionFromSysmsg() throws Exception {
		AppConfig.debugEnabled = true; // the setting under which KcRechargeMain takes the server's pay types
		b.dialer.configs.put("appserver_service_config", SERVICE_CONFIG);
		b.dialer.sysmsgValues.put("pay_info", "充100元送50元");
		logIn();
		Activity main = rechargeTab();
		List<String> texts = Start.visibleTexts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("移动充值卡", "联通充值卡", "电信充值卡", "支付宝安全支付", "赢客充值卡")));

		// the server's table, fetched as ConfigFetchTask does after a login, replaces the built-in one
		KcCoreService.requestConfig("service_config", "appserver", "com.eliao.action.appserver_service_config", main);
		for (int i = 0; i < 50 && SettingsStore.getString2(main, "RechargeTypeInfo").isEmpty(); i++) {
			Start.settle(100);
		}
		main = rechargeTab();
		texts = Start.visibleTexts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("移动充值卡", "银联在线支付", "赢客充值卡")));
		assertFalse(texts.toString(), texts.contains("支付宝安全支付"));
		assertFalse(texts.toString(), texts.contains("充100元送50元更多优惠>>"));

		// /sysmsg/ brings the pay info: KC2011 stores it and the recharge tab shows it
		runServices();
		assertTrue(Start.visibleTexts(main.getWindow().getDecorView()).toString(),
				Start.visibleTexts(main.getWindow().getDecorView()).contains("充100元送50元更多优惠>>"));

		// the price page
		Start.click(main, R.id.charge_info_bt);
		Activity price = Start.next(main);
		assertEquals(KcHtmlActivity.class, price.getClass());
		assertEquals("file:///android_asset/price.html", price.getIntent().getStringExtra("url"));
		assertTrue(Start.visibleTexts(price.getWindow().getDecorView()).contains("资费说明"));

		// 705 opens the UnionPay screen, 708 the card screen without a card number
		Start.click(main, R.id.charge_layout_02);
		Activity online = Start.next(main);
		assertEquals(KcRechargeOnline.class, online.getClass());
		assertTrue(Start.visibleTexts(online.getWindow().getDecorView()).contains("银联在线支付"));
		Start.click(main, R.id.charge_layout_03);
		Activity card = Start.next(main);
		assertEquals(KcRechargeAll.class, card.getClass());
		assertFalse(card.findViewById(R.id.InputSerialField).isShown());
	}

	@Test
	public void aPrepaidCardOrderIsKeptTracedAndItsSuccessShownOnKc2011() throws Exception {
		logIn();
		Activity card = open(R.id.charge_layout_01); // 移动充值卡 (701)
		assertEquals(KcRechargeAll.class, card.getClass());
		submitCard(card, "1234567890123456", "12345678901234567");
		assertEquals("订单已经提交，2分钟后将返回充值结果提示，您可以查询余额确认金额！", dialogMessage());

		List<DialerStore.Order> orders = b.dialer.ordersOf(account.kcid);
		assertEquals(1, orders.size());
		DialerStore.Order order = orders.get(0);
		assertEquals("card", order.kind);
		assertEquals("8", order.paytype);
		assertEquals("1234567890123456", order.cardno);
		assertEquals("30", order.money);
		assertEquals(order.orderId, SettingsStore.getString2(card, "ORDERID"));
		assertEquals(Integer.valueOf(1), b.dialer.orderStates(account.kcid).get(order.orderId));

		// the carrier accepted the card (set by the test: the billing stand-in never does)
		b.dialer.settleOrder(order.orderId, 0);
		traceOrders();
		assertEquals(30.0, account.balance, 0.001);
		String shown = dialogMessage();
		assertTrue(shown, shown.startsWith("尊敬的用户,你刚提交的充值卡号为:1234567890123456充值密码:12345678901234567"));
		assertTrue(shown, shown.endsWith("已经充值成功！"));
		assertEquals("", SettingsStore.getString2(card, "ORDERID"));
	}

	@Test
	public void anAlipayPackageOrderIsMadeAndStaysUnpaid() throws Exception {
		logIn();
		Activity alipay = open(R.id.charge_layout_04); // 支付宝安全支付 (704)
		assertEquals(KcRechargeAlipay.class, alipay.getClass());
		assertFalse(alipay.findViewById(R.id.charge_5).isShown());
		Start.click(alipay, R.id.charge_down); // 更多套餐
		assertTrue(alipay.findViewById(R.id.charge_5).isShown());
		Start.click(alipay, R.id.charge_5); // 充300元话费
		Start.click(alipay, R.id.DoChargeButton);
		runServices();

		DialerStore.Order order = b.dialer.ordersOf(account.kcid).get(0);
		assertEquals("alipay", order.kind);
		assertEquals("35", order.paytype);
		assertEquals("300", order.money);
		assertEquals("支付未完成，订单未支付，您的账户不会扣款。", dialogMessage());
		assertEquals(Integer.valueOf(1), b.dialer.orderStates(account.kcid).get(order.orderId));
		assertEquals(0.0, account.balance, 0.001);
	}

	@Test
	public void aUnionPayOnlineOrderIsMadeAndStaysUnpaid() throws Exception {
		AppConfig.debugEnabled = true; // the setting under which KcRechargeMain takes the server's pay types
		b.dialer.configs.put("appserver_service_config", SERVICE_CONFIG);
		b.dialer.configs.put("appserver_default_config", "{\"result\":0,\"flag\":\"1\",\"defaultconfig\":{\"bootini\":"
				+ "{\"url_online\":\"http://upomp.example/banks.html\"}}}");
		logIn();
		KcCoreService.requestConfig("service_config", "appserver", "com.eliao.action.appserver_service_config", dialer);
		KcCoreService.requestConfig("default_config", "appserver", "com.eliao.action.appserver_default_config", dialer);
		for (int i = 0; i < 50 && (SettingsStore.getString2(dialer, "RechargeTypeInfo").isEmpty()
				|| SettingsStore.getString2(dialer, "UpompWebsite").isEmpty()); i++) {
			Start.settle(100);
		}
		Activity online = open(R.id.charge_layout_02); // 银联在线支付 (705)
		assertEquals(KcRechargeOnline.class, online.getClass());
		Start.click(online, R.id.select_info_url); // 点此查询: the banks
		assertEquals("http://upomp.example/banks.html", shadowOf(online).getNextStartedActivity().getStringExtra("url"));
		Start.click(online, R.id.DoChargeButton); // default 直充100元话费
		runServices();

		DialerStore.Order order = b.dialer.ordersOf(account.kcid).get(0);
		assertEquals("online", order.kind);
		assertEquals("219", order.paytype);
		assertEquals("100", order.money);
		assertEquals("支付未完成，订单未支付，您的账户不会扣款。", dialogMessage());
		assertEquals(Integer.valueOf(1), b.dialer.orderStates(account.kcid).get(order.orderId));
	}

	@Test
	public void kc2011ShowsSuccessAndFailureTogetherAndKeepsThePendingOrder() throws Exception {
		logIn();
		Activity card = open(R.id.charge_layout_02); // 联通充值卡 (702): 15 / 19
		submitCard(card, "111111111111111", "1111111111111111111");
		card = open(R.id.charge_layout_02);
		submitCard(card, "222222222222222", "2222222222222222222");
		card = open(R.id.charge_layout_02);
		submitCard(card, "333333333333333", "3333333333333333333");
		List<DialerStore.Order> orders = b.dialer.ordersOf(account.kcid);
		assertEquals(3, orders.size());
		b.dialer.settleOrder(orders.get(0).orderId, 0);
		b.dialer.settleOrder(orders.get(1).orderId, 2);

		traceOrders();
		String shown = dialogMessage();
		assertTrue(shown, shown.startsWith("尊敬的用户,你刚提交的充值卡号为:111111111111111\n"));
		assertTrue(shown, shown.contains("已经充值成功！"));
		assertTrue(shown, shown.contains("卡号为:222222222222222\n充值密码:2222222222222222222\n充值失败！"));
		assertFalse(shown, shown.contains("333333333333333"));
		// the pending order is kept for the next query
		assertEquals(orders.get(2).orderId, SettingsStore.getString2(card, "ORDERID"));
		assertEquals("333333333333333", SettingsStore.getString2(card, "ORDERCARD"));
		assertEquals(30.0, account.balance, 0.001);

		// the next query (as the timer makes it) finds the kept order failed
		b.dialer.settleOrder(orders.get(2).orderId, 3);
		((KcRechargeAll) card).queryOrderResult();
		runServices();
		assertEquals("尊敬的用户,你刚提交的充值\n卡号为:333333333333333\n充值密码:3333333333333333333\n充值失败！", dialogMessage());
		assertEquals("", SettingsStore.getString2(card, "ORDERID"));
		assertEquals(30.0, account.balance, 0.001);

		// a query that gets no order list (the server cannot be reached) keeps the order for the next one
		card = open(R.id.charge_layout_02);
		submitCard(card, "444444444444444", "4444444444444444444");
		String server = SettingsStore.getString2(card, "DfineUriPrefixVice");
		SettingsStore.putString(card, "DfineUriPrefixVice", "http://127.0.0.1:1");
		traceOrders();
		SettingsStore.putString(card, "DfineUriPrefixVice", server);
		card = open(R.id.charge_layout_02);
		submitCard(card, "555555555555555", "5555555555555555555");
		orders = b.dialer.ordersOf(account.kcid);
		assertEquals(orders.get(3).orderId + "|" + orders.get(4).orderId, SettingsStore.getString2(card, "ORDERID"));
		assertEquals("444444444444444|555555555555555", SettingsStore.getString2(card, "ORDERCARD"));
	}

	// ---- rules ----

	@Test
	public void cardNumberAndPasswordAreCheckedPerCarrier() throws Exception {
		logIn();
		Activity mobile = open(R.id.charge_layout_01); // 701: number 10/16/17, password 8/17/18/21
		assertRefused(mobile, "1234", "12345678", "请输入充值卡号 ");
		assertRefused(mobile, "1234567890", "1234", "请输入充值卡密码 ");
		assertRefused(mobile, "123456789012", "12345678", "充值卡序列号位数不对，请输入正确的充值卡序列号！");
		assertRefused(mobile, "1234567890", "123456789", "充值卡密码位数不对，请输入正确的充值卡密码！ ");
		Activity unicom = open(R.id.charge_layout_02); // 702: 15 / 19
		assertRefused(unicom, "1234567890123456", "1234567890123456789", "充值卡序列号位数不对，请输入正确的充值卡序列号！ ");
		assertRefused(unicom, "123456789012345", "123456789012345678", "充值卡密码位数不对，请输入正确的充值卡密码！ ");
		Activity telecom = open(R.id.charge_layout_03); // 703: 19 / 18
		assertRefused(telecom, "123456789012345", "123456789012345678", "充值卡序列号位数不对，请输入正确的充值卡序列号！ ");
		assertRefused(telecom, "1234567890123456789", "1234567890123456789", "充值卡密码位数不对，请输入正确的充值卡密码！ ");
		Activity yingke = open(R.id.charge_layout_05); // 708: fixed number, password of 12 or more
		assertRefused(yingke, "", "12345678901", "充值卡密码位数不对，请输入正确的充值卡密码！");
		assertTrue(b.dialer.ordersOf(account.kcid).isEmpty());

		// the spaces the watchers insert are dropped; the server takes the 赢客 card
		submitCard(yingke, "", "1234 5678 9012 34");
		assertEquals("订单已经提交，2分钟后将返回充值结果提示，您可以查询余额确认金额！", dialogMessage());
		DialerStore.Order order = b.dialer.ordersOf(account.kcid).get(0);
		assertEquals("123456", order.cardno);
		assertEquals("12345678901234", order.cardpwd);
		assertEquals("5", order.paytype);
	}

	@Test
	public void theServerRefusesAUsedCard() throws Exception {
		logIn();
		Activity card = open(R.id.charge_layout_03); // 703
		submitCard(card, "1234567890123456789", "123456789012345678");
		card = open(R.id.charge_layout_03);
		submitCard(card, "1234567890123456789", "123456789012345678");
		assertEquals("该充值卡已经提交过，请勿重复充值", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Start.settle(300);
		assertTrue(card.isFinishing()); // the alert's OK closes the card screen
		assertEquals(1, b.dialer.ordersOf(account.kcid).size());
	}

	@Test
	public void rechargeNeedsALogin() throws Exception {
		Activity main = rechargeTab();
		Start.click(main, R.id.charge_layout_01);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(Start.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
				Start.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
						.contains(main.getString(R.string.rechange_login)));
	}

	// ---- helpers ----

	/** A dialer account, logged in as the login screen leaves it, and the dialer opened on it. */
	void logIn() throws Exception {
		account = b.dialer.register("139" + (10000000 + System.nanoTime() % 89999999));
		Context app = RuntimeEnvironment.getApplication();
		SettingsStore.putString(app, "PREFS_PHONE_NUMBER", account.phone);
		SettingsStore.putString(app, "PREFS_ID_OF_KC", account.kcid);
		SettingsStore.putString(app, "PREFS_PASSWORD_OF_KC", account.password);
		dialer = (KC2011) openDialer();
	}

	static Activity openDialer() throws Exception {
		Activity shown = Start.launch("com.brasanix.SplashActivity");
		Activity following;
		while (!(shown instanceof KC2011) && (following = Start.next(shown)) != null) {
			shown = following;
		}
		assertEquals(KC2011.class, shown.getClass());
		return shown;
	}

	/**
	 * The recharge tab's screen, started with the intent KC2011's tab holds. (Robolectric's SDK 35
	 * ActivityThread cannot host tab activities: LocalActivityManager fails in SdkSandboxActivityAuthority.)
	 */
	Activity rechargeTab() throws Exception {
		Activity main = Robolectric.buildActivity(KcRechargeMain.class, new Intent(RuntimeEnvironment.getApplication(), KcRechargeMain.class)).setup().get();
		Start.settle(300);
		return main;
	}

	/** Taps a row of the recharge tab and opens the screen it starts. */
	Activity open(int row) throws Exception {
		Activity main = rechargeTab();
		Start.click(main, row);
		Activity next = Start.next(main);
		assertNotNull(next);
		return next;
	}

	static void submitCard(Activity card, String number, String password) throws Exception {
		((EditText) card.findViewById(R.id.InputSerialField)).setText(number);
		((EditText) card.findViewById(R.id.InputPwdField)).setText(password);
		Start.click(card, R.id.DoChargeButton);
		runServices();
	}

	void assertRefused(Activity card, String number, String password, String toast) throws Exception {
		while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		((EditText) card.findViewById(R.id.InputSerialField)).setText(number);
		((EditText) card.findViewById(R.id.InputPwdField)).setText(password);
		Start.click(card, R.id.DoChargeButton);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	/** Lets the 60-second order timer of the card screen fire now, then answers the query. */
	static void traceOrders() throws Exception {
		List<Thread> waiting = timers();
		assertFalse("no order timer", waiting.isEmpty());
		for (Thread t : waiting) {
			t.interrupt(); // TimeoutRunnable queries the orders even after an interrupt
			t.join(5000);
		}
		runServices();
	}

	static List<Thread> timers() {
		List<Thread> found = new java.util.ArrayList<Thread>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().equals(TimeoutRunnable.class.getName())) {
					found.add(e.getKey());
				}
			}
		}
		return found;
	}

	/** Runs the recharge and sysmsg requests the screens gave KcCoreService (Robolectric starts no service). */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		KcCoreService service = null;
		Intent intent;
		Start.settle(300);
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String action = String.valueOf(intent.getStringExtra("action"));
			if (!action.startsWith("com.kc.logic.recharge") && !action.equals("com.kc.logic.traceorder")
					&& !action.equals("com.kc.logic.sysmsg")) {
				continue;
			}
			if (service == null) {
				service = Robolectric.buildService(KcCoreService.class).create().get();
			}
			service.onStartCommand(intent, 0, 1);
			Start.settle(1500);
		}
	}

	/** The message of the dialog shown last. */
	public static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View m = d.findViewById(R.id.message);
		return ((android.widget.TextView) m).getText().toString();
	}
}
