package com.brasanix.base;

/**
 * 一条通知/公告 (内容提供者 notice 表的一行).
 */
public final class NoticeItem {
	/** 服务器的消息 id */
	public String messageId = "";
	/** 排序用的数字 id (= messageId) */
	public String noticeId = "";
	public String messageBody = "";
	/** "0" 公告, "1" 普通消息 */
	public String messageType = "";
	public String buttonText = "";
	public String link = "";
	public String linkType = "";
	public String title = "";
}
