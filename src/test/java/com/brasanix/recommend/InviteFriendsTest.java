package com.brasanix.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import backend.DialerStore;
import com.brasanix.base.ContactItem;
import com.brasanix.base.KcCoreService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Invite friends by SMS and batch-delete contacts with the contact picker. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    private static int users;
    private DialerStore.Account account;

    private static ContactItem contact(String id, String name, String number) {
        ContactItem c = new ContactItem();
        c.id = id;
        c.contactId = id;
        c.name = name;
        c.number = number;
        return c;
    }

    /** A logged-in user whose phone holds three contacts (one with a landline). */
    @Before
    public void userWithContacts() throws Exception {
        account = Start.backend().dialer.register("132000000" + (10 + users++));
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE).edit()
                .putString("PREFS_ID_OF_KC", account.kcid).putString("PREFS_PASSWORD_OF_KC", account.password).commit();
        KcCoreService.contactGroups.clear();
        KcCoreService.contactGroups.add(contact("11", "张三", "13912340001"));
        KcCoreService.contactGroups.add(contact("12", "李四", "13912340002"));
        KcCoreService.contactGroups.add(contact("13", "王五", "01088886666"));
        KcCoreService.pendingItems.clear();
        KcCoreService.pendingItems.addAll(KcCoreService.contactGroups);
    }

    /** The contact lists are static: leave them empty for other tests. */
    @After
    public void forgetContacts() {
        KcCoreService.contactGroups.clear();
        KcCoreService.pendingItems.clear();
        KcCoreService.loadedItems.clear();
        KcCoreService.syncQueue.clear();
    }

    /** The picker as KcContactsSelectMainActivity hosts it, with the main screen's intent (Robolectric can't
     * run an ActivityGroup's LocalActivityManager, so a plain activity stands as its parent). */
    private static Activity picker(Intent main) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<KcContactsSelectActivity> c = Robolectric.buildActivity(KcContactsSelectActivity.class, main);
        shadowOf(c.get()).setParent(host);
        Activity a = c.setup().get();
        KcCoreService.refreshContacts(a);
        Start.settle(1000);
        return a;
    }

    private static Intent sms(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        return i;
    }

    @Test
    public void inviteFromMoreTab() throws Exception {
        Start.launch("com.brasanix.SplashActivity");
        Activity more = Start.launch("com.brasanix.ui.KcMoreActivity");
        shadowOf(more).clearNextStartedActivities();
        Start.click(more, R.id.more_makemoeny_id);
        Activity make = Start.next(more);
        assertTrue(make instanceof KcMakeMoneyActivity);
        Start.click(make, R.id.SignInButton);
        Intent main = shadowOf(make).getNextStartedActivity();
        assertEquals(KcContactsSelectMainActivity.class.getName(), main.getComponent().getClassName());

        // pick one contact, then the landline: only the mobile number is invited
        Activity pick = picker(main);
        ListView list = pick.findViewById(android.R.id.list);
        int header = list.getHeaderViewsCount();
        list.getChildAt(header).performClick();
        list.getChildAt(header + 2).performClick();
        Start.settle(300);
        Start.click(pick, R.id.confirmButton);
        Intent one = sms(pick);
        assertEquals("sms:13912340001", one.getDataString());
        assertTrue(one.getStringExtra("sms_body").endsWith(account.kcid));

        // select all: every mobile number of the phone book
        Activity all = picker(main);
        Start.click(all, R.id.selectAllButton);
        Start.click(all, R.id.confirmButton);
        assertEquals("13912340001;13912340002", sms(all).getData().getSchemeSpecificPart());
    }

    @Test
    public void inviteFromContactDetails() throws Exception {
        Start.launch("com.brasanix.SplashActivity");
        // contact details' recommend button passes the number as "smscontact"
        Activity make = Robolectric.buildActivity(KcMakeMoneyActivity.class,
                new Intent().putExtra("smscontact", "13912340002")).setup().get();
        Start.click(make, R.id.SignInButton);
        Intent i = sms(make);
        assertEquals("sms:13912340002", i.getDataString());
        assertTrue(i.getStringExtra("sms_body").endsWith(account.kcid));
    }

    @Test
    public void batchDeleteContacts() throws Exception {
        Start.launch("com.brasanix.SplashActivity");
        Activity pick = picker(new Intent().putExtra("BATCHREMOVE", true));
        ListView list = pick.findViewById(android.R.id.list);
        int header = list.getHeaderViewsCount();
        // nothing picked: no confirmation
        Start.click(pick, R.id.confirmButton);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        list.getChildAt(header + 1).performClick();
        Start.settle(300);
        Start.click(pick, R.id.confirmButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Start.settle(300);
        List<ContentProviderOperation> ops = shadowOf(pick.getContentResolver()).getContentProviderOperations("com.android.contacts");
        assertEquals(1, ops.size());
        assertTrue(ops.get(0).isDelete());
        assertEquals(android.provider.ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
        assertFalse(ops.get(0).toString().contains("null"));
    }
}
