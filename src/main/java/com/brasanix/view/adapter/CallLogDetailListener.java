/*
 * Click handler for the text area of a call log row; it opens the details screen for the position
 * captured when the row was bound.
 */
package com.brasanix.view.adapter;

import android.view.View;

final class CallLogDetailListener
  implements View.OnClickListener
{
  final CallLogAdapter adapter;
  private final int position;

  CallLogDetailListener(CallLogAdapter paramCallLogAdapter, int paramInt)
  {
    this.adapter = paramCallLogAdapter;
    this.position = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.adapter.openDetails(this.position);
  }
}
