/*
 * Starts the activity registered for a custom intent action; startActivity throws
 * ActivityNotFoundException if none exists.
 */
package com.vellevo.utils;

import android.content.Context;
import android.content.Intent;

public class Call {
	/**
	 * 通过action去调用yksd
	 */
	public static void call(Context conetxt){
		Intent intent = new Intent("android.intent.action.yksd");  
		conetxt.startActivity(intent); 
	}

}
