/*
 * Orders call log groups by the timestamp of each group's first item, newest first, with equal
 * timestamps comparing as 0.
 */
package com.brasanix.data;

import com.brasanix.base.CallLogGroup;
import com.brasanix.base.CallLogItem;

import java.util.Comparator;

final class CallLogTimeComparator implements Comparator
{
  
	@Override
	public final int compare(Object o1, Object o2)
	{
		CallLogGroup callloggroup = (CallLogGroup)o1;
        CallLogGroup callloggroup1 = (CallLogGroup)o2;
        // Each group needs at least one item or get(0) throws; e.g. timestamps 100 and 200 return
        // 1, putting the 200 group first.
        if (((CallLogItem)callloggroup.getItems().get(0)).callTimestamp < ((CallLogItem)callloggroup1.getItems().get(0)).callTimestamp)
              return 1;
        return ((CallLogItem)callloggroup.getItems().get(0)).callTimestamp <= ((CallLogItem)callloggroup1.getItems().get(0)).callTimestamp ? 0 : -1;
    }

	
}
