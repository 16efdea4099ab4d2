package com.brasanix.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 本应用的内容提供者 (authority com.yksd.provider.customprovider, 同 AppConstants.providerAuthority):
 * /phonecallhistory 拨号记录, /notice 通知公告; 每个路径一个 SQLite 表, 支持查询、插入、更新、删除.
 */
public final class KcCustomProvider extends ContentProvider {
	public static final String AUTHORITY = "com.yksd.provider.customprovider";
	public static final String CALL_TABLE = "phonecallhistory";
	public static final String NOTICE_TABLE = "notice";

	private static final int CALLS = 1;
	private static final int CALL_ID = 2;
	private static final int NOTICES = 3;
	private static final int NOTICE_ID = 4;

	private static final int DB_VERSION = 1;

	private static final String CREATE_CALLS = "CREATE TABLE IF NOT EXISTS " + CALL_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, calltimestamp INTEGER, callname TEXT, callnumber TEXT,"
			+ " calltimelength TEXT, callmoney TEXT, calltype TEXT, calllocal TEXT, directCall INTEGER DEFAULT 1)";
	private static final String CREATE_NOTICES = "CREATE TABLE IF NOT EXISTS " + NOTICE_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, messagebody TEXT, messagetype TEXT,"
			+ " messagebuttontext TEXT, messagelink TEXT, messagelinktype TEXT, messagetitle TEXT)";

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private DatabaseHelper callHelper;
	private DatabaseHelper noticeHelper;

	@Override
	public boolean onCreate() {
		// not AppConstants.providerAuthority: providers start before the Application, and
		// AppConstants needs KcApplication's context when it loads
		String authority = AUTHORITY;
		matcher.addURI(authority, CALL_TABLE, CALLS);
		matcher.addURI(authority, CALL_TABLE + "/#", CALL_ID);
		matcher.addURI(authority, NOTICE_TABLE, NOTICES);
		matcher.addURI(authority, NOTICE_TABLE + "/#", NOTICE_ID);
		callHelper = new DatabaseHelper(getContext(), "kc_callhistory.db", DB_VERSION, CALL_TABLE, CREATE_CALLS);
		noticeHelper = new DatabaseHelper(getContext(), "kc_notice.db", DB_VERSION, NOTICE_TABLE, CREATE_NOTICES);
		return true;
	}

	private int match(Uri uri) {
		int code = matcher.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	private DatabaseHelper helperFor(int code) {
		return (code == CALLS || code == CALL_ID) ? callHelper : noticeHelper;
	}

	private static String tableFor(int code) {
		return (code == CALLS || code == CALL_ID) ? CALL_TABLE : NOTICE_TABLE;
	}

	/** 带 id 的 URI: 在条件中加上 _id=? */
	private static String whereWithId(int code, Uri uri, String selection) {
		if (code == CALL_ID || code == NOTICE_ID) {
			String idClause = "_id=" + ContentUris.parseId(uri);
			return selection == null || selection.length() == 0 ? idClause : "(" + selection + ") AND " + idClause;
		}
		return selection;
	}

	private void notifyChange(Uri uri) {
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		SQLiteDatabase db = helperFor(code).getReadableDatabase();
		Cursor cursor = db.query(tableFor(code), projection, whereWithId(code, uri, selection), selectionArgs, null,
				null, sortOrder);
		if (getContext() != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (match(uri)) {
		case CALLS:
			return "vnd.android.cursor.dir/vnd.yksd." + CALL_TABLE;
		case CALL_ID:
			return "vnd.android.cursor.item/vnd.yksd." + CALL_TABLE;
		case NOTICES:
			return "vnd.android.cursor.dir/vnd.yksd." + NOTICE_TABLE;
		default:
			return "vnd.android.cursor.item/vnd.yksd." + NOTICE_TABLE;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		if (code == CALL_ID || code == NOTICE_ID) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		long id = helperFor(code).getWritableDatabase().insert(tableFor(code), null,
				values == null ? new ContentValues() : values);
		if (id < 0) {
			return null;
		}
		Uri row = ContentUris.withAppendedId(uri, id);
		notifyChange(uri);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		int count = helperFor(code).getWritableDatabase().delete(tableFor(code), whereWithId(code, uri, selection),
				selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		int count = helperFor(code).getWritableDatabase().update(tableFor(code), values,
				whereWithId(code, uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}
}
