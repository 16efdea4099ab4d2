/*
 * Holds one person record as public string fields, which Gson fills by field name, and parses a
 * server JSON string into a list of such records.
 */
package com.lantafen;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//亿脉圈人脉数据及其解析
public class PeopleResourceBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String department;
	public String u_name;
	public String u_pwd;
	public String u_email;
	public String u_phone;
	public String u_qq;
	public String company_profile;
	public String addtime;
	public String lat;
	public String lon;
	public String area;
	public String city;
	public String address;
	public String need;
	public String supply;
	public String company_url;
	public String logo_url;
	public String rcode;
	public String currlat;
	public String currlon;
	public String templet_id;
	public String templet_url;
	public String trade_id;
	public String is_vip;
	public String company;
	public String zhaopin;
	
	/**
	 * Text starting with "{" is treated as an error object: its "error" value is toasted and the
	 * list stays empty. Anything else goes to Gson as a JSON array. A JSONException is logged and
	 * also yields the empty list. Gson's own parse exceptions are unchecked, are not caught here
	 * and reach the caller.
	 */
	public static List<PeopleResourceBean> parseData(Context mContext, String result) {
		System.out.println("result length is   " + result.length());
		List<PeopleResourceBean> beanList = new ArrayList<PeopleResourceBean>();
		try {
			if (!result.trim().startsWith("{")) {
				Gson gson = new Gson();
				beanList = gson.fromJson(result, new TypeToken<List<PeopleResourceBean>>() {
				}.getType());
			} else {
				Toast.makeText(mContext, new JSONObject(result).getString("error"), 2000).show();
			}
		} catch (JSONException e) {
			Log.e("GoodsSimpleBean  ", e.getMessage());
		}
		return beanList;
	}

}
