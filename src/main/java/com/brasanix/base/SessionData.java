package com.brasanix.base;

/**
 * 会话内的统计记录入口.
 */
public final class SessionData {

	/** 记录一次操作统计, 同 AppConstants.recordStat */
	public static void recordStat(int flag, Long value) {
		AppConstants.recordStat(flag, value == null ? System.currentTimeMillis() / 1000 : value.longValue());
	}
}
