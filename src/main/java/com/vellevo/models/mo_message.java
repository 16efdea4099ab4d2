package com.vellevo.models;

/**
 * 一条聊天消息; type "1" = 我发出的, "2" = 收到的。
 */
public class mo_message {
	private String message;
	private String from_name;
	private String time;
	private String type;

	public String getMessage() {
		return message == null ? "" : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFrom_name() {
		return from_name == null ? "" : from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getTime() {
		return time == null ? "" : time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}


}
