/*
 * Static helpers for a dialer app. They format call times, check and classify phone numbers, show
 * confirm and alert dialogs, and store two text values in shared preferences. They also map
 * three-digit module codes to screens, batch-delete contacts through the contacts provider and
 * build HTML-highlighted search results. Several actions are sent to KcCoreService by starting it
 * with an "action" string in the intent extras. Both page routers use the same code table. Their
 * login-gated codes go through ensureLoggedIn, which shows a prompt instead of the page when
 * nobody is logged in.
 */
package com.brasanix;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;

import com.brasanix.dial.CallDialer;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.PinyinUtil;
import com.brasanix.base.SettingsStore;
import com.brasanix.recommend.KcMakeMoneyActivity;
import com.brasanix.service.KcBakContactActivity;
import com.brasanix.service.KcCallDisplayActivity;
import com.brasanix.service.KcCustomerServiceActivity;
import com.brasanix.service.KcFavourableActivity;
import com.brasanix.service.KcFindPwdActivity;
import com.brasanix.service.KcLoginActivity;
import com.brasanix.service.KcRebindActivity;
import com.brasanix.service.KcRegisterActivity;
import com.brasanix.service.KcSearchBalanceActivity;
import com.brasanix.service.KcSettingActivity;
import com.brasanix.service.KcUpdatePwdActivity;
import com.brasanix.service.KcUpgradeActivity;

