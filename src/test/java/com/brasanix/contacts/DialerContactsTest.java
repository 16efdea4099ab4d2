package com.brasanix.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;

import com.brasanix.KC2011;
import com.brasanix.phone.KcCallScreenActivity;
import com.brasanix.view.DialerDialTest;
import com.vellevo.R;
import com.vellevo.Start;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dialer's contacts tab: KC2011 -> contacts (all / frequent) -> contact details. */
@RunWith(RobolectricTestRunner.class)
public class DialerContactsTest {

	@Before
	public void reset() {
		DialerDialTest.resetPhone();
	}

	/**
	 * The page the contacts tab (an ActivityGroup) embeds, started as its LocalActivityManager would
	 * (Robolectric cannot run LocalActivityManager), inside the dialer's main screen.
	 */
	static Activity embedded(KC2011 main, Class<? extends Activity> type) throws Exception {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent(main, type));
		shadowOf(c.get()).setParent(main);
		c.setup();
		Start.settle(500);
		return c.get();
	}

	static List<String> rows(ListView list) {
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(DialerDialTest.rowTexts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void allContactsSearchWithTheKeypadAndOpenAContact() throws Exception {
		DialerDialTest.loggedIn();
		DialerDialTest.addContact("张三", "13800138000");
		DialerDialTest.addContact("李四", "13912345678");
		KC2011 main = DialerDialTest.openDialer();
		KcContactsListActivity contacts = (KcContactsListActivity) embedded(main, KcContactsListActivity.class);
		ListView list = contacts.getListView();
		List<String> all = rows(list);
		assertTrue(all.toString(), all.contains("张三") && all.contains("李四"));
		// the in-app keypad: 5 4 = "li"
		DialerDialTest.press(contacts, "54");
		Start.settle(300);
		List<String> found = rows(list);
		assertTrue(found.toString(), found.contains("李四") && !found.contains("张三"));
		// the contact's details: its number, and a tap on it calls it back
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Activity details = Start.next(contacts);
		assertEquals(KcContactDetailsActivity.class, details.getClass());
		ListView numbers = (ListView) details.findViewById(R.id.contact_number);
		assertTrue(rows(numbers).toString(), rows(numbers).contains("13912345678"));
		numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
		Start.settle(300);
		Intent call = DialerDialTest.startedCall();
		assertEquals(KcCallScreenActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13912345678", call.getStringExtra("called_num"));
		assertEquals("李四", call.getStringExtra("called_name"));
	}

	@Test
	public void frequentContactsAreTheMostCalledAndCallTheirLatestNumber() throws Exception {
		DialerDialTest.loggedIn();
		DialerDialTest.addCall("赵六", "13700000006", CallLog.Calls.OUTGOING_TYPE, 5);
		for (int i = 1; i <= 3; i++) {
			DialerDialTest.addCall("王五", "13900000002", CallLog.Calls.OUTGOING_TYPE, 10 * i);
		}
		KC2011 main = DialerDialTest.openDialer();
		KcOftenContactsActivity often = (KcOftenContactsActivity) embedded(main, KcOftenContactsActivity.class);
		ListView list = (ListView) often.findViewById(R.id.callslog_lstView);
		List<String> shown = rows(list);
		assertEquals(3, list.getAdapter().getCount()); // two people and the invite row
		assertEquals("王五", shown.get(0));
		assertTrue(shown.toString(), shown.contains("赵六"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.callslog_call).performClick();
		Start.settle(300);
		Intent call = DialerDialTest.startedCall();
		assertEquals("13900000002", call.getStringExtra("called_num"));
		// the frequent contact's details list both its numbers, and the second one calls too
		DialerDialTest.addContact("王五", "13900000002");
		DialerDialTest.addContact("王五", "13900000003");
		list.getAdapter().getView(0, null, list).findViewById(R.id.callslog_often).performClick();
		Activity details = Start.next(often);
		ListView numbers = (ListView) details.findViewById(R.id.contact_number);
		assertEquals(2, numbers.getAdapter().getCount());
		numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
		Start.settle(300);
		assertEquals("13900000003", DialerDialTest.startedCall().getStringExtra("called_num"));
	}

	@Test
	public void detailsOfACallLogEntryShowThreeCallsAndExpandToAll() throws Exception {
		DialerDialTest.loggedIn();
		for (int i = 1; i <= 4; i++) {
			DialerDialTest.addCall("王五", "13900000002", CallLog.Calls.OUTGOING_TYPE, 10 * i);
		}
		KC2011 main = DialerDialTest.openDialer();
		Activity dial = DialerDialTest.tab(main, "dial");
		ListView log = (ListView) dial.findViewById(R.id.calllog_list);
		log.getAdapter().getView(0, null, log).findViewById(R.id.prog_list_text).performClick();
		Activity details = Start.next(dial);
		ListView calls = (ListView) details.findViewById(R.id.calllog_details_lstView);
		assertEquals(3, calls.getAdapter().getCount());
		details.findViewById(R.id.up_down).performClick();
		assertEquals(4, calls.getAdapter().getCount());
		details.findViewById(R.id.up_down).performClick();
		assertEquals(3, calls.getAdapter().getCount());
	}

	@Test
	public void contactDetailsEditTheContactAndPutAShortcutThatCallsIt() throws Exception {
		DialerDialTest.loggedIn();
		DialerDialTest.addContact("李四", "13912345678");
		KC2011 main = DialerDialTest.openDialer();
		KcContactsListActivity contacts = (KcContactsListActivity) embedded(main, KcContactsListActivity.class);
		ListView list = contacts.getListView();
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Activity details = Start.next(contacts);
		// the title's right button edits the contact in the address book
		details.findViewById(R.id.btn_nav_right).performClick();
		Intent edit = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());
		// a home-screen shortcut, confirmed; opening it calls the contact
		details.findViewById(R.id.add_contact_shortcut).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Start.settle(300);
		Intent shortcut = null;
		for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				shortcut = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			}
		}
		assertNotNull(shortcut);
		Activity splash = Robolectric.buildActivity(com.brasanix.SplashActivity.class, shortcut).setup().get();
		Start.settle(300);
		assertTrue(splash.isFinishing());
		Intent call = DialerDialTest.startedCall();
		assertEquals("13912345678", call.getStringExtra("called_num"));
		assertEquals("李四", call.getStringExtra("called_name"));
	}
	@Test
	public void theAzIndexJumpsToTheLetterAndShowsItsHint() throws Exception {
		DialerDialTest.loggedIn();
		for (int i = 0; i < 10; i++) {
			DialerDialTest.addContact("安" + i, "1380013800" + i);
		}
		DialerDialTest.addContact("王五", "13900000002");
		for (int i = 0; i < 15; i++) {
			DialerDialTest.addContact("张" + i, "1370013700" + String.format("%02d", i));
		}
		KC2011 main = DialerDialTest.openDialer();
		KcContactsListActivity contacts = (KcContactsListActivity) embedded(main, KcContactsListActivity.class);
		ListView list = contacts.getListView();
		assertEquals(0, list.getFirstVisiblePosition());
		// a finger on the index bar, over "W"
		android.view.View w = contacts.findViewById(R.id.az24);
		android.view.View touch = contacts.findViewById(R.id.aazz);
		assertTrue("the index bar is laid out", w.getHeight() > 0);
		touch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
				w.getLeft() + w.getWidth() / 2f, w.getTop() + w.getHeight() / 2f, 0));
		assertEquals("W", contacts.popupHint.getText().toString());
		assertEquals(android.view.View.VISIBLE, contacts.popupHint.getVisibility());
		Start.settle(1000);
		// the list starts at 王五 (after the search header), and the hint goes away
		assertEquals(11, list.getFirstVisiblePosition());
		assertEquals("王五", DialerDialTest.rowTexts(list.getChildAt(0)).get(0));
		assertEquals(android.view.View.INVISIBLE, contacts.popupHint.getVisibility());
		// "*" goes back to the top
		android.view.View star = contacts.findViewById(R.id.kc_a_z_search);
		touch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
				star.getLeft() + star.getWidth() / 2f, star.getTop() + star.getHeight() / 2f, 0));
		Start.settle(300);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void recommendAContactSendsTheInvitationSms() throws Exception {
		backend.DialerStore.Account me = DialerDialTest.loggedIn();
		DialerDialTest.addContact("李四", "13912345678");
		KC2011 main = DialerDialTest.openDialer();
		KcContactsListActivity contacts = (KcContactsListActivity) embedded(main, KcContactsListActivity.class);
		ListView list = contacts.getListView();
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Activity details = Start.next(contacts);
		// a mobile number can be recommended; logged out, the button asks for a login first
		assertEquals(android.view.View.VISIBLE, details.findViewById(R.id.contact_details_recommand).getVisibility());
		android.content.SharedPreferences prefs = details.getSharedPreferences("PREFS_KC2011", 0);
		prefs.edit().remove("PREFS_PASSWORD_OF_KC").commit();
		details.findViewById(R.id.contact_details_recommand).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		assertTrue(DialerDialTest.dialogMessage().contains(details.getString(R.string.recommend_friends_prompt)));
		prefs.edit().putString("PREFS_PASSWORD_OF_KC", me.password).commit();
		details.findViewById(R.id.contact_details_recommand).performClick();
		Activity invite = Start.next(details);
		assertEquals(com.brasanix.recommend.KcMakeMoneyActivity.class, invite.getClass());
		invite.findViewById(R.id.SignInButton).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:13912345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith(me.kcid));
	}

	/** The address book, recording the deletes the dialer asks of it. */
	public static class Book extends DialerDialTest.PhoneContacts {
		static final List<String> deleted = new java.util.ArrayList<String>();

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			deleted.add(uri + " " + where + " " + java.util.Arrays.toString(args));
			return 1;
		}
	}

	@Test
	public void deleteAContactFromItsDetailsMenu() throws Exception {
		DialerDialTest.loggedIn();
		Book.deleted.clear();
		Robolectric.setupContentProvider(Book.class, android.provider.ContactsContract.AUTHORITY);
		DialerDialTest.addContact("张三", "13800138000");
		DialerDialTest.addContact("李四", "13912345678");
		KC2011 main = DialerDialTest.openDialer();
		KcContactsListActivity contacts = (KcContactsListActivity) embedded(main, KcContactsListActivity.class);
		ListView list = contacts.getListView();
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Activity details = Start.next(contacts);
		assertEquals("张三", ((android.widget.TextView) details.findViewById(R.id.contact_name)).getText().toString());
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(details);
		details.onPrepareOptionsMenu(menu);
		assertEquals("删除联系人", menu.findItem(1).getTitle().toString());
		details.onOptionsItemSelected(menu.findItem(1));
		// asked first; no deletes until confirmed
		assertTrue(DialerDialTest.dialogMessage(), DialerDialTest.dialogMessage().contains("删除联系人张三？"));
		assertTrue(Book.deleted.isEmpty());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Start.settle(300);
		assertEquals("[content://com.android.contacts/raw_contacts contact_id = ? [1]]", Book.deleted.toString());
		assertTrue(details.isFinishing());
	}
}
