/*
 * Orders call log groups by how many items each holds, largest first.
 */
package com.brasanix.data;

import com.brasanix.base.CallLogGroup;

import java.util.Comparator;

final class CallLogCountComparator implements Comparator
{
  
	@Override
	public final int compare(Object o1, Object o2)
	{
		CallLogGroup callloggroup = (CallLogGroup)o1;
        CallLogGroup callloggroup1 = (CallLogGroup)o2;
        // Returning 1 when o1 has fewer items places it after o2; equal sizes give 0, so a stable
        // sort keeps their input order.
        if (callloggroup.getItems().size() < callloggroup1.getItems().size())
              return 1;
        return callloggroup.getItems().size() <= callloggroup1.getItems().size() ? 0 : -1;
    }

	
}