import it.sauronsoftware.base64.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class AppUtil {
    /**
     * Matches digits only, and also matches the empty string, so validatePhoneNumber rejects ""
     * separately.
     */
    private static String numericPattern = "[0-9]*";
    /**
     * Build.VERSION.SDK is the API level as a string; it is parsed once, when the class loads.
     */
    public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    public static Map cache = new HashMap();
    public static String addToExistingLabel = "添加到已有联系人";
    public static String addContactLabel = "添加联系人";
    public static boolean enabled = false;

    /**
     * Returns "HH:mm" for a time on today's local date, a fixed yesterday label for the day
     * before, and otherwise month/day without leading zeros. Dates are compared as formatted
     * yyyy-MM-dd strings, so day boundaries follow the default time zone. A null argument throws
     * at unboxing.
     */
    public static String formatDate(Long l) {
        AppLog.info("KcUtil", "timestamp=" + l + "=");
        Calendar calendar = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        // Field 5 is Calendar.DATE. Subtracting one day rolls over months and years, so March 1
        // becomes the last day of February.
        calendar.add(5, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(l.longValue()));
        String result;
        if (date.equals(today)) {
            result = new SimpleDateFormat("HH:mm").format(new Date(l.longValue()));
        } else if (date.equals(yesterday)) {
            result = "昨天 ";
        } else {
            result = new SimpleDateFormat("MM/dd").format(new Date(l.longValue()));
            // drop leading zeros of day and month
            if ('0' == result.charAt(3)) {
                // Index 3 is the first digit of the day in "MM/dd", so "03/05" becomes "03/5" here
                // and "3/5" after the month check. The day is trimmed first because removing the
                // month's zero would shift the day's index.
                result = String.valueOf(result.substring(0, 3)) + result.substring(4);
            }
            if ('0' == result.charAt(0)) {
                result = result.substring(1);
            }
        }
        return result;
    }

    /**
     * Returns the input unchanged if it has 1 to 24 ASCII digits, else null. For example,
     * "13800138000" passes but "+8613800138000" fails on '+'. A null argument passes the empty
     * check and then throws at length().
     */
    public static String validatePhoneNumber(String phoneNumber) {
        AppLog.info("KcUtil", "Entering KcUtil.getValidPhoneNumber(Context context,String tempStr)...");
        if (!"".equals(phoneNumber) && phoneNumber.length() <= 24 && phoneNumber.matches(numericPattern)) {
            return phoneNumber;
        }
        return null;
    }

    /**
     * Title and message are string resource ids. Only the positive button gets a listener, so the
     * callback runs only when the user confirms.
     */
    private static void showConfirmDialog(int title, int message, DialogInterface.OnClickListener listener, Context context) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setTitleRes(title);
        dialogBuilder.setMessageRes(message);
        dialogBuilder.setPositiveButton("确定", listener);
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.build().show();
    }

    /**
     * One-button dialog. SeekId is the title's string resource id, msg is literal text and type is
     * the button label. Any exception, such as an unknown resource id, is printed and no dialog is
     * shown.
     */
    public static void showAlertDialog(int SeekId, String msg, DialogInterface.OnClickListener onClick, Context context, String type, DialogInterface.OnCancelListener onCancel) {
        try {
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            dialogBuilder.setTitle(context.getResources().getString(SeekId));
            dialogBuilder.setMessage(msg);
            dialogBuilder.setPositiveButton(type, onClick);
            dialogBuilder.setOnCancelListener(onCancel);
            CustomDialog customDialog = dialogBuilder.build();
            customDialog.setType(0);
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button variant: type and type2 label the positive and negative buttons, which run
     * listener1 and listener2. Exceptions are printed and swallowed, as in showAlertDialog.
     */
    public static void showTwoButtonDialog(int title, String string, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2, Context context, String type, String type2) {
        try {
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            dialogBuilder.setTitle(context.getResources().getString(title));
            dialogBuilder.setMessage(string);
            dialogBuilder.setPositiveButton(type, listener1);
            dialogBuilder.setNegativeButton(type2, listener2);
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE. commit writes synchronously, and its boolean result is not checked;
     * getFavourableInfo then returns "".
     */
    public static void clearFavourableInfo(Context context) {
        AppLog.info("KcUtil", "Entering UserInfo.removeFavourableInfo()...");
        SharedPreferences.Editor edit = context.getSharedPreferences(AppConstants.favourableInfoPrefsKey, 0).edit();
        edit.remove("content");
        edit.commit();
    }

    /**
     * Overwrites the single "content" entry; getFavourableInfo reads it back.
     */
    public static void saveFavourableInfo(Context context, String string) {
        AppLog.info("KcUtil", "Entering UserInfo.saveFavourableInfo(Context context, String content)...");
        SharedPreferences.Editor edit = context.getSharedPreferences(AppConstants.favourableInfoPrefsKey, 0).edit();
        edit.putString("content", string);
        edit.commit();
    }

    /**
     * Asks for confirmation first. The ShortcutCreator is the positive-button listener, so it runs
     * only if the user accepts.
     */
    public static void createShortcut(Context context, String number, String name, String shortCut) {
        AppLog.info("coder", "------createShortCut--------");
        showConfirmDialog(ResourceLookup.getStringRes(context, "kc_alt"), ResourceLookup.getStringRes(context, "iscreate_contactshort"), new ShortcutCreator(number, context, shortCut, name), context);
    }

    /**
     * Routes a module code when the main screen is already running. Codes 100, 200 and 300 only
     * switch KC2011's tab; 301, 303 and 304 also open a page over tab 3; 4xx codes open separate
     * screens. "000", "001" and unknown codes do nothing. Codes 403, 405, 411, 413 and 414 open
     * their page only when logged in.
     */
    public static void openPage(String module, Context context) {
        if (!module.equals("000") && !module.equals("001")) {
            if (module.equals("100")) {
                KC2011.selectTab(1);
                // Records a stat event id with the current time in whole seconds (milliseconds
                // divided by 1000).
                AppConstants.recordStat(1051, System.currentTimeMillis() / 1000);
            } else if (module.equals("200")) {
                KC2011.selectTab(2);
                AppConstants.recordStat(1061, System.currentTimeMillis() / 1000);
            } else if (module.equals("300")) {
                KC2011.selectTab(3);
            } else if (module.equals("301")) {
                KC2011.selectTab(3);
                context.startActivity(new Intent(context, KcFavourableActivity.class));
            } else if (module.equals("303")) {
                KC2011.selectTab(3);
                context.startActivity(new Intent(context, KcMakeMoneyActivity.class));
            } else if (module.equals("304")) {
                KC2011.selectTab(3);
                context.startActivity(new Intent(context, KcBakContactActivity.class));
            } else if (module.equals("400")) {
                context.startActivity(new Intent(context, KcSettingActivity.class));
            } else if (module.equals("401")) {
                context.startActivity(new Intent(context, KcRegisterActivity.class));
            } else if (module.equals("402")) {
                context.startActivity(new Intent(context, KcLoginActivity.class));
            } else if (module.equals("403")) {
                // If nobody is logged in, ensureLoggedIn shows a prompt and returns false, so this
                // screen is not opened. The user has to ask again after logging in.
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "bind_phone_login_prompt"), context)) {
                    context.startActivity(new Intent(context, KcRebindActivity.class));
                }
            } else if (module.equals("404")) {
                // KcHtmlActivity gets the page through the "url", "title" and "flag" extras; flag
                // is passed as the string "true" or "false", not a boolean.
                Intent intent = new Intent();
                intent.putExtra("flag", "true");
                intent.putExtra("url", "file:///android_asset/price.html");
                intent.putExtra("title", "资费说明");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("405")) {
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "seach_balance_login_prompt"), context)) {
                    context.startActivity(new Intent(context, KcSearchBalanceActivity.class));
                }
            } else if (module.equals("406")) {
                Intent intent = new Intent();
                // Builds an auto-login link. userId is the stored id, pwdHash is the Md5Util hash
                // of the stored password, targetUrl is Base64 of "index.php", and key hashes those
                // three joined in that order. All four go as path segments after the WAPURI base.
                String userId = SettingsStore.getString2(context, "PREFS_ID_OF_KC");
                String pwdHash = Md5Util.md5(SettingsStore.getString2(context, "PREFS_PASSWORD_OF_KC"));
                String targetUrl = Base64.encode("index.php");
                String key = Md5Util.md5(String.valueOf(userId) + pwdHash + targetUrl);
                String url = String.valueOf(context.getResources().getString(ResourceLookup.getStringRes(context, "WAPURI"))) + "/index.php?autoLogin/index/userId/" + userId + "/pwd/" + pwdHash + "/targetUrl/" + targetUrl + "/key/" + key;
                intent.putExtra("flag", "false");
                intent.putExtra("url", url);
                intent.putExtra("title", String.valueOf(context.getResources().getString(ResourceLookup.getStringRes(context, "product"))) + "官网");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("407")) {
                context.startActivity(new Intent(context, KcCustomerServiceActivity.class));
            } else if (module.equals("407")) {
                context.startActivity(new Intent(context, KcCustomerServiceActivity.class));
            } else if (module.equals("408")) {
                Intent intent = new Intent();
                intent.putExtra("flag", "false");
                intent.putExtra("url", "file:///android_asset/help.html");
                intent.putExtra("title", "帮助中心");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("409")) {
                context.startActivity(new Intent(context, KcUpgradeActivity.class));
            } else if (module.equals("410")) {
                context.startActivity(new Intent(context, KcFindPwdActivity.class));
            } else if (module.equals("411")) {
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "update_pwd_login_prompt"), context)) {
                    context.startActivity(new Intent(context, KcUpdatePwdActivity.class));
                }
            } else if (module.equals("412")) {
                Intent intent = new Intent();
                intent.putExtra("flag", "true");
                intent.putExtra("url", "file:///android_asset/recharge.html");
                intent.putExtra("title", "充值说明");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("413")) {
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "seach_bill_login_prompt"), context)) {
                    AppConstants.recordStat(1073, System.currentTimeMillis() / 1000);
                    CallDialer.openQueryBill(context);
                }
            } else if (module.equals("414") && ensureLoggedIn(ResourceLookup.getStringRes(context, "call_display_login_prompt"), context)) {
                context.startActivity(new Intent(context, KcCallDisplayActivity.class));
            }
        }
    }

    /**
     * process is the string resource id for the prompt message. If not logged in, this shows a
     * confirm dialog whose positive button runs a LoginLaunchListener2 and returns false at once,
     * without waiting for the user.
     */
    private static boolean ensureLoggedIn(int process, Context context) {
        if (SettingsStore.isLoggedIn(context)) {
            return true;
        }
        showConfirmDialog(ResourceLookup.getStringRes(context, "lb_alter"), process, new LoginLaunchListener2((byte) 0), context);
        return false;
    }

    /**
     * Deletes raw contacts for each contact id, in applyBatch calls of at most 100 operations; 250
     * ids give batches of 100, 100 and 50. k counts failures: a null result, a result with count
     * 0, or one per batch that throws. It returns true only if k stays 0, so an empty list returns
     * true. A non-String element throws ClassCastException to the caller.
     */
    public static boolean deleteContacts(Context context, ArrayList arrId) {
        ArrayList<ContentProviderOperation> operations;
        int sum = arrId.size();
        int k = 0;
        int idx = 0;
        while (idx < sum) {
            operations = new ArrayList<>(100);
            for (int i = 0; i < 100 && idx < sum; i++) {
                if (arrId.get(idx) == null || ((String) arrId.get(idx)).length() <= 0) {
                    // skip an empty id (a bare break here never advanced idx)
                    idx++;
                    continue;
                }
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI);
                // Selecting on contact_id deletes every raw contact in that aggregated contact, so
                // one operation's count can be above 1.
                builder.withSelection("contact_id = ?", new String[]{(String) arrId.get(idx)});
                operations.add(builder.build());
                idx++;
            }
            try {
                // A batch made only of null or empty ids has no operations and skips the provider
                // call.
                if (operations.size() > 0) {
                    ContentProviderResult[] cwres = context.getContentResolver().applyBatch("com.android.contacts", operations);
                    if (cwres != null && cwres.length != 0) {
                        for (int j = 0; j < cwres.length; j++) {
                            // A count of 0 means no raw contact had that contact id, and it is
                            // counted as a failure.
                            if (cwres[j] == null || cwres[j].count.intValue() == 0) {
                                k++;
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                k++;
            } catch (OperationApplicationException e2) {
                e2.printStackTrace();
                k++;
            }
        }
        return k == 0;
    }

    public static String getFavourableInfo(Context context) {
        AppLog.info("KcUtil", "Entering KcUtil.getFavourableInfo(Context context)...");
        return context.getSharedPreferences(AppConstants.favourableInfoPrefsKey, 0).getString("content", "");
    }

    /**
     * Strips '-' and '+', drops a leading "86", then one of four five-digit prefixes. Numbers of
     * digits starting with 0 are landlines: valid if 8–12 digits, or if PinyinUtil.isValidNumber
     * accepts them. Anything else is called mobile if it is at least 9 characters long. For
     * example, "010-12345678" becomes "01012345678" and is is_phone_number, while
     * "1795113800138000" loses "17951" and is is_mobile_phone_number.
     */
    public static String classifyPhoneNumber(String local) {
        String number = local.replace("-", "").replace("+", "");
        if (number.matches("^86.*")) {
            number = number.substring(2);
        }
        // matches() needs a full match, so although ^ only binds the first choice, all four
        // choices still work as prefixes.
        if (number.matches("^12593.*|17951.*|17909.*|17911.*")) {
            number = number.substring(5);
        }
        // True only for an all-digit string starting with 0; a 0-led string with other characters
        // goes to the mobile branch.
        if (number.matches("^(0){1}[0-9]*$")) {
            if (number.matches("[0-9]{8,12}")) {
                AppLog.verbose("KcUtil", "isFixedPhone5");
                return "is_phone_number";
            } else if (PinyinUtil.isValidNumber(number)) {
                return "is_phone_number";
            } else {
                AppLog.verbose("KcUtil", "isFixedPhone6");
                return "invalid_phone_number";
            }
        } else {
            AppLog.verbose("KcUtil", "isFixedPhone7");
            // Only the length is checked here, not the characters.
            if (number.length() >= 9) {
                return "is_mobile_phone_number";
            }
            return "invalid_phone_number";
        }
    }

    /**
     * Same pattern as saveFavourableInfo but in the payInfoPrefsKey file; getPayInfo reads it
     * back.
     */
    public static void savePayInfo(Context context, String payment) {
        AppLog.info("KcUtil", "Entering UserInfo.savePayInfo(Context mContext, String string)...");
        SharedPreferences.Editor edit = context.getSharedPreferences(AppConstants.payInfoPrefsKey, 0).edit();
        edit.putString("content", payment);
        edit.commit();
    }

    /**
     * Same code table as openPage, for when the main screen may not be running. Codes 100, 200,
     * 300 and also "000"/"001" start KC2011 first. Codes 301, 303 and 304 only call selectTab
     * before opening their page, and the other codes open their screen directly. Unknown codes do
     * nothing.
     */
    public static void openPageFromLaunch(String module, Context context) {
        if (!module.equals("000") && !module.equals("001")) {
            if (module.equals("100")) {
                // startActivity returns before KC2011 is created, and the static selectTab call
                // follows right after it.
                context.startActivity(new Intent(context, KC2011.class));
                KC2011.selectTab(1);
                AppConstants.recordStat(1051, System.currentTimeMillis() / 1000);
            } else if (module.equals("200")) {
                context.startActivity(new Intent(context, KC2011.class));
                KC2011.selectTab(2);
                AppConstants.recordStat(1061, System.currentTimeMillis() / 1000);
            } else if (module.equals("300")) {
                context.startActivity(new Intent(context, KC2011.class));
                KC2011.selectTab(3);
            } else if (module.equals("301")) {
                KC2011.selectTab(3);
                context.startActivity(new Intent(context, KcFavourableActivity.class));
            } else if (module.equals("303")) {
                KC2011.selectTab(3);
                context.startActivity(new Intent(context, KcMakeMoneyActivity.class));
            } else if (module.equals("304")) {
                KC2011.selectTab(3);
                context.startActivity(new Intent(context, KcBakContactActivity.class));
            } else if (module.equals("400")) {
                context.startActivity(new Intent(context, KcSettingActivity.class));
            } else if (module.equals("401")) {
                context.startActivity(new Intent(context, KcRegisterActivity.class));
            } else if (module.equals("402")) {
                context.startActivity(new Intent(context, KcLoginActivity.class));
            } else if (module.equals("403")) {
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "bind_phone_login_prompt"), context)) {
                    context.startActivity(new Intent(context, KcRebindActivity.class));
                }
            } else if (module.equals("404")) {
                Intent intent = new Intent();
                intent.putExtra("flag", "true");
                intent.putExtra("url", "file:///android_asset/price.html");
                intent.putExtra("title", "资费说明");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("405")) {
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "seach_balance_login_prompt"), context)) {
                    context.startActivity(new Intent(context, KcSearchBalanceActivity.class));
                }
            } else if (module.equals("406")) {
                Intent intent = new Intent();
                String userId = SettingsStore.getString2(context, "PREFS_ID_OF_KC");
                String pwdHash = Md5Util.md5(SettingsStore.getString2(context, "PREFS_PASSWORD_OF_KC"));
                String targetUrl = Base64.encode("index.php");
                String key = Md5Util.md5(String.valueOf(userId) + pwdHash + targetUrl);
                String url = String.valueOf(context.getResources().getString(ResourceLookup.getStringRes(context, "WAPURI"))) + "/index.php?autoLogin/index/userId/" + userId + "/pwd/" + pwdHash + "/targetUrl/" + targetUrl + "/key/" + key;
                intent.putExtra("flag", "false");
                intent.putExtra("url", url);
                intent.putExtra("title", String.valueOf(context.getResources().getString(ResourceLookup.getStringRes(context, "product"))) + "官网");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("407")) {
                context.startActivity(new Intent(context, KcCustomerServiceActivity.class));
            } else if (module.equals("407")) {
                context.startActivity(new Intent(context, KcCustomerServiceActivity.class));
            } else if (module.equals("408")) {
                Intent intent = new Intent();
                intent.putExtra("flag", "false");
                intent.putExtra("url", "file:///android_asset/help.html");
                intent.putExtra("title", "帮助中心");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("409")) {
                context.startActivity(new Intent(context, KcUpgradeActivity.class));
            } else if (module.equals("410")) {
                context.startActivity(new Intent(context, KcFindPwdActivity.class));
            } else if (module.equals("411")) {
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "update_pwd_login_prompt"), context)) {
                    context.startActivity(new Intent(context, KcUpdatePwdActivity.class));
                }
            } else if (module.equals("412")) {
                Intent intent = new Intent();
                intent.putExtra("flag", "true");
                intent.putExtra("url", "file:///android_asset/recharge.html");
                intent.putExtra("title", "充值说明");
                intent.setClass(context, KcHtmlActivity.class);
                context.startActivity(intent);
            } else if (module.equals("413")) {
                if (ensureLoggedIn(ResourceLookup.getStringRes(context, "seach_bill_login_prompt"), context)) {
                    AppConstants.recordStat(1073, System.currentTimeMillis() / 1000);
                    CallDialer.openQueryBill(context);
                }
            } else if (module.equals("414") && ensureLoggedIn(ResourceLookup.getStringRes(context, "call_display_login_prompt"), context)) {
                context.startActivity(new Intent(context, KcCallDisplayActivity.class));
            }
        } else {
            context.startActivity(new Intent(context, KC2011.class));
        }
    }

    /**
     * Removes only the "content" key, so getPayInfo returns "" afterwards.
     */
    public static void removePayInfo(Context context) {
        AppLog.info("KcUtil", "Entering KcUtil.removePayInfo(Context mContext)...");
        SharedPreferences.Editor edit = context.getSharedPreferences(AppConstants.payInfoPrefsKey, 0).edit();
        edit.remove("content");
        edit.commit();
    }

    /**
     * Does nothing for a null or empty oid. Otherwise KcCoreService gets a feedback action with
     * uid, the hashed password, the push id, a session id and a sign. The sign hashes brand id +
     * uid + oid + sn + key in that order. sn is made once and used both as its own extra and
     * inside the sign, so the two agree.
     */
    public static void sendFeedback(Context context, String oid) {
        if (oid != null && oid.length() > 0) {
            Intent service = new Intent(context, KcCoreService.class);
            Bundle data = new Bundle();
            String sn = KcCoreService.generateSessionId(context);
            data.putString("action", "com.kc.logic.feedback");
            data.putString("uid", SettingsStore.getString2(context, "PREFS_ID_OF_KC"));
            data.putString("pwd", Md5Util.md5(SettingsStore.getString2(context, "PREFS_PASSWORD_OF_KC")));
            data.putString("push_id", oid);
            data.putString("sn", sn);
            data.putString("sign", Md5Util.md5(String.valueOf(SettingsStore.getString2(context, "DfineBrandid")) + SettingsStore.getString2(context, "PREFS_ID_OF_KC") + oid + sn + SettingsStore.getString2(context, "DfineKey")));
            service.putExtras(data);
            context.startService(service);
        }
    }

    public static String getPayInfo(Context context) {
        AppLog.info("KcUtil", "Entering KcUtil.getFavourableInfo(Context context)...");
        return context.getSharedPreferences(AppConstants.payInfoPrefsKey, 0).getString("content", "");
    }

    /**
     * Opens the system insert screen for a new contact with the number in the "phone" extra, the
     * key of ContactsContract.Intents.Insert.PHONE.
     */
    public static void insertContact(Context context, String phone) {
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Each setType call replaces the type set before it, so the intent carries only
     * vnd.android.cursor.item/raw_contact.
     */
    public static void insertOrEditContact(Context context, String number) {
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra("phone", number);
        context.startActivity(intent);
    }

    /**
     * A null id is only logged; otherwise the id is put into a contacts URI as is, without checks,
     * and opened for editing.
     */
    public static void editContact(Context context, String id) {
        if (id == null) {
            AppLog.info("Error", "updateContact id is null");
        } else {
            context.startActivity(new Intent("android.intent.action.EDIT", Uri.parse("content://com.android.contacts/contacts/" + id)));
        }
    }

    /**
     * Runs InitTask on a new thread that is not kept or joined, and returns at once.
     */
    public static void runInitTask(Context context) {
        new Thread(new InitTask(context)).start();
    }

    /**
     * Like reportCount, this only starts KcCoreService with an action string; the service does the
     * work asynchronously.
     */
    public static void autoRegister(Context context) {
        Intent intent = new Intent(context, KcCoreService.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.autoregister");
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void reportCount(Context context) {
        Intent intent = new Intent(context, KcCoreService.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.countaction");
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Wraps the matched part of a contact's text in colored font tags and returns the Spanned
     * result. matchedType picks the strategy. Any exception, and any type outside 0–3, gives null.
     */
    public static Spanned highlightText(String phoneNumber, String phoneName, String searchKeys, String type, int matchedType) {
        int count = 0;
        switch (matchedType) {
            // Cases 0 and 1 find searchKeys in type and take the same index range from
            // phoneNumber. They then highlight those characters in phoneName in order. With type
            // "abcde", keys "bc", phoneNumber "12345" and phoneName "a2b3", the matched chars are
            // "23", so '2' and '3' are bolded. If the keys are not in type, index -1 makes
            // substring throw, giving null.
            case 0:
                try {
                    int len = searchKeys.length();
                    int index = type.indexOf(searchKeys);
                    char[] matched = phoneNumber.substring(index, index + len).toCharArray();
                    StringBuffer content = new StringBuffer();
                    int indexCount = 0;
                    char[] nameChars = phoneName.toCharArray();
                    for (int i = 0; i < phoneName.length(); i++) {
                        // Matching is greedy: each name character that equals the next wanted
                        // character uses it up, so the earliest occurrence is highlighted.
                        if (indexCount < matched.length && nameChars[i] == matched[indexCount]) {
                            indexCount++;
                            content.append("<b><font color=#32b7e8>" + nameChars[i] + "</font></b>");
                        } else {
                            content.append(nameChars[i]);
                        }
                    }
                    return Html.fromHtml(content.toString());
                } catch (Exception e) {
                    return null;
                }
            case 1:
                try {
                    int len = searchKeys.length();
                    int index = type.indexOf(searchKeys);
                    char[] matched = phoneNumber.substring(index, index + len).toCharArray();
                    StringBuffer content = new StringBuffer();
                    int indexCount = 0;
                    char[] nameChars = phoneName.toCharArray();
                    for (int i = 0; i < phoneName.length(); i++) {
                        if (indexCount < matched.length && nameChars[i] == matched[indexCount]) {
                            indexCount++;
                            content.append("<b><font color=#32b7e8>" + nameChars[i] + "</font></b>");
                        } else {
                            content.append(nameChars[i]);
                        }
                    }
                    return Html.fromHtml(content.toString());
                } catch (Exception e) {
                    return null;
                }
            case 2:
                try {
                    StringBuffer str = new StringBuffer();
                    // stops at the first key without a letter group
                    try {
                        while (count < searchKeys.length()) {
                            // Each dialled key d becomes a class "[...]" of
                            // CodeTables.letterGroups[d - '2']. A key below '2' gives a negative
                            // index, which throws and ends the loop early.
                            str.append("[" + CodeTables.letterGroups[searchKeys.charAt(count) - '2'] + "]");
                            count++;
                        }
                    } catch (Exception e) {
                    }
                    // Only the first run that fits the key classes is wrapped. If no class was
                    // built, "()" matches the empty string at the start and empty tags are
                    // inserted.
                    String temp = phoneNumber.replaceFirst("(" + str + ")", "<b><font color=#32b7e8>$1</font></b>");
                    return Html.fromHtml(temp);
                } catch (Exception e) {
                    return null;
                }
            case 3:
                try {
                    // Pattern.quote makes the keys match literally; only the first occurrence is
                    // colored, without bold.
                    String temp = phoneNumber.replaceFirst("(" + java.util.regex.Pattern.quote(searchKeys) + ")", "<font color=#32b7e8>$1</font>");
                    return Html.fromHtml(temp);
                } catch (Exception e) {
                    return null;
                }
            default:
                return null;
        }
    }
}
