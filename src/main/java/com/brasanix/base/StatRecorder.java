package com.brasanix.base;

/**
 * 操作统计入口, 同 AppConstants.recordStat.
 */
public final class StatRecorder {

	public static void recordStat(int flag, long value) {
		AppConstants.recordStat(flag, value);
	}
}
