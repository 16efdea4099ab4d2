/*
 * Holds the server base address and local storage paths as statics. host and adimgPath are derived
 * from server, and setServer recomputes both.
 */
package com.vellevo.http;

import android.os.Environment;

public class MyConfig {

	// 后台服务器地址(一个设置): 各端口(4666, 9092)的地址都由它拼出
	public static String server="http://203.0.113.10";
	public static String host=server+":4666/sjmp_mian/";
	public static String adimgPath=server+":4666/Images/";

	/**
	 * Assigning server directly would leave host and adimgPath pointing at the old address, so
	 * this method is the way to change it. A server value S gives host S + ":4666/sjmp_mian/".
	 */
	public static void setServer(String url) {
		server=url;
		host=server+":4666/sjmp_mian/";
		adimgPath=server+":4666/Images/";
	}
	/**
	 * final, so these paths are computed once, when the class is loaded.
	 */
	public static final String path =Environment.getExternalStorageDirectory().getAbsolutePath()+"/ymyk/";
	
	public static final String adCache =Environment.getExternalStorageDirectory().getAbsolutePath()+"/ymyk/adcache/";
	
	 /**
	  * The constant names become the path segment between host and the method name in HttpEntity.
	  */
	 public static enum suffix { member, commodity, cars, chauffeur, intention,common,order,inquiry_message };
	 
	 public static  final int TopBannerHeight=50;
}
