package com.brasanix.base;

/**
 * 联系人列表中的一项: 只含排序用的索引字母 (A-Z 或 #).
 */
public class ContactEntry {
	/** 排序/索引字母 */
	public String sortKey = "";
}
