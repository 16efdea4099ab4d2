/*
 * Orders notices so that type "0" comes before type "1", and within the same type by numeric
 * noticeId from high to low. Every comparison is logged.
 */
package com.brasanix.base;

import java.util.Comparator;

// 比较器，同类按 notice_id 从高到低排序
final class NoticeComparator implements Comparator<NoticeItem> {
    private static int compareNotices(final NoticeItem object1, final NoticeItem object2) {

        AppLog.info("KcCoreService", "object1.messagetype=" + object1.messageType + "object2.messagetype="
                        + object2.messageType + "object1.notice_id=" + object1.noticeId + "object2.notice_id="
                        + object2.noticeId);

        // Same types compare by id; for mixed types, whichever side is "0" goes first, and types
        // other than "0" and "1" compare equal to each other.
        try {
            if (object1.messageType.equals("0") && object2.messageType.equals("0")) {
                // Example: two type "0" notices with ids "12" and "7" give -1, so 12 sorts first.
                if (Integer.parseInt(object1.noticeId) > Integer.parseInt(object2.noticeId))
                    return -1;
                else if (Integer.parseInt(object1.noticeId) < Integer.parseInt(object2.noticeId))
                    return 1;
                else
                    return 0;
            } else if (object1.messageType.equals("1") && object2.messageType.equals("1")) {
                if (Integer.parseInt(object1.noticeId) > Integer.parseInt(object2.noticeId))
                    return -1;
                else if (Integer.parseInt(object1.noticeId) < Integer.parseInt(object2.noticeId))
                    return 1;
                else
                    return 0;
            } else {
                // 把公告放在前面 便于显示
                if (object1.messageType.equals("0"))
                    return -1;
                else if (object2.messageType.equals("0"))
                    return 1;
                else
                    return 0;
            }
        } catch (NumberFormatException e) {
            // A noticeId that is not an integer ends up here, and the pair then compares as equal
            // through the return below.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final int compare(final NoticeItem object1, final NoticeItem object2) {
        return compareNotices(object1, object2);
    }
}
