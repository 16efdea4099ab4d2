/*
 * Acts on the choice made in the call log item menu: index 0 dials the matching call log entry,
 * and any other index asks KcCoreService to delete the call log for the number.
 */
package com.brasanix.view.adapter;

import android.content.DialogInterface;

import com.brasanix.base.CallLogGroup;
import com.brasanix.base.CallLogItem;
import com.brasanix.base.KcCoreService;
import com.brasanix.dial.CallDialer;

final class CallLogMenuListener
  implements DialogInterface.OnClickListener
{
  final CallLogAdapter adapter;
  private final String number;

  CallLogMenuListener(CallLogAdapter paramCallLogAdapter, String paramString)
  {
    this.adapter = paramCallLogAdapter;
    this.number = paramString;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt == 0)
    {
      // With a null number there is nothing to match, so dialing is skipped.
      if (this.number != null)
      {
        // The group of the long-pressed row: groups are kept one per number.
        for (Object localObject : KcCoreService.pendingContacts)
        {
          CallLogGroup localCallLogGroup = (CallLogGroup)localObject;
          CallLogItem localCallLogItem = localCallLogGroup.getFirstItem();
          // Only the first group whose first item has this number is dialed, using that item's
          // name and number and the group's name; when nothing matches, nothing happens.
          if ((localCallLogItem != null) && (this.number.equals(localCallLogItem.callNumber)))
          {
            CallDialer.dial(localCallLogItem.callName, localCallLogItem.callNumber, localCallLogGroup.getName(), this.adapter.context);
            break;
          }
        }
      }
      return;
    }
    KcCoreService.deleteCallLogByNumber(this.adapter.context, this.number);
  }
}
