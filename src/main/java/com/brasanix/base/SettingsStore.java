package com.brasanix.base;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore {

    private static final String prefKey = "PREFS_KC2011";
    private static final String accountIdKey = "PREFS_ID_OF_KC";
    private static final String accountPasswordKey = "PREFS_PASSWORD_OF_KC";
    public static String pushSendIndexKey = "PushSendIndex";
    public static String alarmT2PushSendCountKey = "AlarmT2_1PushSendCount";
    public static String alarmT3PushSendCountKey = "AlarmT3_1PushSendCount";
    public static String mediaSpeakerOnKey = "jkey_media_speakerOn";
    public static String mediaRingerModeKey = "jkey_media_RingerMode";
    public static String reportConfigSizeKey = "report_configsize";
    public static String reportConfigFlagKey = "report_configflag";
    public static String upgradeTimeKey = "upgrande_time";
    public static String urlHelpKey = "jkey_url_help";
    public static String urlChargeKey = "jkey_url_charge";
    public static String urlTariffKey = "jkey_url_tariff";
    public static String keypadToneKey = "setting_keypad_tone";
    public static String logoutButtonKey = "islogoutbutton";
    public static boolean isNotExit = false;
    public static long startTime = 0;
    public static long endTime = 0;
    public static boolean isStarted = false;
    public static long lastTime = 0;
    public static boolean isChecked = false;
    public static String currentText = "";
    public static String lastText = "";
    public static String pendingText = "";
    public static int currentCount = 0;
    public static String currentValue = "";
    public static String lastValue = "";
    public static String pendingValue = "";
    public static String defaultValue = "";
    public static String savedValue = "";
    public static String cachedValue = "";
    public static String extraValue = "";
    public static String localValue = "";
    public static String remoteValue = "";
    public static String tempValue = "";
    public static String baseValue = "";
    public static String mainValue = "";
    public static String backupValue = "";
    public static String sharedValue = "";
    public static String globalValue = "";

    public static String getString2(Context context, String key) {
        return context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String value) {
        return context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).getString(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        String id = prefs.getString(accountIdKey, null);
        String password = prefs.getString(accountPasswordKey, null);
        return id != null && password != null && id.length() > 2 && password.length() > 2;
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static boolean containsTwo(String text) {
        return text.indexOf("2") >= 0;
    }

    public static int getInt2(Context context, String key) {
        return context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    // 升级信息 (defaultconfig.upgradeinfo / sysmsg): 下载地址、说明、新版本号、是否强制("force")
    public static String upgradeUrl = "";
    public static String upgradeInfo = "";
    public static String upgradeVersion = "";
    public static String upgradeMandatory = "";
    // 充值卡订单状态: 已提交、成功、失败、处理中 (多个值用 "|" 分隔)
    public static String submittedOrderIds = "";
    public static String submittedCardNos = "";
    public static String submittedCardPwds = "";
    public static String succeededCardNos = "";
    public static String succeededCardPwds = "";
    public static String succeededMessage = "";
    public static String failedCardNo = "";
    public static String failedCardPwd = "";
    public static String failedMessage = "";
    public static String pendingOrderIds = "";
    public static String pendingCardNos = "";
    public static String pendingCardPwds = "";
    // 1 表示订单列表已返回, 本地保存的订单可以清除
    public static int orderListState = 0;
    // 公告已被用户关闭
    public static boolean alertCleared = false;
    // 充值页刷新节流: 标志与上次时间 (毫秒)
    public static boolean rechargeRefreshPending = false;
    public static long rechargeRefreshTime = 0;

    public static String getString(Context context, String key) {
        return getString2(context, key);
    }

    public static int getInt(Context context, String key) {
        return getInt2(context, key);
    }

    public static void setInt2(Context context, String key, int value) {
        putInt(context, key, value);
    }
}
