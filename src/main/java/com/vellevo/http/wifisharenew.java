package com.vellevo.http;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellevo.utils.LocalAccessor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地表 wifi_wifisharenew(分享的新 wifi 的审核通知)。
 */
public class wifisharenew {

	private String tablename = "wifi_wifisharenew";
	private LocalAccessor la;

	public wifisharenew(Context ctx) {
		la = new LocalAccessor(ctx);
	}

	/** 未读(read 不是 "1")的记录 */
	public ArrayList<HashMap<String, Object>> getHashMapData_noread() {
		SQLiteDatabase db = la.openDB();
		Cursor c = db.query(tablename, null, "read is null or read<>?", new String[] { "1" }, null, null, "id");
		ArrayList<HashMap<String, Object>> entity = new ArrayList<HashMap<String, Object>>();
		while (c.moveToNext()) {
			HashMap<String, Object> reData = new HashMap<String, Object>();
			reData.put("id", c.getString(c.getColumnIndex("id")));
			reData.put("name", c.getString(c.getColumnIndex("name")));
			reData.put("address", c.getString(c.getColumnIndex("address")));
			reData.put("img", c.getString(c.getColumnIndex("img")));
			reData.put("reason", c.getString(c.getColumnIndex("reason")));
			reData.put("read", c.getString(c.getColumnIndex("read")));
			reData.put("states", c.getString(c.getColumnIndex("states")));
			reData.put("jf", c.getString(c.getColumnIndex("jf")));
			entity.add(reData);
		}
		c.close();
		db.close();
		return entity;
	}
}
