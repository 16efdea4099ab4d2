/*
 * When a spinner item is picked in KcRechargeAll, copies the price, goods type and quantity from
 * column position of defaultGoodsTable into the activity, and stores price times quantity in
 * totalAmount.
 */
package com.brasanix.recharge;

import android.view.View;
import android.widget.AdapterView;

final class DenominationSelectListener
  implements AdapterView.OnItemSelectedListener
{
  final KcRechargeAll activity;

  DenominationSelectListener(KcRechargeAll activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    if (!activity.payKind.equals("701") && !activity.payKind.equals("702"))
      activity.payKind.equals("703");
    activity.selectedPrice = activity.defaultGoodsTable[1][position];
    activity.goodsType = activity.defaultGoodsTable[4][position];
    activity.buyNum = activity.defaultGoodsTable[2][position];
    // Both strings must parse as integers or parseInt throws NumberFormatException; e.g. price
    // "50" and count "2" give 100.
    activity.totalAmount = (Integer.parseInt(activity.selectedPrice) * Integer.parseInt(activity.buyNum));
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
