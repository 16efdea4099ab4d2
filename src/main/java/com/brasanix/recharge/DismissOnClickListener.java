/*
 * Dialog button handler that only closes the dialog and leaves the KcRechargeAll screen open.
 */
package com.brasanix.recharge;

import android.content.DialogInterface;

final class DismissOnClickListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeAll activity;

  DismissOnClickListener(KcRechargeAll activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
