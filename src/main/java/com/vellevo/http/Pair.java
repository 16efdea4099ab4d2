package com.vellevo.http;

import org.apache.http.message.BasicNameValuePair;

public class Pair extends BasicNameValuePair{

	/**
	 * 参数对
	 * @param name 名
	 * @param value 值
	 */
	public Pair(String name, String value) {
		super(name, value);
	}

}
