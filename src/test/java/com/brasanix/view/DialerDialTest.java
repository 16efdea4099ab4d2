package com.brasanix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import backend.BackendServer;
import backend.DialerStore;
import com.brasanix.KC2011;
import com.brasanix.base.KcCoreService;
import com.brasanix.contacts.KcContactDetailsActivity;
import com.brasanix.phone.KcCallScreenActivity;
import com.gl.softphone.IncallActivity;
import com.vellevo.R;
import com.vellevo.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToneGenerator;

/** Dialer jobs from the dialer's start: SplashActivity -> KC2011 -> dial tab. */
@RunWith(RobolectricTestRunner.class)
public class DialerDialTest {

	/** A system provider (address book, call log) as a list of rows: insert adds one, query returns them. */
	public abstract static class SystemRows extends ContentProvider {
		abstract List<ContentValues> rows();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<ContentValues> rows = new ArrayList<ContentValues>(rows());
			if (sort != null && sort.startsWith("date desc")) {
				rows.sort((a, b) -> Long.compare(b.getAsLong("date"), a.getAsLong("date")));
			}
			List<String> cols = new ArrayList<String>();
			if (projection != null) {
				cols.addAll(java.util.Arrays.asList(projection));
			} else {
				for (ContentValues r : rows) {
					for (String k : r.keySet()) {
						if (!cols.contains(k)) cols.add(k);
					}
				}
			}
			MatrixCursor c = new MatrixCursor(cols.toArray(new String[0]));
			for (ContentValues r : rows) {
				Object[] out = new Object[cols.size()];
				for (int i = 0; i < out.length; i++) {
					out[i] = r.get(cols.get(i));
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			String id = String.valueOf(rows().size() + 1);
			ContentValues row = new ContentValues(v);
			row.put("_id", id);
			row.put("contact_id", id);
			rows().add(row);
			return Uri.withAppendedPath(uri, id);
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** The phone's address book (content://com.android.contacts/data/phones). */
	public static class PhoneContacts extends SystemRows {
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		List<ContentValues> rows() {
			return rows;
		}
	}

	/** The phone's own call log (CallLog.Calls), imported by the dialer on its first start. */
	public static class PhoneCallLog extends SystemRows {
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		List<ContentValues> rows() {
			return rows;
		}
	}

	static ServiceController<KcCoreService> service;

	@Before
	public void reset() {
		resetPhone();
	}

	/** A phone with an empty address book and call log, and no dialer state left from another test. */
	public static void resetPhone() {
		PhoneContacts.rows.clear();
		PhoneCallLog.rows.clear();
		service = null;
		KcCoreService.callLogGroups.clear();
		KcCoreService.pendingContacts.clear();
		KcCoreService.contactGroups.clear();
		KcCoreService.pendingItems.clear();
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
	}

	/** A dialer account in the backend, logged in as the login screen leaves it. */
	public static DialerStore.Account loggedIn() {
		BackendServer b = Start.backend();
		DialerStore.Account a = b.dialer.register("139" + (10000000 + (System.nanoTime() % 89999999)));
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE).edit()
				.putString("PREFS_PHONE_NUMBER", a.phone).putString("PREFS_ID_OF_KC", a.kcid)
				.putString("PREFS_PASSWORD_OF_KC", a.password).putBoolean("FirstCallState", false).commit();
		return a;
	}

	public static void addContact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		v.put("data1", number);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://com.android.contacts/data/phones"), v);
	}

