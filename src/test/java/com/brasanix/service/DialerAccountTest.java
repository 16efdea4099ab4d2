package com.brasanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.DialerStore;
import com.brasanix.base.KcCoreService;
import com.vellevo.R;
import com.vellevo.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialer's account and settings screens, from the More tab's settings button on. */
@RunWith(RobolectricTestRunner.class)
public class DialerAccountTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
    }

    /** A server account for the phone, logged in on the device as a login would leave it. */
    private static DialerStore.Account loggedIn(String phone) {
        DialerStore.Account a = Start.backend().dialer.register(phone);
        prefs().edit().putString("PREFS_PHONE_NUMBER", a.phone).putString("PREFS_ID_OF_KC", a.kcid)
                .putString("PREFS_PASSWORD_OF_KC", a.password).putBoolean("UpdatePwdTip", false).commit();
        return a;
    }

    /** The dialer started as a user would, then More -> the settings button. */
    private static Activity settings() throws Exception {
        Start.launch("com.brasanix.SplashActivity");
        Activity more = Start.launch("com.brasanix.ui.KcMoreActivity");
        tap(more, R.id.btn_nav_right);
        Activity set = Start.next(more);
        assertTrue(set instanceof KcSettingActivity);
        shadowOf(set).clearNextStartedActivities();
        return set;
    }

    private static ServiceController<KcCoreService> core;

    @Before
    public void freshService() {
        core = null;
    }

    /** Runs the requests the screens handed to KcCoreService (Robolectric only records startService). */
    private static void serve() throws Exception {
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

    /** Taps the view (one the user can see) and lets the app and its server answer. */
    private static void tap(Activity a, int id) throws Exception {
        assertTrue(a.getResources().getResourceEntryName(id) + " is shown", a.findViewById(id).isShown());
        Start.click(a, id);
        serve();
    }

    private static Activity open(Activity from, int id) throws Exception {
        tap(from, id);
        Activity next = Start.next(from);
        serve();
        return next;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> shown(Activity a) {
        return Start.visibleTexts(a.getWindow().getDecorView());
    }

    private static void dialogButton(int id) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(id).performClick();
        Start.settle(300);
        serve();
    }

    @Test
    public void logInAndSwitchAccount() throws Exception {
        DialerStore.Account first = Start.backend().dialer.register("13800000001");
        DialerStore.Account second = Start.backend().dialer.register("13800000002");
        Activity login = open(settings(), R.id.set_login_id);
        assertTrue(login instanceof KcLoginActivity);
        assertTrue(shown(login).contains("登陆帐号"));
        // a new user gets the register button, and it opens the register screen
        assertEquals(View.VISIBLE, login.findViewById(R.id.e_register).getVisibility());
        assertTrue(open(login, R.id.e_register) instanceof KcRegisterActivity);

        tap(login, R.id.e_login);
        assertEquals("请输入帐号！", toast());
        type(login, R.id.e_acount, first.kcid);
        tap(login, R.id.e_login);
        assertEquals("请输入密码！", toast());
        type(login, R.id.e_pwd, "wrong1");
        tap(login, R.id.e_login);
                assertEquals("", prefs().getString("PREFS_ID_OF_KC", ""));
        assertFalse(login.isFinishing());

        type(login, R.id.e_pwd, first.password);
        tap(login, R.id.e_login);
                assertEquals(first.kcid, prefs().getString("PREFS_ID_OF_KC", ""));
        assertEquals(first.password, prefs().getString("PREFS_PASSWORD_OF_KC", ""));
        assertEquals(first.phone, prefs().getString("PREFS_PHONE_NUMBER", ""));
        assertTrue(login.isFinishing());

        // switch: the same row now reads 切换帐号 and has no register button; log in by phone number
        Activity set = settings();
        assertEquals("切换帐号", text(set, R.id.accounttext));
        Activity sw = open(set, R.id.set_login_id);
        assertTrue(shown(sw).contains("切换帐号"));
        assertFalse(shown(sw).contains("新用户注册"));
        type(sw, R.id.e_acount, " " + second.phone);
        type(sw, R.id.e_pwd, second.password);
        tap(sw, R.id.e_login);
                assertEquals(second.kcid, prefs().getString("PREFS_ID_OF_KC", ""));
    }

    @Test
    public void registerByPhone() throws Exception {
        Activity reg = open(settings(), R.id.set_register_id);
        assertTrue(reg instanceof KcRegisterActivity);
        type(reg, R.id.e_acount, "1390");
        tap(reg, R.id.e_login);
        assertEquals("请输入新手机号", toast());
        type(reg, R.id.e_acount, "13900000011");
        tap(reg, R.id.e_login);
                DialerStore.Account a = Start.backend().dialer.byPhone("13900000011");
        assertNotNull(a);
        List<String[]> sms = Start.backend().dialer.sentSms();
        assertTrue(sms.get(sms.size() - 1)[1].contains(a.password));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(reg.getString(R.string.register_successsumbitmsg), msg.getText().toString());
        // the same number again: the server's reason is shown
        tap(reg, R.id.e_login);
                assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("已注册"));
    }

    @Test
    public void findAndChangePassword() throws Exception {
        DialerStore.Account a = Start.backend().dialer.register("13700000021");
        Activity find = open(settings(), R.id.set_find_pwd_id);
        assertTrue(find instanceof KcFindPwdActivity);
        type(find, R.id.e_acount, "137");
        tap(find, R.id.e_login);
        assertEquals("请输入正确的手机号", toast());
        type(find, R.id.e_acount, "13700000099");
        tap(find, R.id.e_login);
                assertEquals("该手机号尚未注册", toast());
        type(find, R.id.e_acount, a.phone);
        tap(find, R.id.e_login);
                assertEquals("请求成功，请稍后查看短信！", toast());
        List<String[]> sms = Start.backend().dialer.sentSms();
        assertEquals(a.phone, sms.get(sms.size() - 1)[0]);
        assertTrue(sms.get(sms.size() - 1)[1].contains(a.password));

        // change it: the row asks for a login first; the first visit after it offers the change
        prefs().edit().putString("PREFS_ID_OF_KC", a.kcid).putString("PREFS_PASSWORD_OF_KC", a.password).commit();
        Activity set = settings();
        String tip = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
        assertTrue(tip, tip.endsWith("\n为保证帐号安全，建议您修改密码，是否现在修改？"));
        dialogButton(R.id.positiveButton);
        assertEquals(KcUpdatePwdActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        Activity upd = open(set, R.id.set_update_pwd_id);
        assertTrue(upd instanceof KcUpdatePwdActivity);
        type(upd, R.id.e_pwd, a.password);
        type(upd, R.id.new_pwd, "12345");
        type(upd, R.id.new_pwd2, "12345");
        tap(upd, R.id.e_login);
        assertEquals("密码位数为6-16位，请重新输入新密码！", toast());
        type(upd, R.id.new_pwd, "newpass1");
        type(upd, R.id.new_pwd2, "newpass2");
        tap(upd, R.id.e_login);
        assertEquals("两次输入的新密码不一致！", toast());
        type(upd, R.id.e_pwd, "notmine");
        type(upd, R.id.new_pwd2, "newpass1");
        tap(upd, R.id.e_login);
                assertEquals("原密码错误", toast());
        type(upd, R.id.e_pwd, a.password);
        type(upd, R.id.new_pwd, "pass+word1");
        type(upd, R.id.new_pwd2, "pass+word1");
        tap(upd, R.id.e_login);
                assertEquals("密码修改成功！", toast());
        assertEquals("pass+word1", a.password);
        assertEquals("pass+word1", prefs().getString("PREFS_PASSWORD_OF_KC", ""));
        assertEquals("", text(upd, R.id.new_pwd));
    }

    @Test
    public void rebindToNewPhone() throws Exception {
        DialerStore.Account other = Start.backend().dialer.register("13600000032");
        DialerStore.Account a = loggedIn("13600000031");
        Activity rebind = open(settings(), R.id.set_bind_phone_id);
        assertTrue(rebind instanceof KcRebindActivity);
        type(rebind, R.id.e_acount, other.phone);
        tap(rebind, R.id.validate_code_button);
        assertEquals("请输入密码!", toast());
        type(rebind, R.id.e_pwd, a.password);
        tap(rebind, R.id.validate_code_button);
                assertEquals("该手机号已被其他帐号绑定", toast());

        type(rebind, R.id.e_acount, "13600000033");
        tap(rebind, R.id.validate_code_button);
                List<String[]> sms = Start.backend().dialer.sentSms();
        assertEquals("13600000033", sms.get(sms.size() - 1)[0]);
        String code = sms.get(sms.size() - 1)[1].replaceAll("\\D", "");
        tap(rebind, R.id.e_login);
        assertEquals("请输入验证码", toast());
        type(rebind, R.id.validate_code_edit, code.equals("0000") ? "1111" : "0000");
        tap(rebind, R.id.e_login);
                assertEquals("验证码错误", toast());
        assertEquals("13600000031", a.phone);
        type(rebind, R.id.validate_code_edit, code);
        tap(rebind, R.id.e_login);
                assertEquals("13600000033", a.phone);
        assertEquals("13600000033", prefs().getString("PREFS_PHONE_NUMBER", ""));
        assertTrue(rebind.isFinishing());
    }

    @Test
    public void rowsNeedLogin() throws Exception {
        Activity set = settings();
        assertEquals("登录帐号", text(set, R.id.accounttext));
        for (int row : new int[] { R.id.set_update_pwd_id, R.id.set_bind_phone_id, R.id.set_check_money_id }) {
            ShadowDialog.reset();
            tap(set, row);
            assertNull(shadowOf(set).getNextStartedActivity());
            // the prompt's OK opens the login screen
            dialogButton(R.id.positiveButton);
            Intent next = shadowOf(set).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(KcLoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void balanceAndPackages() throws Exception {
        DialerStore.Account a = loggedIn("13500000041");
        a.balance = 12.5;
        a.values.put("giftbalance", "3.00");
        a.values.put("valid_date", "2027-12-31");
        a.values.put("vip_validtime", "2027-06-30");
        a.values.put("packages", "回拨100分钟包,88,2026-12-01,2026-12-31");
        Activity bal = open(settings(), R.id.set_check_money_id);
        assertTrue(bal instanceof KcSearchBalanceActivity);
                assertEquals(a.kcid, text(bal, R.id.account));
        assertEquals("15.50元", text(bal, R.id.balance));
        assertEquals("基本账户余额:12.50元，赠送账户余额:3.00元。", text(bal, R.id.balanceinfo));
        assertEquals("2027-12-31", text(bal, R.id.validity));
        assertEquals("2027-06-30", text(bal, R.id.vip_validity));
        assertTrue(text(bal, R.id.bytc_info01).startsWith("剩余分钟数:88分钟\n"));
        assertTrue(text(bal, R.id.bytc_info01).endsWith("到期时间:2026-12-31"));
        assertEquals(View.GONE, bal.findViewById(R.id.bytc02).getVisibility());
        assertEquals("15.50", prefs().getString("total_balance", ""));

        // a password changed elsewhere: the server's reason
        a.password = "other1";
        open(settings(), R.id.set_check_money_id);
                assertEquals("帐号或密码错误", toast());
    }

    @Test
    public void pagesAndInfoRows() throws Exception {
        loggedIn("13500000051");
        Activity set = settings();
        Object[][] pages = { { R.id.set_cost_info_id, "资费说明", "file:///android_asset/price.html" },
                { R.id.set_recharge_info_id, "充值说明", "file:///android_asset/recharge.html" },
                { R.id.set_help_id, "帮助中心", "file:///android_asset/help.html" } };
        for (Object[] p : pages) {
            tap(set, (Integer) p[0]);
            Intent i = shadowOf(set).getNextStartedActivity();
            assertEquals("com.brasanix.KcHtmlActivity", i.getComponent().getClassName());
            assertEquals(p[1], i.getStringExtra("title"));
            assertEquals(p[2], i.getStringExtra("url"));
        }
        tap(set, R.id.set_guanwang_id);
        Intent site = shadowOf(set).getNextStartedActivity();
        assertTrue(site.getStringExtra("url").contains("/index.php?autoLogin/index/userId/" + prefs().getString("PREFS_ID_OF_KC", "")));

        Activity about = open(set, R.id.set_about_id);
        assertTrue(about instanceof KcAboutActivity);
        assertTrue(text(about, R.id.version_info_textview).startsWith("版本号：V "));

        Activity def = open(set, R.id.set_def_call_id);
        assertTrue(def instanceof KcDefCallActivity);
        tap(def, R.id.def_call_setting);
        assertEquals(def.getString(R.string.def_call_clean_suc_str), toast());

        prefs().edit().putString("service_phone", "4008001234").commit();
        Activity cs = open(set, R.id.set_customerservice_id);
        assertTrue(cs instanceof KcCustomerServiceActivity);
        assertEquals("客服热线：4008001234", text(cs, R.id.customertext));
        tap(cs, R.id.customerbutton);
        Intent dial = shadowOf(cs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void accountWebPagesShowAfterTheConfigFetch() throws Exception {
        DialerStore.Account a = Start.backend().dialer.register("13500000081");
        Activity set = settings();
        assertEquals(View.GONE, set.findViewById(R.id.set_pay_log_id).getVisibility());
        // a login fetches the server's template config, whose onshow "yes" shows the two rows
        Activity login = open(set, R.id.set_login_id);
        type(login, R.id.e_acount, a.kcid);
        type(login, R.id.e_pwd, a.password);
        tap(login, R.id.e_login);
        serve();
        set = settings();
        Object[][] wap = { { R.id.set_pay_log_id, R.id.set_pay_log_line_id, "缴费记录", "index.php?paylog" },
                { R.id.set_account_details_id, R.id.set_account_details_line_id, "帐号明细", "index.php?account" } };
        for (Object[] p : wap) {
            assertEquals(View.VISIBLE, set.findViewById((Integer) p[0]).getVisibility());
            assertEquals(View.VISIBLE, set.findViewById((Integer) p[1]).getVisibility());
            tap(set, (Integer) p[0]);
            Intent i = shadowOf(set).getNextStartedActivity();
            assertEquals("com.brasanix.KcHtmlActivity", i.getComponent().getClassName());
            assertEquals(p[2], i.getStringExtra("title"));
            String target = java.util.Base64.getEncoder().encodeToString(((String) p[3]).getBytes("UTF-8"));
            assertTrue(i.getStringExtra("url"), i.getStringExtra("url").contains("/index.php?autoLogin/index/userId/" + a.kcid + "/pwd/")
                    && i.getStringExtra("url").contains("/targetUrl/" + target + "/key/"));
        }
    }

    /** The titles of the progress dialogs shown since the from-th dialog, none of which may still be open. */
    private static String progressDialogTitles(int from) {
        List<String> titles = new ArrayList<String>();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(from, ShadowDialog.getShownDialogs().size())) {
            if (d instanceof ProgressDialog) {
                assertFalse(d.isShowing());
                titles.add(String.valueOf(shadowOf((ProgressDialog) d).getTitle()));
            }
        }
        return titles.toString();
    }

    @Test
    public void upgradeCheck() throws Exception {
        Activity up = open(settings(), R.id.set_upgrade_id);
        assertTrue(up instanceof KcUpgradeActivity);
        assertTrue(text(up, R.id.version_textview).startsWith("当前版本：V "));
        // the server offers no update
        tap(up, R.id.check_upgrade);
        assertTrue(toast().endsWith("版本已是最新版本，无需升级！"));

        // a newer version: yes downloads the package and hands it to the installer
        String apk = "http://" + System.getProperty("backend.host", "127.0.0.1") + ":2011/download/new.apk";
        Start.backend().putFile("/download/new.apk", "application/vnd.android.package-archive", new byte[2048]);
        Start.backend().dialer.configs.put("appserver_default_config", "{\"result\":0,\"defaultconfig\":{\"upgradeinfo\":"
                + "{\"update_addr\":\"" + apk + "\",\"update_info\":\"新版本2.0\",\"new_version\":\"2.0\",\"mandatory\":\"0\"}}}");
        tap(up, R.id.check_upgrade);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("新版本2.0", msg.getText().toString());
        dialogButton(R.id.positiveButton);
        Intent dl = shadowOf(up).getNextStartedActivity();
        assertEquals(KcUpgradeDialogActivity.class.getName(), dl.getComponent().getClassName());
        assertEquals("YKxiao.apk", dl.getStringExtra("filename"));
        int shown = ShadowDialog.getShownDialogs().size();
        Activity download = Robolectric.buildActivity(KcUpgradeDialogActivity.class, dl).setup().get();
        Start.settle(2000);
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("YKxiao.apk"));
        // the app's provider hands the installer the downloaded package (Android 7 and later refuse file://)
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // (left open: closing a ParcelFileDescriptor needs java.io opened to Robolectric)
        assertEquals(2048, download.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
        // one progress dialog, titled as an update, closed once the installer has the package
        assertEquals("[更新]", progressDialogTitles(shown));
        // a package the server lacks: the progress dialog closes and the error is shown under the same title
        com.brasanix.base.SettingsStore.upgradeUrl = apk.replace("new.apk", "gone.apk");
        Robolectric.buildActivity(KcUpgradeDialogActivity.class, dl).setup();
        Start.settle(2000);
        assertEquals("[更新, 更新]", progressDialogTitles(shown));
        List<String> error = Start.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(error.toString(), error.contains("更新") && error.toString().contains("下载出错了"));
        Start.backend().dialer.configs.remove("appserver_default_config");
        // the update offer is kept in static fields: leave none for the next test's KC2011
        com.brasanix.base.SettingsStore.upgradeUrl = "";
        com.brasanix.base.SettingsStore.upgradeInfo = "";
    }

    @Test
    public void callerNumberDisplay() throws Exception {
        DialerStore.Account a = loggedIn("13400000061");
        a.balance = 6;
        // reached through module 414, as a notice's in-app link opens it
        Activity set = settings();
        com.brasanix.AppUtil.openPage("414", set);
        Activity cd = Start.next(set);
        serve();
        assertTrue(cd instanceof KcCallDisplayActivity);
                assertEquals(cd.getString(R.string.about_display_caller_number_turn_on), text(cd, R.id.call_display_info));

        tap(cd, R.id.call_display_button);
        dialogButton(R.id.positiveButton);
        assertEquals("0", a.values.get("shownumber"));
        assertEquals(1.0, a.balance, 0.001);
        assertEquals("0", prefs().getString("CallDispState", ""));
        assertEquals(View.VISIBLE, cd.findViewById(R.id.moreLayout).getVisibility());
        assertTrue(shown(cd).toString(), shown(cd).containsAll(List.of("取消自动续费", "关闭")) && !shown(cd).contains("开通来电显示"));

        tap(cd, R.id.disableButton);
        dialogButton(R.id.positiveButton);
        assertEquals("2", a.values.get("shownumber"));
        tap(cd, R.id.turnOffButton);
        dialogButton(R.id.positiveButton);
        assertEquals("1", a.values.get("shownumber"));
        assertEquals(View.VISIBLE, cd.findViewById(R.id.call_display_button).getVisibility());

        // turning on again costs another month: not enough balance
        tap(cd, R.id.call_display_button);
        dialogButton(R.id.positiveButton);
        assertEquals("余额不足，请先充值", toast());
        assertEquals("1", a.values.get("shownumber"));
        // topped up and on again: the renewal can be cancelled again
        a.balance = 6;
        tap(cd, R.id.call_display_button);
        dialogButton(R.id.positiveButton);
        assertTrue(shown(cd).toString(), shown(cd).contains("取消自动续费"));
    }

    @Test
    public void offersNoticeAndSignIn() throws Exception {
        DialerStore.Account a = loggedIn("13300000071");
        Start.launch("com.brasanix.SplashActivity");
        Activity more = Start.launch("com.brasanix.ui.KcMoreActivity");
        shadowOf(more).clearNextStartedActivities();
        Activity fav = open(more, R.id.more_favourate_id);
        assertTrue(fav instanceof KcFavourableActivity);
        assertEquals("暂无优惠活动", text(fav, R.id.favourableInfoView));

        // a pushed notice comes through the action the settings define for it
        Intent notice = new Intent(prefs().getString("DfineSHOWNOTICEACTIVITY", ""))
                .setPackage(more.getPackageName()).putExtra("messagebody", "去电显示限时优惠")
                .putExtra("messagetitle", "通知").putExtra("messagelink", "414").putExtra("messagelinktype", "in")
                .putExtra("messagebuttontext", "去看看");
        assertNotNull(more.getPackageManager().resolveActivity(notice, 0));
        more.startActivity(notice);
        Intent started = shadowOf(more).getNextStartedActivity();
        Activity content = Robolectric.buildActivity(KcNoticeContentActivity.class, started).setup().get();
        assertEquals("去电显示限时优惠", text(content, R.id.favourableInfoView));
        tap(content, R.id.back1);
        Activity linked = Start.next(content);
        assertTrue(linked instanceof KcCallDisplayActivity);

        Activity sign = open(more, R.id.more_signin_id);
        assertTrue(sign instanceof KcSigninFirstActivity);
        tap(sign, R.id.SignInButton_now_first);
                assertEquals("1", a.values.get("sign_count"));
        assertTrue(shown(sign).toString().contains("您已累计签到1天"));
        assertEquals(View.GONE, sign.findViewById(R.id.SignInButton_layout_first).getVisibility());
        // the same day again: the server says so and counts no further
        Activity again = open(more, R.id.more_signin_id);
        tap(again, R.id.SignInButton_now_first);
                assertEquals("1", a.values.get("sign_count"));
        assertTrue(shown(again).toString().contains("今天已经签到过了"));
    }
}
