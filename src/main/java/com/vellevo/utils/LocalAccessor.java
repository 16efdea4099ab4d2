/*
 * Keeps one shared accessor for the local SQLite file "wifi.db". Its constructor creates five
 * tables if they are absent, and its helpers clear, test or count the rows of a table the caller
 * names. Each helper opens its own handle through openDB and closes it before returning.
 */
package com.vellevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class LocalAccessor{
	private static final String DATABASE_NAME="wifi.db";

	/**
	 * Cached by getInstance, so the first Context passed in is the one that is kept.
	 */
	private static LocalAccessor accessor;
	private SharedPreferences prefs=null;
	private Context ctx;
	public LocalAccessor(Context ctx){
		this.ctx=ctx;

		this.prefs=ctx.getSharedPreferences("hotspot.prefs",Context.MODE_PRIVATE);

		// "if not exists" makes schema creation harmless when the database already holds these
		// tables.
		SQLiteDatabase db=openDB();
		db.execSQL("create table if not  exists wifi_searchrecords(id INTEGER PRIMARY KEY AUTOINCREMENT,searchkey TEXT,lng DOUBLE,lat DOUBLE);");
		db.execSQL("create table if not  exists wifi_wififav(id INTEGER PRIMARY KEY,name TEXT,address TEXT,img TEXT);");
		db.execSQL("create table if not  exists wifi_wifishare(id INTEGER PRIMARY KEY,name TEXT,address TEXT,img TEXT);");
		db.execSQL("create table if not  exists wifi_useraction(id INTEGER PRIMARY KEY AUTOINCREMENT,imei TEXT,action INTEGER,dateline TEXT,memo TEXT);");
		db.execSQL("create table if not  exists wifi_wifisharenew(id INTEGER PRIMARY KEY,name TEXT,address TEXT,img TEXT,reason TEXT,read TEXT,states TEXT,jf TEXT);");
		db.close();


	}
	/**
	 * Creates the accessor on the first call only; later calls return it and ignore their ctx
	 * argument.
	 */
	public static LocalAccessor getInstance(Context ctx){
		if(accessor==null)
			accessor=new LocalAccessor(ctx);
		return accessor;
	}
	public synchronized SQLiteDatabase openDB(){
		SQLiteDatabase db=null;		
		try {
			// Opens the existing file read-write. If that throws SQLiteException, for example
			// because the file does not exist yet, openOrCreateDatabase creates it.
			db=SQLiteDatabase.openDatabase(ctx.getApplicationContext().getDatabasePath(DATABASE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);				
		} catch (SQLiteException e) {	
			db=ctx.openOrCreateDatabase(DATABASE_NAME,ctx.MODE_PRIVATE, null);			
		}
		return db;
	}

	public void clearTable(String TableName){
		SQLiteDatabase db=openDB();
		// A null where clause deletes every row but keeps the table.
		db.delete(TableName, null, null);
		db.close();
	}

	public boolean isTableEmpty(String TableName){
		SQLiteDatabase db=openDB();
		Cursor c=db.query(TableName, null, null, null, null,null, null);
		boolean flag=c.getCount()==0;
		c.close();
		db.close();
		return flag;
	}
	public int getTableCount(String TableName){
		return getTableCount(TableName, "");
	}
	/**
	 * whereStr is raw SQL with no bound arguments. An empty string, as the one-argument form
	 * passes, adds no WHERE clause, so every row is counted. Ordering by id works because all five
	 * tables have an id column.
	 */
	public int getTableCount(String TableName,String whereStr){		
		SQLiteDatabase db=openDB();
		Cursor c=db.query(TableName, null, whereStr, null,null,null, "id");
		int cnt=c.getCount();
		c.close();
		db.close();		
		return cnt;
	}

}
