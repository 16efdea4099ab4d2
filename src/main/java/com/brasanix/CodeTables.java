package com.brasanix;

/**
 * 拨号键盘的字母表.
 */
public final class CodeTables {
    /** 数字键 2-9 对应的字母, 下标为 数字 - '2'. */
    public static String[] letterGroups = { "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };
}
