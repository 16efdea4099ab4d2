package com.vellevo.view;

import static com.vellevo.view.LoginRegisterTest.account;
import static com.vellevo.view.LoginRegisterTest.logIn;
import static com.vellevo.view.LoginRegisterTest.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.DialerStore;
import com.brasanix.base.SettingsStore;
import com.brasanix.recharge.KcRechargeAlipay;
import com.brasanix.recharge.RechargeTest;
import com.brasanix.service.KcLoginActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.vellevo.R;
import com.vellevo.Start;
import com.zxing.MipcaActivityCapture;
import com.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.vellevo.http.IOUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, the module screens it opens, the dialer. */
@RunWith(RobolectricTestRunner.class)
public class IndexHomeTest {

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void homeShowsPanelBannerRemindsAndReportsThePosition() throws Exception {
		BackendServer b = Start.backend();
		String id = account("13900000101", "pass101");
		b.cards.addSystemMessage(id, "通知", "欢迎使用");
		int ads = b.addAd(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, "http://127.0.0.1/ad.html");
		logIn("13900000101", "pass101");
		int unread = b.cards.unreadCount(id);
		LocationClient.fix = new BDLocation(31.5, 121.25, "上海", "上海市", "浦东新区", "世纪大道");
		try {
			Index index = (Index) Start.launch(null);
			Start.click(index, R.id.menu1);
			TextView number = (TextView) panel(index).findViewById(R.id.number);
			assertEquals(View.VISIBLE, number.getVisibility());
			assertEquals(String.valueOf(unread), number.getText().toString());
			assertTrue(LoginRegisterTest.contains(panel(index), "资料完成度:10%"));
			ViewPager pager = (ViewPager) index.findViewById(R.id.index_pager);
			assertTrue(ads > 0 && pager.getAdapter().getCount() >= 1);
			assertEquals("31.5", b.cards.account(id).get("currlat"));
			assertEquals("121.25", b.cards.account(id).get("currlon"));

			AlertDialog remind = latestDialog();
			assertEquals("友情提示", shadowOf(remind).getTitle().toString());
			remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Start.settle(200);
			assertEquals(UserEditCenter.class.getName(),
					shadowOf(index).getNextStartedActivity().getComponent().getClassName());

			Start.click(index, R.id.ad_show);
			assertEquals(View.VISIBLE, index.findViewById(R.id.target).getVisibility());
		} finally {
			LocationClient.fix = null;
		}
	}

