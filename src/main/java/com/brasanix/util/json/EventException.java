package com.brasanix.util.json;

/**
 * 解析或读取 JSON 数据出错时抛出的异常（对应 org.json.JSONException）。
 */
public class EventException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EventException(String message) {
		super(message);
	}

	public EventException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
