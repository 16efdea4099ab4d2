/*
 * Holds app-wide values: three resource IDs looked up by name, version and app identifiers, server
 * and lookup addresses, an intent action and a provider authority. The resource IDs are resolved
 * when the class first loads, so KcApplication.getAppContext() must already return a context by
 * then.
 */
package com.brasanix;

import com.brasanix.base.KcApplication;

/**
 * 程序常量.
 *
 */
@SuppressWarnings("javadoc")
public class AppConstants {
    /** 拨号音资源ID. */
    public static final int dialingToneResId = KcApplication.getAppContext().getResources()
            .getIdentifier("dialling_tone", "raw", KcApplication.getAppContext().getPackageName());
    /** 新闻图标资源ID. */
    public static final int newsIconResId = ResourceLookup.getDrawableRes(KcApplication.getAppContext(), "kc_news");
    /** 程序图标资源ID. */
    public static final int iconResId = ResourceLookup.getDrawableRes(KcApplication.getAppContext(), "icon");
    
    /**
     * These flags are public, static and not final, so any code can change them at run time;
     * debugEnabled starts false.
     */
    public static boolean debugEnabled = false;
    public static boolean flagEnabled = true;
    public static boolean flagDisabled = false;

    /** 当前版本名称. */
    public static String versionName = "2.0.0";
    /** 当前版本号. */
    public static String versionCode = "3";
    /** 应用Id. */
    public static String appId = "yksd";
    /** 服务器地址. */
    public static String serverUrl = "http://mobile.provider.example:2011";
    /**
     * Like the other string settings here, this key is a mutable static, not a compile-time
     * constant.
     */
    public static String queryKey = "q";
    /** 基础数据的url地址. */
    public static String phoneQueryUrl = "http://wap.location.example/location/PhoneNumberQuery.dat";
    /**
     * A custom intent action kept as a plain string so callers can set it on an Intent.
     */
    public static String dialAction = "android.intent.action.yksd";
    /** 内容提供商标识. */
    public static String providerAuthority = "com.yksd.provider.customprovider";
}
