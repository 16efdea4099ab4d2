/*
 * Orders contact search hits by match type, lowest first, then by match position, lowest first.
 */
package com.brasanix.view.adapter;

import com.brasanix.base.ContactItem;

import java.util.Comparator;

final class ContactComparator
  implements Comparator
{
  final ContactFilter filter;

  ContactComparator(ContactFilter paramContactFilter)
  {
    this.filter = paramContactFilter;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    ContactItem localContactItem1 = (ContactItem)first;
    ContactItem localContactItem2 = (ContactItem)second;
    // Match types are small integers, so the subtraction cannot overflow; e.g. types 1 and 3 give
    // -2. Equal types compare matchIndex by sign only, so index 4 against 0 returns 1.
    int i = localContactItem1.matchType - localContactItem2.matchType;
    if (i == 0)
    {
      int j = localContactItem1.matchIndex - localContactItem2.matchIndex;
      if (j == 0)
        i = 0;
      else if (j > 0)
        i = 1;
      else
        i = -1;
    }
    return i;
  }
}
