/*
 * Long-click handler for a call log row that opens the call/delete menu, with the row's number and
 * its display name as the title.
 */
package com.brasanix.view.adapter;

import android.view.View;

final class CallLogLongClickListener
  implements View.OnLongClickListener
{
  final CallLogAdapter adapter;
  private final String number;
  private final String name;

  CallLogLongClickListener(CallLogAdapter paramCallLogAdapter, String number, String name)
  {
    this.adapter = paramCallLogAdapter;
    this.number = number;
    this.name = name;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    this.adapter.showItemMenu(this.number, this.name);
    // Returning true consumes the long press, so no click follows it.
    return true;
  }
}