	@Test
	public void updateCheckDownloadsAndHandsThePackageToTheInstaller() throws Exception {
		BackendServer b = Start.backend();
		Index index = (Index) Start.launch(null);
		assertTrue(ShadowToast.showedToast("没有检测到新版本"));

		b.cards.setVersion("2.0", "修复问题/r更快");
		byte[] shop = new java.net.URL(b.url("/Images/shop.apk")).openStream().readAllBytes();
		try {
			// a failed download tells so and closes its progress dialog
			b.routeRaw("/Images/shop.apk", p -> new BackendServer.Reply(404, "text/plain", new byte[0]));
			index = (Index) Start.launch(null);
			latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Start.settle(1500);
			assertTrue(ShadowToast.showedToast("下载失败,请稍候再试"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			b.putFile("/Images/shop.apk", "application/vnd.android.package-archive", shop);

			index = (Index) Start.launch(null);
			AlertDialog dialog = latestDialog();
			assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Start.settle(1500);
			Intent install = shadowOf(index).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			Uri uri = install.getData();
			assertEquals("content", uri.getScheme());
			assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			// the app's provider answers for that address, and the downloaded package is where it looks
			assertEquals(install.getType(), index.getContentResolver().getType(uri));
			Method dir = IOUtils.class.getDeclaredMethod("downloadDir");
			dir.setAccessible(true);
			File apk = new File((File) dir.invoke(null), uri.getLastPathSegment());
			assertEquals("shop.apk", apk.getName());
			assertEquals(22, apk.length());
		} finally {
			b.cards.setVersion("1.0", "");
			b.putFile("/Images/shop.apk", "application/vnd.android.package-archive", shop);
		}
	}

	@Test
	public void oddRepliesAndSystemRowsDoNotCrash() throws Exception {
		BackendServer b = Start.backend();
		String id = account("13900000102", "pass102");
		b.cards.addSystemMessage("0", "公告", "系统维护");
		b.cards.addFavourite("0", account("13900000103", "pass103"), id);
		logIn("13900000102", "pass102");
		b.route("/sjmp_mian/getnlnum.ashx", p -> "error");
		Index index;
		try {
			index = (Index) Start.launch(null);
			Start.click(index, R.id.menu1);
			assertEquals(View.GONE, panel(index).findViewById(R.id.number).getVisibility());
		} finally {
			b.route("/sjmp_mian/getnlnum.ashx", p -> String.valueOf(b.cards.unreadCount(p.get("userid"))));
		}

		Start.click(index, R.id.index_message1);
		Activity messages = Start.next(index);
		Start.settle(1500);
		ViewPager pages = (ViewPager) messages.findViewById(R.id.viewpager);
		ListView system = null;
		for (int i = 0; system == null && i < pages.getChildCount(); i++) {
			system = (ListView) pages.getChildAt(i).findViewById(R.id.listsystem);
		}
		assertTrue(system.getAdapter().getCount() > 0);
		View row = system.getAdapter().getView(0, null, system);
		row.performClick();
		assertNull(shadowOf(messages).getNextStartedActivity());
		assertEquals(0, b.cards.unreadCount(id));
	}

	@Test
	public void scannerDecodesTheCamerasFrame() throws Exception {
		Index index = (Index) Start.launch(null);
		Start.click(index, R.id.index_tool);
		Activity tools = Start.next(index);
		CameraManager.frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Start.click(tools, R.id.convenient_swap);
		Activity blank = Start.next(tools);
		assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
		assertFalse(blank.isFinishing());

		BitMatrix code = new QRCodeWriter().encode("http://www.example.com/card/42", BarcodeFormat.QR_CODE, 120, 120);
		Bitmap frame = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 120; y++) {
				frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		CameraManager.frame = frame;
		Start.click(tools, R.id.convenient_swap);
		Activity scanner = Start.next(tools);
		CameraManager.frame = null;
		assertTrue(scanner.isFinishing());
		assertEquals("http://www.example.com/card/42", shadowOf(scanner).getResultIntent().getStringExtra("result"));
		assertEquals("http://www.example.com/card/42", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridAndPanelOpenTheModuleScreens() throws Exception {
		Index index = (Index) Start.launch(null);
		Start.click(index, R.id.index_tool);
		Activity tools = Start.next(index);
		assertEquals(ConvenientTools.class, tools.getClass());
		Start.click(tools, R.id.tools_news);
		Intent web = shadowOf(tools).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		Start.click(tools, R.id.convenient_greenNet);
		Activity green = Start.next(tools);
		assertEquals(ShowGreenNet.class, green.getClass());
		Start.click(green, R.id.btn_loadGreenNet);
		assertEquals(View.VISIBLE, green.findViewById(R.id.webview).getVisibility());
		Start.click(tools, R.id.convenient_swap);
		Activity scanner = Start.next(tools);
		assertEquals(MipcaActivityCapture.class, scanner.getClass());
		assertFalse("no camera frame: the notice stays", scanner.isFinishing());

		Start.click(index, R.id.menu1);
		panel(index).findViewById(R.id.main_tab8).performClick();
		Activity money = Start.next(index);
		assertEquals(MoneyManagement.class, money.getClass());
		Start.click(money, R.id.ibRecharge);
		Activity recharge = Start.next(money);
		assertEquals(Recharge.class, recharge.getClass());
		Start.click(recharge, R.id.recharge);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// an amount is paid as the dialer's Alipay recharge pays: after its login, an order and the payer's answer
		((EditText) recharge.findViewById(R.id.moneytxt)).setText("50");
		Start.click(recharge, R.id.recharge);
		assertEquals(recharge.getString(R.string.rechange_login), RechargeTest.dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(KcLoginActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
		DialerStore.Account dialer = Start.backend().dialer.register("13900000104"); // logged in as the login leaves it
		SettingsStore.putString(recharge, "PREFS_ID_OF_KC", dialer.kcid);
		SettingsStore.putString(recharge, "PREFS_PASSWORD_OF_KC", dialer.password);
		Start.click(recharge, R.id.recharge);
		assertEquals(KcRechargeAlipay.class, Start.next(recharge).getClass());
		RechargeTest.runServices();
		DialerStore.Order order = Start.backend().dialer.ordersOf(dialer.kcid).get(0);
		assertEquals("alipay", order.kind);
		assertEquals("50", order.money);
		assertEquals("支付未完成，订单未支付，您的账户不会扣款。", RechargeTest.dialogMessage());

		Start.click(index, R.id.menu1);
		panel(index).findViewById(R.id.main_tab6).performClick();
		Activity contact = Start.next(index);
		assertTrue(Start.visibleTexts(contact.getWindow().getDecorView()).contains("联系我们"));

		Start.click(index, R.id.menu4);
		Activity setting = Start.next(index);
		assertEquals(Setting.class, setting.getClass());
		((CheckBox) setting.findViewById(R.id.sbPush)).performClick();
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE)
				.getInt("state", 1));
		Start.launch(null);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(com.vellevo.service.Message1.class.getName(), stopped.getComponent().getClassName());

		ShadowToast.reset();
		Start.click(index, R.id.index_secratry);
		assertTrue(ShadowToast.showedToast("反馈服务暂不可用"));
	}

	@Test
	public void modelChooseReturnsThePickedTemplate() throws Exception {
		Start.backend();
		Activity choose = org.robolectric.Robolectric.buildActivity(ModelChoose.class).setup().get();
		Start.click(choose, R.id.mingpian_model2);
		assertTrue(choose.isFinishing());
		assertEquals(1, shadowOf(choose).getResultCode());
		assertEquals(1, shadowOf(choose).getResultIntent().getIntExtra("index", -1));
	}

	@Test
	public void callButtonsOpenTheDialer() throws Exception {
		Index index = (Index) Start.launch(null);
		Start.click(index, R.id.call_phone);
		Intent call = shadowOf(index).getNextStartedActivity();
		assertEquals("android.intent.action.yksd", call.getAction());
		ResolveInfo to = index.getPackageManager().resolveActivity(call, 0);
		assertEquals("com.brasanix.SplashActivity", to.activityInfo.name);
		Start.click(index, R.id.call_phone1);
		assertEquals("android.intent.action.yksd", shadowOf(index).getNextStartedActivity().getAction());

		// no dialer answers: the app offers its download and hands it to the installer
		shadowOf(index.getPackageManager()).removeActivity(new ComponentName(index, "com.brasanix.SplashActivity"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowToast.reset();
		Start.click(index, R.id.call_phone);
		assertTrue(ShadowToast.showedToast("请先安装"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // the installer is a device app
		AlertDialog offer = latestDialog();
		assertEquals("提示", shadowOf(offer).getTitle().toString());
		// a failed download tells so and closes its progress dialog; offered again, it installs
		BackendServer b = Start.backend();
		byte[] yingke = new java.net.URL(b.url("/Images/Yingke.apk")).openStream().readAllBytes();
		b.routeRaw("/Images/Yingke.apk", p -> new BackendServer.Reply(404, "text/plain", new byte[0]));
		try {
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Start.settle(1500);
			assertTrue(ShadowToast.showedToast("下载失败,请稍候再试"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			b.putFile("/Images/Yingke.apk", "application/vnd.android.package-archive", yingke);
		}
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Start.click(index, R.id.call_phone);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle(1500);
		Intent install = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("Yingke.apk", install.getData().getLastPathSegment());
	}
}
