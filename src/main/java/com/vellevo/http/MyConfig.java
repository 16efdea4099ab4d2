package com.vellevo.http;

import android.os.Environment;

public class MyConfig {

	public static final String host="http://203.0.113.10:4666/sjmp_mian/";
	public static final String adimgPath="http://203.0.113.10:4666/Images/";
	public static final String path =Environment.getExternalStorageDirectory().getAbsolutePath()+"/ymyk/";
	
	public static final String adCache =Environment.getExternalStorageDirectory().getAbsolutePath()+"/ymyk/adcache/";
	
	 public static enum suffix { member, commodity, cars, chauffeur, intention,common,order,inquiry_message };
	 
	 public static  final int TopBannerHeight=50;
}
