/*
 * Holds fixed package names and download addresses, and checks whether a package is installed by
 * asking PackageManager for its info.
 */
package com.vellevo.utils;

import com.vellevo.http.MyConfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkUtil {
	/**
	 * 返回判断手机是否安装了某个应用程序的包名
	 */
	public static String call_apk_packageName = "com.yksd";
	/**
	 * 下载安装未安装应用程序的URL
	 */
	public static String appUrl = MyConfig.server+":9092/app.apk";
	/**
	 * 返回判断手机是否安装了qq的包名
	 */
	public static String qq_apk_packageName = "com.tencent.mobileqq";
	/**
	 * 下载安装未安装QQ的URL
	 */
	public static String qq_appUrl = "http://gdown.baidu.com/data/wisegame/3b99facec3de1d13/QQ_82.apk";

	/**
	 * @param packagename
	 * @return 是否安装了某个应用程序
	 */
	public static boolean isApkAvailable(Context ctx, String packagename) {
		boolean isApkAvailable = false;
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed; the
			// exception is caught, packageInfo stays null and the method returns false.
			packageInfo = ctx.getPackageManager().getPackageInfo(packagename,
					0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo != null) {
			isApkAvailable = true;
		} 

		return isApkAvailable;
	}

}
