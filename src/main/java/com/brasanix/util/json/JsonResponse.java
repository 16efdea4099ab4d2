package com.brasanix.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 对象（服务器返回的数据包），包装 org.json.JSONObject。
 * 取出的子对象/子数组分别包装为 JsonResponse / ActionList。
 */
public class JsonResponse {
	final JSONObject json;

	public JsonResponse() {
		json = new JSONObject();
	}

	public JsonResponse(String source) throws EventException {
		if (source == null) {
			throw new EventException("null json text");
		}
		try {
			json = new JSONObject(source);
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	JsonResponse(JSONObject json) {
		this.json = json;
	}

	/** 把 org.json 的值包装成本包的类型 */
	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new JsonResponse((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new ActionList((JSONArray) value);
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}

	/** 把本包的类型还原成 org.json 的值 */
	static Object unwrap(Object value) {
		if (value instanceof JsonResponse) {
			return ((JsonResponse) value).json;
		}
		if (value instanceof ActionList) {
			return ((ActionList) value).array;
		}
		return value;
	}

	public JsonResponse put(String key, Object value) throws EventException {
		try {
			json.put(key, unwrap(value));
		} catch (JSONException e) {
			throw new EventException(e);
		}
		return this;
	}

	public JsonResponse put(String key, int value) throws EventException {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new EventException(e);
		}
		return this;
	}

	public JsonResponse put(String key, long value) throws EventException {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new EventException(e);
		}
		return this;
	}

	public Object get(String key) throws EventException {
		try {
			return wrap(json.get(key));
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	/** 没有该字段时返回 null */
	public Object opt(String key) {
		return wrap(json.opt(key));
	}

	public String getString(String key) throws EventException {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	/** 同 getString */
	public String getStringField(String key) throws EventException {
		return getString(key);
	}

	public int getInt(String key) throws EventException {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	public boolean getBoolean(String key) throws EventException {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	public JsonResponse getObject(String key) throws EventException {
		try {
			return new JsonResponse(json.getJSONObject(key));
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	public ActionList getArray(String key) throws EventException {
		try {
			return new ActionList(json.getJSONArray(key));
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
