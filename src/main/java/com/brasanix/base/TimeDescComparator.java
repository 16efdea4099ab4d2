package com.brasanix.base;

import java.util.Comparator;

final class TimeDescComparator implements Comparator
{
    public final int compare(Object obj1, Object obj2)
    {
        CallLogItem a = (CallLogItem) obj1;
        CallLogItem b = (CallLogItem) obj2;
        return a.callTimestamp > b.callTimestamp ? -1 : (a.callTimestamp < b.callTimestamp ? 1 : 0);
    }
}
