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
}
