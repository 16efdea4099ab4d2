package com.brasanix;

/**
 * 程序配置: 继承 AppConstants 的开关与版本字段 (AppConfig.debugEnabled, AppConfig.versionCode
 * 就是 AppConstants 的同一字段), 另加邀请码.
 */
public final class AppConfig extends AppConstants {
    /** 邀请码/渠道号 (config.properties 的 inviete, 同 versionCode). */
    public static String inviteCode = AppConstants.versionCode;
}
