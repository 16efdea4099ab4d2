package com.brasanix.base;

import java.util.ArrayList;

/**
 * 通讯录中的一个联系人 (KcCoreService.contactGroups 的元素), 以及搜索时的匹配信息.
 */
public final class ContactItem extends ContactEntry {
	/** 显示名 */
	public String name = "";
	/** 通讯录 contact_id */
	public String contactId = "";
	/** 同 contactId */
	public String id = "";
	/** 第一个号码 */
	public String number = "";
	/** 全部号码 */
	public ArrayList<String> numbers = new ArrayList<String>();
	/** 第一个号码的归属地 */
	public String localName = "";
	// 拨号盘联想用的名称: 同 name / number / localName
	public String contactName = "";
	public String phoneNumber = "";
	public String remark = "";
	/** 每个号码的归属地, 与 numbers 对应 */
	public ArrayList<String> localNames = new ArrayList<String>();
	/** 全拼 (每个音节首字母大写), 如 ZhangSan */
	public String pinyin = "";
	/** 全拼对应的拨号键数字 */
	public String pinyinDigits = "";
	/** 拼音首字母, 如 ZS */
	public String initials = "";
	/** 首字母对应的拨号键数字 */
	public String initialsDigits = "";
	/** 索引字母 (A-Z 或 #) */
	public String indexLetter = "";

	// 搜索匹配用: 显示的拼音, 其首字母, 以及对应的数字键
	/** 搜索结果里显示的拼音 (= pinyin) */
	public String displayNameSource = "";
	/** 搜索结果里高亮的首字母 (= initials) */
	public String displayNameMatch = "";
	/** 首字母数字键 (= initialsDigits) */
	public String nameKey = "";
	/** 全拼数字键 (= pinyinDigits) */
	public String pinyinKey = "";
	/** 当前搜索的输入 */
	public String query = "";
	/** 匹配方式: 0 首字母全匹配, 1 首字母部分匹配, 2 全拼匹配, 3 号码匹配, -10 "添加联系人" 项 */
	public int matchType = 0;
	/** 匹配开始位置 */
	public int matchIndex = 0;
	/** 是否被勾选 (选择联系人界面) */
	public boolean selected = false;
}
