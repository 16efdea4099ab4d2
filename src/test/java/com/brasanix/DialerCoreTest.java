package com.brasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import backend.BackendServer;
import backend.DialerStore;

import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.sildingscreen.KcWelcomeNewMainActivity;
import com.brasanix.ui.KcDialogActivity;
import com.vellevo.Start;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The dialer's start, core service, data store and main tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DialerCoreTest {

	private static ServiceController<KcCoreService> core;
	private static int startId;
	private static long nextPhone = 13700000000L + (System.currentTimeMillis() % 1000000L) * 100;

	private BackendServer b;
	private Application app;

	@Before
	public void setUp() {
		core = null;
		SettingsStore.upgradeUrl = "";
		app = RuntimeEnvironment.getApplication();
		b = Start.backend();
	}

	/**
	 * Lets the app answer like Start.settle, and runs the KcCoreService requests the screens started
	 * (Robolectric records startService calls; here they reach the one service instance, as on a device).
	 */
	public static void pump(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (intent.getComponent() != null && KcCoreService.class.getName().equals(intent.getComponent().getClassName())) {
					if (core == null) {
						core = Robolectric.buildService(KcCoreService.class).create();
					}
					core.withIntent(intent).startCommand(0, ++startId);
				}
			}
			Start.settle(100);
		} while (System.currentTimeMillis() < end);
	}

	/** A new account in the backend, logged in on the phone. */
	private DialerStore.Account loggedIn() {
		DialerStore.Account a = b.dialer.register(String.valueOf(nextPhone++));
		SettingsStore.putString(app, "PREFS_ID_OF_KC", a.kcid);
		SettingsStore.putString(app, "PREFS_PASSWORD_OF_KC", a.password);
		SettingsStore.putString(app, "PREFS_PHONE_NUMBER", a.phone);
		return a;
	}

	/** Splash with an account: the service runs the init jobs, then the main screen opens. */
	private KC2011 openMain() throws Exception {
		Start.launch("com.brasanix.SplashActivity");
		pump(1500);
		Intent next = findStarted(KC2011.class);
		assertNotNull(next);
		KC2011 main = Robolectric.buildActivity(KC2011.class, next).setup().get();
		pump(2500);
		return main;
	}

	private static String texts(Dialog dialog) {
		return String.valueOf(Start.visibleTexts(dialog.getWindow().getDecorView()));
	}

	// ---- first start ----

	@Test
	public void firstStartWritesSettingsRecordsInstallAndOpensWelcome() throws Exception {
		int installs = b.dialer.installs.size();
		Activity splash = Start.launch("com.brasanix.SplashActivity");
		assertEquals("YOUR_KEY_HERE", SettingsStore.getString2(app, "DfineKey"));
		assertEquals("com.yksd.provider.customprovider", SettingsStore.getString2(app, "DfineProjectAUTHORITY"));
		assertEquals("3", SettingsStore.getString2(app, "DfineInvite"));
		assertTrue(SettingsStore.getString2(app, "InstallTime").matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(splash.isFinishing());
		assertTrue(Start.next(splash) instanceof KcWelcomeNewMainActivity);

		pump(2500);
		assertEquals(installs + 1, b.dialer.installs.size());
		assertFalse(SettingsStore.getBoolean2(app, "recordinstall", true));
		assertEquals(0, SettingsStore.getInt2(app, "ContactLocalNum"));
	}

	@Test
	public void startWithAccountShowsLowBalanceThenMainScreen() throws Exception {
		loggedIn();
		SettingsStore.putString(app, "BASICBALANCE", "5");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TextView text = (TextView) splash.findViewById(ResourceLookup.getIdRes(splash, "splashtext"));
		assertTrue(text.getText().toString().startsWith("您的基本账户余额不足6.00元"));
		Start.settle(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(KC2011.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isNormalFlow", true));
		assertTrue(splash.isFinishing());

		// exactly 0: the "为0.00元" text; an unset balance counts as 100: no text
		SettingsStore.putString(app, "BASICBALANCE", "0");
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		text = (TextView) splash.findViewById(ResourceLookup.getIdRes(splash, "splashtext"));
		assertTrue(text.getText().toString().startsWith("您的基本账户余额为0.00元"));
		SettingsStore.putString(app, "BASICBALANCE", "");
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		text = (TextView) splash.findViewById(ResourceLookup.getIdRes(splash, "splashtext"));
		assertFalse(text.isShown());
	}

	// ---- auto-register by the phone's number, the password SMS, the account-switch setup ----

	/** The phone's SMS inbox: the texts the backend sent to that number. */
	public static class Inbox extends ContentProvider {
		static String phone;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "body", "date" });
			List<String[]> sent = Start.backend().dialer.sentSms();
			for (int i = sent.size() - 1; i >= 0; i--) {
				if (sent.get(i)[0].equals(phone)) {
					c.addRow(new Object[] { sent.get(i)[1], System.currentTimeMillis() });
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void autoRegisterByPhoneNumberLogsInFromTheSmsAndRunsAccountSetup() throws Exception {
		Inbox.phone = String.valueOf(nextPhone++);
		Robolectric.setupContentProvider(Inbox.class, "sms");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(Inbox.phone);

		Activity splash = Start.launch("com.brasanix.SplashActivity");
		Activity welcome = Start.next(splash);
		assertTrue(welcome instanceof KcWelcomeNewMainActivity);
		pump(3000);
		DialerStore.Account a = b.dialer.byPhone(Inbox.phone);
		assertNotNull("registered by /mobile/register", a);
		assertEquals("3", a.values.get("invite"));
		assertFalse(SettingsStore.isLoggedIn(app));

		// the server's SMS arrives
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		pump(3000);
		assertEquals(a.kcid, SettingsStore.getString2(app, "PREFS_ID_OF_KC"));
		assertEquals(a.password, SettingsStore.getString2(app, "PREFS_PASSWORD_OF_KC"));
		assertTrue(SettingsStore.isLoggedIn(app));
		// the register reply's text is told: to the main screen (the action the settings define) and by 一键注册
		String told = SettingsStore.getString2(app, "DfineACTION_SENDSUCCESSREGITMSG");
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> told.equals(i.getAction())));
		Start.click(welcome, ResourceLookup.getIdRes(welcome, "welcome_onekey_register_btn"));
		assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("注册成功，账号和密码已通过短信发送到您的手机"));
		com.brasanix.base.AppConstants.promptText = "";
		// account-switch setup: first-register marks, the config fetch (check-in config) and the backup check
		assertTrue(SettingsStore.getBoolean2(app, "ActionSwitchAccount", false));
		assertEquals(a.kcid, SettingsStore.getString2(app, "PREFS_OLD_ID_OF_KC"));
		assertEquals("每日签到", SettingsStore.getString2(app, "sign_header"));
		assertEquals("1", SettingsStore.getString2(app, "APPSERVER_GOODS_CONFIG_FLAG"));
	}

	@Test
	public void loginBroadcastRunsAccountSetupWithBackup() throws Exception {
		DialerStore.Account a = loggedIn();
		openMain(); // KC2011 announces the login with com.yksd.succeed_register
		pump(2000);
		assertTrue(SettingsStore.getBoolean2(app, "ActionSwitchAccount", false));
		assertEquals(a.kcid, SettingsStore.getString2(app, "PREFS_OLD_ID_OF_KC"));
		// first login: automatic contact backup, then the backup check
		assertEquals("0", a.values.get("contacts_num"));
		assertTrue(SettingsStore.getString2(app, "ContactAutoBakTime").length() > 0);
		assertEquals("1", SettingsStore.getString2(app, "APPSERVER_TEMPLATE_CONFIG"));
	}

	// ---- tabs, /sysmsg/ and the recharge results ----

	@Test
	public void mainTabsOpenAndSysmsgStoresSettingsShowsNoticesAndMatchesOrders() throws Exception {
		DialerStore.Account a = loggedIn();
		b.dialer.sysmsgValues.put("service_phone", "400-000-0000");
		String id = b.dialer.addSysMsg("系统公告: 春节期间通话半价");
		SettingsStore.putString(app, "ORDERID", "o1|o2|o3|o4");
		SettingsStore.putString(app, "ORDERCARD", "c1|c2|c3|c4");
		SettingsStore.putString(app, "ORDERPWD", "p1|p2|p3|p4");
		b.dialer.setOrderState(a.kcid, "o1", 0);
		b.dialer.setOrderState(a.kcid, "o2", 1);
		b.dialer.setOrderState(a.kcid, "o3", 7);
		b.dialer.setOrderState(a.kcid, "o4", 0);

		try {
			KC2011 main = openMain();
			// (the contacts tab is an ActivityGroup whose LocalActivityManager Robolectric cannot run: only its tab is checked)
			String[] tabs = { "com.brasanix.view.KcDialActivity", null,
					"com.brasanix.recharge.KcRechargeMain", "com.brasanix.ui.KcMoreActivity" };
			String[] tags = { "dial", "contact", "recharge", "more" };
			for (int i = 0; i < 4; i++) {
				main.getTabHost().setCurrentTab(i);
				assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
				// each tab's indicator shows its title
				TextView title = (TextView) shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getIndicatorAsView()
						.findViewById(ResourceLookup.getIdRes(main, "title"));
				assertEquals(KC2011.tabTitles[i], title.getText().toString());
				// (Robolectric's TabHost keeps the tab specs but runs no content activity: each is opened as the tab would)
				if (tabs[i] == null) {
					continue;
				}
				Activity tab = Robolectric.buildActivity(Class.forName(tabs[i]).asSubclass(Activity.class)).setup().get();
				assertFalse(tabs[i], tab.isFinishing());
			}
			Start.settle(300);

			assertEquals("400-000-0000", SettingsStore.getString2(app, "service_phone"));
			assertTrue(("," + SettingsStore.getString2(app, "ReadSysMsgID") + ",").contains("," + id + ","));
			Intent notice = findStarted(KcDialogActivity.class);
			assertTrue(notice.getStringExtra("Str").contains("春节期间通话半价"));
			// order results: o1 and o4 succeeded (each card once) and o3 failed are shown together, o2 is pending
			assertEquals("o2", SettingsStore.pendingOrderIds);
			assertEquals("c2", SettingsStore.pendingCardNos);
			Dialog shown = ShadowDialog.getLatestDialog();
			assertNotNull(shown);
			assertTrue(texts(shown), texts(shown).contains("卡号为:c1充值密码:p1\n已经充值成功！\n卡号为:c4充值密码:p4\n已经充值成功！")
					&& texts(shown).contains("充值失败"));
			assertEquals("", SettingsStore.succeededCardNos);

			// the notice screen shows it; a notice already read is not shown again
			Activity dialog = Robolectric.buildActivity(KcDialogActivity.class, notice).setup().get();
			assertTrue(Start.visibleTexts(dialog.getWindow().getDecorView()).toString().contains("春节期间通话半价"));
			openMain();
			assertNull(findStarted(KcDialogActivity.class));
		} finally {
			// the backend is shared by every test: withdraw this test's message and settings
			b.dialer.removeSysMsg(id);
			b.dialer.sysmsgValues.clear();
		}
	}

	@Test
	public void loggedInNeedsAccountAndPasswordOfThreeCharactersOrMore() throws Exception {
		SettingsStore.putString(app, "PREFS_ID_OF_KC", "80");
		SettingsStore.putString(app, "PREFS_PASSWORD_OF_KC", "123456");
		assertFalse(SettingsStore.isLoggedIn(app));
		SettingsStore.putString(app, "PREFS_ID_OF_KC", "800");
		SettingsStore.putString(app, "PREFS_PASSWORD_OF_KC", "12");
		assertFalse(SettingsStore.isLoggedIn(app));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing()); // to the welcome screen
		SettingsStore.putString(app, "PREFS_PASSWORD_OF_KC", "123");
		assertTrue(SettingsStore.isLoggedIn(app));
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(splash.isFinishing()); // the splash screen, then the main screen
	}

	// ---- the upgrade dialog ----

	@Test
	public void upgradeDialogDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		String host = System.getProperty("backend.host", "127.0.0.1");
		String url = "http://" + host + ":" + BackendServer.PORT_DIALER + "/static/brasanix.apk";
		b.putFile("/static/brasanix.apk", "application/vnd.android.package-archive", new byte[4096]);
		b.dialer.sysmsgValues.put("update_addr", url);
		b.dialer.sysmsgValues.put("update_info", "新版本: 通话更清晰");
		try {
			loggedIn();
			openMain();
			assertEquals(url, SettingsStore.upgradeUrl);
		} finally {
			b.dialer.sysmsgValues.clear();
		}
		KC2011 main = openMain(); // the next start offers the upgrade
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog), texts(dialog).contains("新版本: 通话更清晰"));
		dialog.findViewById(ResourceLookup.getIdRes(main, "positiveButton")).performClick();
		pump(3000);
		Intent install = findAction(Intent.ACTION_VIEW);
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the app's provider hands the installer the downloaded package (Android 7 and later refuse file://)
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// (left open: closing a ParcelFileDescriptor needs java.io opened to Robolectric)
		assertEquals(4096, app.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
	}

	// ---- modules by code, web pages, the More screen, dialog messages, background data jobs ----

	@Test
	public void openPageByCodeAsksForLoginWhereNeeded() throws Exception {
		KC2011 main = openMainLoggedOut();
		AppUtil.openPage("404", main);
		Intent page = findStarted(KcHtmlActivity.class);
		assertEquals("资费说明", page.getStringExtra("title"));
		AppUtil.openPage("200", main);
		assertEquals("recharge", main.getTabHost().getCurrentTabTag());

		// 405 (balance) needs a login: the dialog's OK opens the login screen
		AppUtil.openPage("405", main);
		Start.settle(300);
		assertNull(findStarted(com.brasanix.service.KcSearchBalanceActivity.class));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResourceLookup.getIdRes(main, "positiveButton")).performClick();
		assertNotNull(findStarted(com.brasanix.service.KcLoginActivity.class));

		loggedIn();
		AppUtil.openPage("405", main);
		assertNotNull(findStarted(com.brasanix.service.KcSearchBalanceActivity.class));
	}

	/** The main screen without an account (as the welcome screen's Back opens it). */
	private KC2011 openMainLoggedOut() throws Exception {
		KC2011 main = Robolectric.buildActivity(KC2011.class).setup().get();
		pump(1500);
		return main;
	}

	@Test
	public void pricePageOffersTheFavourablePage() throws Exception {
		Intent intent = new Intent(app, KcHtmlActivity.class).putExtra("title", "资费说明")
				.putExtra("url", "file:///android_asset/price.html").putExtra("flag", "true");
		Activity html = Robolectric.buildActivity(KcHtmlActivity.class, intent).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) html.findViewById(ResourceLookup.getIdRes(html, "webview"));
		assertEquals("file:///android_asset/price.html", shadowOf(web).getLastLoadedUrl());
		TextView button = (TextView) html.findViewById(ResourceLookup.getIdRes(html, "webbiewbutton"));
		assertEquals("查看优惠", button.getText().toString());
		button.performClick();
		assertEquals("com.brasanix.service.KcFavourableActivity", shadowOf(html).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreScreenShowsBackupStateAndSignInAsksForLogin() throws Exception {
		SettingsStore.putInt(app, "ContactLocalNum", 5);
		SettingsStore.putInt(app, "ContactServerNum", 0);
		Activity more = Robolectric.buildActivity(com.brasanix.ui.KcMoreActivity.class).setup().get();
		TextView status = (TextView) more.findViewById(ResourceLookup.getIdRes(more, "contact_text"));
		assertEquals("有 5 联系人尚未备份", status.getText().toString());
		SettingsStore.putInt(app, "ContactServerNum", 3);
		more = Robolectric.buildActivity(com.brasanix.ui.KcMoreActivity.class).setup().get();
		status = (TextView) more.findViewById(ResourceLookup.getIdRes(more, "contact_text"));
		assertEquals("新增2个联系人，请重新备份", status.getText().toString());
		assertEquals("2", ((TextView) more.findViewById(ResourceLookup.getIdRes(more, "backup_prompt_id"))).getText().toString());
		SettingsStore.putInt(app, "ContactServerNum", 5);
		more = Robolectric.buildActivity(com.brasanix.ui.KcMoreActivity.class).setup().get();
		status = (TextView) more.findViewById(ResourceLookup.getIdRes(more, "contact_text"));
		assertEquals("已成功备份5个联系人", status.getText().toString());

		// not logged in, sign-in asks for a login and OK opens the login screen
		more.findViewById(ResourceLookup.getIdRes(more, "more_signin_id")).performClick();
		Start.settle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResourceLookup.getIdRes(more, "positiveButton")).performClick();
		assertEquals("com.brasanix.service.KcLoginActivity", shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushMessageDialogSendsFeedbackAndOpensItsLink() throws Exception {
		DialerStore.Account a = loggedIn();
		Start.launch("com.brasanix.SplashActivity"); // writes the settings
		Intent push = new Intent(app, KcDialogActivity.class).putExtra("messagebody", "充值送话费\\n今天有效")
				.putExtra("messagetitle", "活动").putExtra("messagelink", "404").putExtra("messagelinktype", "in")
				.putExtra("messagebuttontext", "去看看").putExtra("push_id", "push-7");
		Activity dialog = Robolectric.buildActivity(KcDialogActivity.class, push).setup().get();
		assertTrue(Start.visibleTexts(dialog.getWindow().getDecorView()).contains("充值送话费\n今天有效"));
		dialog.findViewById(ResourceLookup.getIdRes(dialog, "positiveButton")).performClick();
		Intent link = findAction("android.intent.action.yksd");
		assertEquals("404", link.getStringExtra("messagelink"));
		pump(2000);
		boolean fed = false;
		for (String[] f : b.dialer.pushFeedbacks) {
			fed |= f[0].equals(a.kcid) && f[1].equals("push-7");
		}
		assertTrue(fed);
	}

	/** The phone's call log and contacts (two of each), as the system providers answer the app's queries. */
	public static class PhoneData extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if ("call_log".equals(uri.getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] { "name", "date", "type", "number", "duration" });
				c.addRow(new Object[] { "张三", System.currentTimeMillis() - 60000, "2", "138-0013-8000", "65" });
				c.addRow(new Object[] { null, System.currentTimeMillis() - 120000, "1", "020 8888 0000", "30" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1", "sort_key", "contact_id", "photo_id" });
			c.addRow(new Object[] { 1, "张三", "13800138000", "张三", 11, 0 });
			c.addRow(new Object[] { 2, "王小明", "13900100000", "王小明", 12, 0 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void backgroundJobsImportCallLogLoadContactsWithPinyinAndLocationsAndReportStatistics() throws Exception {
		DialerStore.Account a = loggedIn();
		Robolectric.setupContentProvider(PhoneData.class, "call_log");
		Robolectric.setupContentProvider(PhoneData.class, "com.android.contacts");
		com.brasanix.AppConstants.phoneQueryUrl = com.brasanix.AppConstants.serverUrl + "/location/PhoneNumberQuery.dat";
		Uri notices = Uri.parse("content://com.yksd.provider.customprovider/notice");
		String[][] rows = { { "5", "1", "活动" }, { "3", "0", "公告甲" }, { "7", "0", "公告乙" } };
		for (String[] row : rows) {
			ContentValues v = new ContentValues();
			v.put("messageid", row[0]);
			v.put("messagetype", row[1]);
			v.put("messagebody", row[2]);
			v.put("messagetitle", row[2]);
			app.getContentResolver().insert(notices, v);
		}
		KC2011 main = openMain();
		pump(3000);

		// the system call log went into the app's provider
		Cursor calls = app.getContentResolver().query(Uri.parse("content://com.yksd.provider.customprovider/phonecallhistory"),
				null, null, null, "calltimestamp desc");
		assertEquals(2, calls.getCount());
		calls.moveToFirst();
		assertEquals("13800138000", calls.getString(calls.getColumnIndex("callnumber")));
		assertEquals("65", calls.getString(calls.getColumnIndex("calltimelength")));
		calls.close();

		// contacts with their pinyin keys (pinyin4j's table) and number locations (the downloaded PhoneNumberQuery.dat)
		com.brasanix.base.ContactItem zhang = null;
		for (Object o : KcCoreService.contactGroups) {
			com.brasanix.base.ContactItem item = (com.brasanix.base.ContactItem) o;
			if ("张三".equals(item.name)) {
				zhang = item;
			}
		}
		assertNotNull(zhang);
		assertEquals("ZhangSan", zhang.pinyin);
		assertEquals("ZS", zhang.initials);
		assertEquals("97", zhang.initialsDigits);
		assertEquals("广东 广州", zhang.localName);

		// the first login backed the two contacts up (vCard) and counted them on the phone
		assertEquals("2", a.values.get("contacts_num"));
		assertTrue(a.values.get("contacts_vcard").contains("FN:王小明"));
		assertEquals(2, SettingsStore.getInt2(app, "ContactLocalNum"));

		// notices from the provider: announcements (type 0) first, each kind by id from the newest
		assertEquals(3, KcCoreService.sortedNotices.size());
		String order = "";
		for (Object o : KcCoreService.sortedNotices) {
			order += ((com.brasanix.base.NoticeItem) o).messageId + " ";
		}
		assertEquals("7 3 5 ", order);

		// statistics: the More screen's sign-in is counted, Back reports the counts
		main.getTabHost().setCurrentTab(3);
		Activity more = Robolectric.buildActivity(com.brasanix.ui.KcMoreActivity.class).setup().get();
		more.findViewById(ResourceLookup.getIdRes(more, "more_signin_id")).performClick();
		more.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		pump(2000);
		String reported = "";
		for (String[] st : b.dialer.statistics) {
			reported += st[0].equals(a.kcid) ? st[1] : "";
		}
		assertTrue(reported, reported.contains("\"A\":1123"));
	}

	/** An empty address book that keeps what is written to it. */
	public static class EmptyContacts extends PhoneData {
		static final java.util.List<ContentValues> written = new java.util.ArrayList<ContentValues>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			written.add(values);
			return android.content.ContentUris.withAppendedId(uri, written.size());
		}
	}

	@Test
	public void contactsRestoredFromTheServerBackup() throws Exception {
		DialerStore.Account a = loggedIn();
		a.values.put("contacts_vcard", "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:李四\r\nN:李四;;;;\r\nTEL;TYPE=CELL:13700000001\r\nEND:VCARD\r\n");
		a.values.put("contacts_num", "1");
		EmptyContacts.written.clear();
		Robolectric.setupContentProvider(EmptyContacts.class, "com.android.contacts");
		Start.launch("com.brasanix.SplashActivity");
		pump(1000);
		Activity more = Robolectric.buildActivity(com.brasanix.ui.KcMoreActivity.class).setup().get();
		more.findViewById(ResourceLookup.getIdRes(more, "more_backup_contact_id")).performClick();
		Activity backup = Robolectric.buildActivity(com.brasanix.service.KcBakContactActivity.class,
				findStarted(com.brasanix.service.KcBakContactActivity.class)).setup().get();
		backup.findViewById(ResourceLookup.getIdRes(backup, "renew_backup_id")).performClick();
		Start.settle(300);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(ResourceLookup.getIdRes(backup, "positiveButton")).performClick();
		pump(2500);
		String restored = String.valueOf(EmptyContacts.written);
		assertTrue(restored, restored.contains("李四") && restored.contains("13700000001"));
		assertTrue(a.values.get("contacts_lastrenew").length() > 0);
	}

	private static Intent findAction(String action) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	private static Intent findStarted(Class<?> type) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}
}
