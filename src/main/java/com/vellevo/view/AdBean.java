/*
 * Holds one ad entry, with an id, an image url and a web url, and turns a server JSON reply into a
 * list of them with Gson, or shows the reply's error text as a toast.
 */
package com.vellevo.view;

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

public class AdBean implements Serializable {

	public int id;
	public String imgurl;
	public String weburl;

	/**
	 * 解析广告列表；返回内容带 error 时提示错误并返回空列表
	 */
	public static List<AdBean> parseData(Context mContext, String result) {
		List<AdBean> beanList = new ArrayList<AdBean>();
		try {
			// A JSON object response, rather than an array, is handled as an error response.
			if (!result.trim().startsWith("{")) {
				Gson gson = new Gson();
				// Gson maps keys by field name (id, imgurl, weburl); a Gson syntax error is not a
				// JSONException, so it propagates to the caller.
				beanList = gson.fromJson(result, new TypeToken<List<AdBean>>() {}.getType());
			} else {
				JSONObject obj = new JSONObject(result);
				// A missing error key throws JSONException, which is logged, and the empty list is
				// returned.
				Toast.makeText(mContext, obj.getString("error"), 2000).show();
			}
		} catch (JSONException e) {
			Log.e("GoodsSimpleBean  ", e.getMessage());
		}
		return beanList;
	}

}
