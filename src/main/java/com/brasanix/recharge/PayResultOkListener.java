package com.brasanix.recharge;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK button of the payment-result dialog (Alipay / UnionPay): closes the recharge screen.
 */
final class PayResultOkListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;

  PayResultOkListener(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    activity.finish();
  }
}
