/*
 * Dialog button handler that closes the whole KcRechargeAll activity through finish.
 */
package com.brasanix.recharge;

import android.content.DialogInterface;

final class FinishOnClickListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeAll activity;

  FinishOnClickListener(KcRechargeAll activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
