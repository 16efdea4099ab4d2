package com.brasanix.util.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON 数组，包装 org.json.JSONArray。
 */
public class ActionList {
	final JSONArray array;

	public ActionList() {
		array = new JSONArray();
	}

	public ActionList(String source) throws EventException {
		if (source == null) {
			throw new EventException("null json text");
		}
		try {
			array = new JSONArray(source);
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	ActionList(JSONArray array) {
		this.array = array;
	}

	public ActionList add(Object value) {
		array.put(JsonResponse.unwrap(value));
		return this;
	}

	public int size() {
		return array.length();
	}

	public int length() {
		return array.length();
	}

	public Object get(int index) throws EventException {
		try {
			return JsonResponse.wrap(array.get(index));
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	public JsonResponse getObject(int index) throws EventException {
		try {
			return new JsonResponse(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new EventException(e);
		}
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