	/** A call in the phone's call log, minutesAgo minutes ago. */
	public static void addCall(String name, String number, int type, int minutesAgo) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000L);
		v.put(CallLog.Calls.DURATION, 30);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/** Runs the KcCoreService requests the screens started (Android would start the service). */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(KcCoreService.class, i).create();
			}
			service.withIntent(i).startCommand(0, 1);
		}
		Start.settle(800);
	}

	/** The dialer from its launcher entry up to KC2011's dial tab. */
	public static KC2011 openDialer() throws Exception {
		// the number-location data file is served by the backend stand-in too
		com.brasanix.AppConstants.phoneQueryUrl = "http://" + System.getProperty("backend.host", "127.0.0.1") + ":"
				+ BackendServer.PORT_DIALER + "/location/PhoneNumberQuery.dat";
		Activity shown = Start.launch("com.brasanix.SplashActivity");
		runServices();
		while (!(shown instanceof KC2011)) {
			shown = Start.next(shown);
			assertNotNull("the dialer's main screen opens", shown);
		}
		runServices();
		// notices the server's start-up reply may open (KcDialogActivity...) are not part of these jobs
		startedCall();
		return (KC2011) shown;
	}

	/** The content of KC2011's tab (Robolectric's TabHost keeps the tab's intent: start it as the tab would). */
	public static Activity tab(KC2011 main, String tag) throws Exception {
		main.getTabHost().setCurrentTabByTag(tag);
		Intent intent = shadowOf(main.getTabHost()).getSpecByTag(tag) == null ? null
				: shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		Shadow.<ShadowActivityGroup>extract(main).setCurrentActivity(a);
		Start.settle(500);
		return a;
	}

	/** Robolectric's TabHost runs no tab content: this one answers as Android's, with the current tab's indicator and its activity's window. */
	@Implements(TabHost.class)
	public static class TabHostWithContent extends ShadowTabHost {
		@RealObject
		private TabHost host;

		@Implementation
		protected View getCurrentTabView() {
			return Shadow.<ShadowTabHost.ShadowTabSpec>extract(getCurrentTabSpec()).getIndicatorAsView();
		}

		@Override
		@Implementation
		protected View getCurrentView() {
			return ((ActivityGroup) host.getContext()).getCurrentActivity().getWindow().getDecorView();
		}
	}

	public static void press(Activity a, String digits) throws Exception {
		for (char c : digits.toCharArray()) {
			int id = c == '*' ? R.id.DigitFlagButton : c == '#' ? R.id.DigitJingButton
					: new int[] { R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton, R.id.DigitThreeButton,
							R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton, R.id.DigitSevenButton,
							R.id.DigitEightButton, R.id.DigitNineButton }[c - '0'];
			a.findViewById(id).performClick();
		}
		Start.settle(300);
	}

	/** The last call screen (callback or direct) started since the last look, or null; other screens are skipped. */
	public static Intent startedCall() {
		Intent call = null;
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			String cls = i.getComponent() == null ? "" : i.getComponent().getClassName();
			if (cls.equals(KcCallScreenActivity.class.getName()) || cls.equals(IncallActivity.class.getName())) {
				call = i;
			}
		}
		return call;
	}

	/** The texts of a list row's visible TextViews (the row is not attached to a window). */
	public static List<String> rowTexts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().trim().length() > 0) {
			out.add(((android.widget.TextView) v).getText().toString().trim());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				out.addAll(rowTexts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	public static List<String> texts(Activity a) {
		return Start.visibleTexts(a.getWindow().getDecorView());
	}

	/** The shown text of the dialer's own dialog (DialogBuilder), or null. */
	public static String dialogMessage() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : Start.visibleTexts(d.getWindow().getDecorView()).toString();
	}

	public static void setNetwork(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (type != null) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			// as the platform names it (the dialer compares the type name)
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	public static String callLogNumbers() {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://com.yksd.provider.customprovider/phonecallhistory"), null, null, null, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(c.getColumnIndex("callnumber"))).append(' ');
		}
		c.close();
		return sb.toString().trim();
	}

	@Test
	public void typingOnThePadShowsMatchingContactsAndPlaysTheKeysTones() throws Exception {
		loggedIn();
		addContact("张三", "13800138000");
		addContact("李四", "13912345678");
		KcDialActivity dial = (KcDialActivity) tab(openDialer(), "dial");
		ShadowToneGenerator.reset();
		press(dial, "94"); // zh(ang)
		List<String> texts = Start.visibleTexts(dial.contactListView);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("张三", "13800138000", "广东 广州")));
		assertFalse(texts.toString(), texts.contains("李四"));
		assertEquals("94", dial.phoneNumberView.getText().toString());
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		press(dial, "912345"); // a part of 李四's number
		texts = Start.visibleTexts(dial.contactListView);
		assertTrue(texts.toString(), texts.contains("李四") && !texts.contains("张三"));
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		ShadowToneGenerator.reset();
		press(dial, "0*#");
		List<Integer> tones = new ArrayList<Integer>();
		for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones()) {
			tones.add(t.type());
		}
		// each key's tone plays on its own thread: compare the tones, not their order
		java.util.Collections.sort(tones);
		assertEquals(java.util.Arrays.asList(ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P), tones);
		// no match: the rows to add the number to the address book
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		press(dial, "555");
		assertEquals("[添加联系人, 添加到已有联系人]", Start.visibleTexts(dial.contactListView).toString());
	}

	@Test
	public void callButtonAsksTheServerForACallback() throws Exception {
		DialerStore.Account a = loggedIn();
		KC2011 main = openDialer();
		Activity dial = tab(main, "dial");
		press(dial, "13800138000");
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		Activity screen = Start.next(dial);
		assertEquals(KcCallScreenActivity.class, screen.getClass());
		Start.settle(2200); // the dial pad hands the call to the screen once it is up
		runServices();
		assertEquals("13800138000", a.values.get("lastCalled"));
		assertTrue(texts(screen).toString(), texts(screen).contains("呼叫请求已发送，系统将先呼叫您的手机" + a.phone + "，请注意接听来电！"));
		assertEquals("", ((KcDialActivity) dial).phoneNumberView.getText().toString());
		assertEquals("13800138000", callLogNumbers());
	}

	@Test
	public void callButtonChecksTheNumberTheNetworkAndTheMode() throws Exception {
		DialerStore.Account a = loggedIn();
		KC2011 main = openDialer();
		KcDialActivity dial = (KcDialActivity) tab(main, "dial");
		// a short number or one with * is refused on the pad
		press(dial, "12*");
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		assertEquals("您输入的号码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(startedCall());
		// no network: the dialog that leads to the network settings
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		press(dial, "13800138000");
		setNetwork(null);
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		assertTrue(dialogMessage(), dialogMessage().contains("当前网络不支持"));
		assertNull(startedCall());
		ShadowDialog.getLatestDialog().dismiss();
		// on Wi-Fi, direct mode (the default) opens the VoIP call screen
		setNetwork(ConnectivityManager.TYPE_WIFI);
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		Intent started = startedCall();
		assertEquals(IncallActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("13800138000", started.getStringExtra("called_num"));
		assertNull(a.values.get("lastCalled"));
	}

	@Test
	@Config(shadows = TabHostWithContent.class)
	public void theCallLogListsRedialsDeletesOpensAndClears() throws Exception {
		loggedIn();
		addCall("", "13800000001", CallLog.Calls.INCOMING_TYPE, 60);
		addCall("王五", "13900000002", CallLog.Calls.OUTGOING_TYPE, 20);
		addCall("王五", "13900000002", CallLog.Calls.OUTGOING_TYPE, 10);
		KcDialActivity dial = (KcDialActivity) tab(openDialer(), "dial");
		ListView log = dial.callLogListView;
		assertEquals(2, log.getAdapter().getCount());
		View newest = log.getAdapter().getView(0, null, log);
		View older = log.getAdapter().getView(1, null, log);
		assertTrue(rowTexts(newest).toString(), rowTexts(newest).containsAll(java.util.Arrays.asList("王五", "(2)", "13900000002")));
		assertEquals("13800000001", ((android.widget.TextView) older.findViewById(R.id.prog_list_title)).getText().toString());
		// long-press the older row and call it: that row's number is called, not the top row's
		older.findViewById(R.id.prog_list_text).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Start.settle(300);
		assertEquals("13800000001", startedCall().getStringExtra("called_num"));
		// redial from the row's right-hand button
		newest.findViewById(R.id.prog_more_info).performClick();
		Start.settle(300);
		assertEquals("13900000002", startedCall().getStringExtra("called_num"));
		// a row opens the details of that row's number
		older.findViewById(R.id.prog_list_text).performClick();
		Activity details = Start.next(dial);
		assertEquals(KcContactDetailsActivity.class, details.getClass());
		assertTrue(texts(details).toString(), texts(details).contains("13800000001"));
		assertFalse(texts(details).toString(), texts(details).contains("13900000002"));
		// long-press, delete
		older.findViewById(R.id.prog_list_text).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Start.settle(500);
		assertEquals(1, log.getAdapter().getCount());
		assertFalse(callLogNumbers(), callLogNumbers().contains("13800000001"));
		// menu: clear all, confirmed
		shadowOf(dial).clickMenuItem(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Start.settle(500);
		assertEquals(0, log.getAdapter().getCount());
		assertEquals("", callLogNumbers());
		// re-tapping the dial tab hides the pad, again shows it
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		KC2011.dialTabView.dispatchTouchEvent(up);
		assertEquals(View.GONE, dial.findViewById(R.id.dialpad).getVisibility());
		KC2011.dialTabView.dispatchTouchEvent(up);
		assertEquals(View.VISIBLE, dial.findViewById(R.id.dialpad).getVisibility());
	}

	@Test
	public void dialSettingChoosesCallbackOrDirect() throws Exception {
		DialerStore.Account a = loggedIn();
		KC2011 main = openDialer();
		KcDialActivity dial = (KcDialActivity) tab(main, "dial");
		Activity settings = Robolectric.buildActivity(KcDialSettingActivity.class).setup().get();
		settings.findViewById(R.id.dial_def_type).performClick();
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE)
				.getBoolean("userDialValue", true));
		// callback mode calls back even on Wi-Fi
		setNetwork(ConnectivityManager.TYPE_WIFI);
		press(dial, "13800138000");
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		assertEquals(KcCallScreenActivity.class.getName(), startedCall().getComponent().getClassName());
		settings.findViewById(R.id.dial_direct_type).performClick();
		press(dial, "13800138000");
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		assertEquals(IncallActivity.class.getName(), startedCall().getComponent().getClassName());
	}

	@Test
	public void numbersAreCleanedAndCheckedAndTheLogIsGroupedByNumber() throws Exception {
		loggedIn();
		addCall("", "13700000001", CallLog.Calls.OUTGOING_TYPE, 5);
		for (int i = 0; i < 9; i++) {
			addCall("", "1390000001" + i, CallLog.Calls.OUTGOING_TYPE, 30 + i);
		}
		addCall("", "13900000011", CallLog.Calls.MISSED_TYPE, 100);
		KcDialActivity dial = (KcDialActivity) tab(openDialer(), "dial");
		// one row per number, newest call first; the frequent list keeps the 8 most called, most first
		assertEquals(10, dial.callLogListView.getAdapter().getCount());
		assertEquals("13700000001", ((com.brasanix.base.CallLogGroup) KcCoreService.pendingContacts.get(0)).getFirstItem().callNumber);
		List recent = com.brasanix.data.KcCallLogManagement.getRecentCallLogs();
		assertEquals(8, recent.size());
		assertEquals(2, ((com.brasanix.base.CallLogGroup) recent.get(0)).getItems().size());
		// dialling strips spaces and dashes
		assertTrue(com.brasanix.dial.CallDialer.dial("", "138-0013 8000", "", dial));
		assertEquals("13800138000", startedCall().getStringExtra("called_num"));
		// numbers the pad accepts: mainland mobiles (with or without +86) and fixed lines with area code
		assertTrue(KcCoreService.isValidPhoneNumber("+8613800138000"));
		assertTrue(KcCoreService.isValidPhoneNumber("01088886666"));
		assertFalse(KcCoreService.isValidPhoneNumber("0108888"));
		assertFalse(KcCoreService.isValidPhoneNumber("1380013800"));
		assertFalse(KcCoreService.isValidPhoneNumber("12345678901"));
	}
}
