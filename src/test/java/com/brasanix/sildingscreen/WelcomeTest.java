package com.brasanix.sildingscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import backend.DialerStore;
import com.brasanix.KC2011;
import com.brasanix.base.AppConstants;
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

/** The dialer's first-run welcome screens: register by phone, then log in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private ServiceController<KcCoreService> core;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
    }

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
        Start.settle(1000);
    }

    private void tap(Activity a, int id) throws Exception {
        Start.click(a, id);
        serve();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Activity main = Start.launch("com.brasanix.SplashActivity");
        while (!(main instanceof KcWelcomeNewMainActivity)) {
            main = Start.next(main);
        }
        assertTrue(Start.visibleTexts(main.getWindow().getDecorView()).contains("一键注册"));
        tap(main, R.id.welcome_manual_register_btn);
        Activity reg = Start.next(main);
        assertTrue(reg instanceof KcWelcomeNewRegisterActivity);

        type(reg, R.id.welcome_manual_number_etv, "1381111");
        tap(reg, R.id.welcome_manual_register_btn);
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.welcome_manual_number_etv, "13811112222");
        tap(reg, R.id.welcome_manual_register_btn);
        DialerStore.Account a = Start.backend().dialer.byPhone("13811112222");
        assertNotNull(a);
        // the server's answer is kept as the claim text shown once the account is in use
        assertTrue(AppConstants.promptText.length() > 0);

        // the account and password arrive by SMS; log in with them from the title button
        tap(reg, R.id.btn_nav_right);
        Activity login = Start.next(reg);
        assertTrue(login instanceof KcWelcomeNewLoginActivity);
        tap(login, R.id.welcome_manual_login_btn);
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.welcome_logon, a.kcid);
        tap(login, R.id.welcome_manual_login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.welcome_logon_pwd, "bad" + a.password);
        tap(login, R.id.welcome_manual_login_btn);
        assertEquals("", prefs().getString("PREFS_ID_OF_KC", ""));
        type(login, R.id.welcome_logon_pwd, a.password);
        tap(login, R.id.welcome_manual_login_btn);
        assertEquals(a.kcid, prefs().getString("PREFS_ID_OF_KC", ""));
        assertEquals(a.password, prefs().getString("PREFS_PASSWORD_OF_KC", ""));
        assertEquals(a.phone, prefs().getString("PREFS_PHONE_NUMBER", ""));
        assertEquals("保存成功！您现在就可以拨打电话啦！", ShadowToast.getTextOfLatestToast());
        assertTrue(Start.next(login) instanceof KC2011);

        // the register screen, still waiting, now shows the claim text
        Start.settle(1500);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(AppConstants.promptText, msg.getText().toString());
        AppConstants.promptText = "";
    }
}
