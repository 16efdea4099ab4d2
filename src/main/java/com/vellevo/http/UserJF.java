/*
 * Stores and reads user action records in the local SQLite table wifi_useraction through a
 * LocalAccessor. Each method opens the database, runs a single query, insert or delete, and closes
 * it again before returning. Rows are read back by column position, so the code depends on the
 * table's column order being id, imei, action, dateline, memo. getInstance shares one instance,
 * but the constructor is public and other code builds its own.
 */
package com.vellevo.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellevo.models.ActionMod;
import com.vellevo.utils.LocalAccessor;

import java.util.ArrayList;
import java.util.HashMap;

public class UserJF {

	private String tablename ="wifi_useraction";
	private static UserJF accessor;
	private Context ctx;
	private LocalAccessor la;
	
	public UserJF(Context ctx){
		this.ctx = ctx;
	    la = new LocalAccessor(ctx);
	}
	
   /**
    * The shared instance keeps the first Context passed in; later arguments are ignored.
    */
   public static UserJF getInstance(Context ctx){
	     if(accessor==null){
		      accessor = new UserJF(ctx);
	     }
		     return accessor;
	 }
   
   public int getCount(){
	   return la.getTableCount(tablename);
   }
	
	/**
	 * @return 得到积分操作列表
	 */
	public ArrayList<ActionMod> getArrayListData(){
		SQLiteDatabase db= la.openDB();
		 // Selects every row with no filter and an empty ordering clause, so the row order is not
		 // specified.
		 Cursor c = db.query(tablename, null, null, null, null, null, "");
		  ArrayList<ActionMod> entity = new ArrayList<ActionMod>();
		  while(c.moveToNext()){
			  ActionMod ret = new ActionMod();
			     
    	    	// Positions 0 to 4 must match the table's column order; a reordered schema would
    	    	// silently swap the fields.
    	    	ret.setId(c.getString(0));
    	    	ret.setImei(c.getString(1));
    	    	ret.setAction(c.getString(2));
    	    	ret.setDateline(c.getString(3));
    	    	ret.setActionmemo(c.getString(4));
    	    	
    	    	
    	    	entity.add(ret);
    	
  	}
		  c.close();
	      db.close();
	      return entity;
	}
	
	
	/**
	 * Same rows as getArrayListData, returned as maps keyed "id", "imei", "action", "dateline" and
	 * "memo".
	 */
	public ArrayList<HashMap<String, Object>> getHashMapData(){
		SQLiteDatabase db= la.openDB();
		 Cursor c = db.query(tablename, null, null, null, null, null, "");
		  ArrayList<HashMap<String, Object>> entity = new ArrayList<HashMap<String, Object>>();
		  while(c.moveToNext()){
			   HashMap<String, Object> reData = new HashMap<String, Object>();
			     
    	    	reData.put("id", c.getString(0));
    	    	reData.put("imei", c.getString(1));
    	    	reData.put("action", c.getString(2));
    	    	reData.put("dateline", c.getString(3));
    	    	reData.put("memo", c.getString(4));
    	    	
    	    	
    	    	entity.add(reData);
    	
  	}
		  c.close();
	      db.close();
	      return entity;
	}
	
	/**
	 * @param wsm
	 * @return 增加积分记录
	 */
	public long addRecord(ActionMod wsm) {
		 SQLiteDatabase db =  la.openDB();
	    ContentValues values = new ContentValues();
		// No id is supplied, so the database assigns the row id.
		values.put("imei", wsm.getImei());
		values.put("action", wsm.getAction());
		values.put("dateline", wsm.getDateline());
		values.put("memo",wsm.getActionmemo());
		
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
		long id = db.insert(tablename,null,values);
		db.close();
       return id;
	}
	
	/**
	 * @param recordId
	 * @return 删除指定的积分记录
	 */
	
	public int deleteRecord(String recordId){
		 SQLiteDatabase db = la.openDB();
		 // Deletes the rows whose id equals recordId and returns how many were removed, 0 when
		 // none match.
		 int count = db.delete(tablename, "id=?", new String[]{recordId});
	      db.close();
	      return count;
	}
	
	
	
}
