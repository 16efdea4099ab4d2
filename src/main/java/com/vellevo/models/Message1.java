/*
 * Holds four string fields (image URL, title, date-time text and id) behind plain getters and
 * setters. Nothing is checked, converted or defaulted, so every field starts as null.
 */
package com.vellevo.models;

public class Message1 {
	private String _imgurl;
	private String _title;
	private String _datetime;
	private String _id;

	public String get_imgurl() {
		return _imgurl;
	}

	public void set_imgurl(String _imgurl) {
		this._imgurl = _imgurl;
	}

	public String get_title() {
		return _title;
	}

	public void set_title(String _title) {
		this._title = _title;
	}

	public String get_datetime() {
		return _datetime;
	}

	public void set_datetime(String _datetime) {
		this._datetime = _datetime;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

}
