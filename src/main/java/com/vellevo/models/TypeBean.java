package com.vellevo.models;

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

/**
 * 分类信息
 */
public class TypeBean implements Serializable {
	// 类型
	public String ptype;
	/**
	 * The only numeric field. Gson fills it from a JSON number under "id", while ptype and pnum
	 * must arrive as strings.
	 */
	public int id;
	// 类型数量
	public String pnum;

	/**
	 * resultStr 请求的json
	 * */
	public static List<TypeBean> parseData(Context mContext, String resultStr) {
		System.out.println("result is   " + resultStr);
		List<TypeBean> list = new ArrayList<TypeBean>();
		try {
			// A response with an "error" key takes this branch. resultStr must not be null, since
			// only JSONException is caught.
			if (!new JSONObject(resultStr).has("error")) {
				Gson gson = new Gson();
				JSONObject jsonObject = new JSONObject(resultStr);
				// A missing "ds" key throws JSONException, which is logged, and the empty list is
				// returned.
				String ds = jsonObject.getString("ds");
				list = gson.fromJson(ds, new TypeToken<List<TypeBean>>() {
				}.getType());
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				Toast.makeText(mContext, jsonObject.getString("error"), 2000)
						.show();
			}
		} catch (JSONException e) {
			Log.e("GoodsSimpleBean  ", e.getMessage());
		}
		return list;

	}
}
