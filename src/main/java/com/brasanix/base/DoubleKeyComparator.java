/*
 * Orders Map.Entry objects in ascending order of their Double keys.
 */
package com.brasanix.base;

import java.util.Comparator;
import java.util.Map;

/** 
 * 按 Map.Entry 的 Double 类型 key 升序比较
 */
final class DoubleKeyComparator implements Comparator<Object> {

	public final int compare(final Object obj1,
			final Object obj2) {
		Map.Entry obj = (Map.Entry)obj1;
		Map.Entry entry = (Map.Entry)obj2;
	        Double key = (Double)obj.getKey();
	        Double entryKey = (Double)entry.getKey();
	        // The sign of the difference decides the result: keys 0.3 and 0.12 give 0.18, so 1.
	        Double grade = key-entryKey;
			return grade > 0 ? 1 : (grade == 0 ? 0 : -1);
	}
	
}
