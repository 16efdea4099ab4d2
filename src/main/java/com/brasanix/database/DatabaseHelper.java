/*
 * Wraps SQLiteOpenHelper for one table: the constructor stores the table name and its create
 * statement, onCreate runs that statement, and onUpgrade drops the table plus a second, fixed-name
 * table before calling onCreate again. SQL errors are printed rather than thrown.
 */
package com.brasanix.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.base.AppLog;

public final class DatabaseHelper extends SQLiteOpenHelper
{
    private static String TAG="KcDatabaseHelper";
    private String createSql;
    private String tableName;

	/**
	 * One database file holding one table, created by createSql.
	 */
	DatabaseHelper(Context context, String dbName, int version, String tableName, String createSql)
	{
		super(context, dbName, null, version);
		this.tableName = tableName;
		this.createSql = createSql;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		try
		{
			AppLog.info(TAG,"creat msql="+createSql);
			// A failing statement is printed and swallowed, so the database still opens without
			// the table.
			db.execSQL(createSql);
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		AppLog.info(TAG,"newVersion="+newVersion+" oldVersion="+oldVersion);
		if(newVersion > oldVersion)
		{
	        try
	        {
	        	AppLog.info(TAG,"onUpgrade....mtable="+tableName);
                // Both drops share one try block, so if the first fails, for example because the
                // table is missing, the second is skipped.
                db.execSQL("DROP TABLE "+tableName);
                AppLog.info(TAG,"onUpgrade....mtable=kccallrecord");
                db.execSQL("DROP TABLE "+"kccallrecord");
	        } 
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	        }
		}
		// Runs whatever the version comparison; if a drop failed and the table still exists, the
		// CREATE error is swallowed in onCreate.
		onCreate(db);

	}

}
