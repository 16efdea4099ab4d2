/*
 * Dials the number of a call log row when its more-info area is tapped, passing the row's display
 * name and the group's name.
 */
package com.brasanix.view.adapter;

import android.view.View;

import com.brasanix.base.AppConstants;
import com.brasanix.base.CallLogGroup;
import com.brasanix.base.KcCoreService;
import com.brasanix.dial.CallDialer;

final class CallLogPlayListener
  implements View.OnClickListener
{
  final CallLogAdapter adapter;
  private final String number;
  private final int position;
  private final String name;

  CallLogPlayListener(CallLogAdapter paramCallLogAdapter, String number, int paramInt, String name)
  {
    this.adapter = paramCallLogAdapter;
    this.number = number;
    this.position = paramInt;
    this.name = name;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.number != null)
    {
      // Set just before dialing; a null number leaves it unchanged.
      AppConstants.callSourceCode = 1027;
      // The group is fetched by the bound position at click time, so that index has to still be
      // valid in pendingContacts.
      String str = ((CallLogGroup)KcCoreService.pendingContacts.get(this.position)).getName();
      CallDialer.dial(this.name, this.number, str, this.adapter.context);
    }
  }
}
