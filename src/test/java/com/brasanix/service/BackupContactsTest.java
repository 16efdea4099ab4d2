package com.brasanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import backend.DialerStore;
import com.brasanix.base.KcCoreService;
import com.vellevo.R;
import com.vellevo.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Back up and restore the phone book from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class BackupContactsTest {

    private ServiceController<KcCoreService> core;

    /** Runs the requests the screens handed to KcCoreService (Robolectric only records startService). */
    private void serve() throws Exception {
        Intent s;
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(KcCoreService.class.getName())) {
                if (core == null) {
                    core = Robolectric.buildService(KcCoreService.class, s).create();
                }
                core.withIntent(s).startCommand(0, 1);
            }
        }
        Start.settle(1500);
    }

    private void tap(Activity a, int id) throws Exception {
        Start.click(a, id);
        serve();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void backUpAndRestore() throws Exception {
        DialerStore.Account a = Start.backend().dialer.register("13100000091");
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE).edit()
                .putString("PREFS_ID_OF_KC", a.kcid).putString("PREFS_PASSWORD_OF_KC", a.password).commit();
        Start.launch("com.brasanix.SplashActivity");
        Activity more = Start.launch("com.brasanix.ui.KcMoreActivity");
        shadowOf(more).clearNextStartedActivities();
        tap(more, R.id.more_backup_contact_id);
        Activity bak = Start.next(more);
        assertTrue(bak instanceof KcBakContactActivity);
        assertTrue(text(bak, R.id.backup_phone).contains(a.kcid));
        assertEquals("尚未备份", text(bak, R.id.backup_phone_time));

        // nothing on the server yet: restoring says so
        tap(bak, R.id.renew_backup_id);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Start.settle(300);
        serve();
        assertEquals("服务器上没有您的通讯录备份", ShadowToast.getTextOfLatestToast());
        assertEquals("尚未恢复", text(bak, R.id.rew_backup_phone_time));

        tap(bak, R.id.manual_backup_id);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("通讯录备份成功"));
        assertTrue(a.values.containsKey("contacts_vcard"));
        assertFalse(text(bak, R.id.backup_phone_time).equals("尚未备份"));

        // a backup made on a phone with one contact comes back into this one
        a.values.put("contacts_vcard", "BEGIN:VCARD\r\nVERSION:2.1\r\nN:;张三;;;\r\nFN:张三\r\nTEL;CELL:13912340001\r\nEND:VCARD\r\n");
        tap(bak, R.id.renew_backup_id);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Start.settle(300);
        serve();
        assertEquals("通讯录恢复成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(text(bak, R.id.rew_backup_phone_time).equals("尚未恢复"));
        String written = shadowOf(bak.getContentResolver()).getContentProviderOperations("com.android.contacts").toString();
        assertTrue(written, written.contains("13912340001"));
    }
}
