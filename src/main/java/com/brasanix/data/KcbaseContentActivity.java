/*
 * A base activity that stores itself as its context and declares static call log and contact query
 * settings plus database fields for subclasses. Its pause and resume hooks only call through to
 * the superclass.
 */
package com.brasanix.data;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brasanix.database.DatabaseHelper;

public class KcbaseContentActivity extends Activity {
	public final String logTag = "KcbaseContentActivity";
	public Context activityContext;

	public KcbaseContentActivity() {
		// Works because an Activity is itself a Context.
		activityContext = this;
	}

	private DatabaseHelper dbHelper=null;
	private SQLiteDatabase database=null;
	
	/**
	 * These static settings start as null and are shared by every instance, so readers must handle
	 * null until something assigns them.
	 */
	protected static Uri callLogUri = null;
	protected static String callLogColumn = null;
	protected static String callLogSelection = null;
	protected static Uri contactUri = null;
	protected static String contactColumn = null;
	protected static String contactSelection = null;	
	protected static String contactOrder=null;
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	
}
