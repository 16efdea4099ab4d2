/*
 * Validates the card number and password on KcRechargeAll and, when they pass, shows a progress
 * dialog and calls startRecharge. The first failing check shows a toast and stops. The checks run
 * in order: a minimum length of 5 for both fields, then exact lengths that depend on payKind, then
 * a non-empty money value copied from selectedPrice.
 */
package com.brasanix.recharge;

import android.view.View;
import android.widget.EditText;

import com.brasanix.ResourceLookup;

final class SubmitClickListener2
implements View.OnClickListener
{
  final KcRechargeAll activity;

  SubmitClickListener2(KcRechargeAll activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    activity.money = activity.selectedPrice;
    activity.cardNo = ((EditText)activity.findViewById(ResourceLookup.getIdRes(activity.mContext, "InputSerialField"))).getText().toString();
    activity.cardPwd = ((EditText)activity.findViewById(ResourceLookup.getIdRes(activity.mContext, "InputPwdField"))).getText().toString();
    // For "708" the card number is fixed at "123456", so it passes the length-5 check and only the
    // password is checked further.
    if (activity.payKind.equals("708"))
      activity.cardNo = "123456";
    else
      activity.cardNo = activity.serialEditText.getText().toString().replaceAll(" ", "");
    activity.cardPwd = activity.pwdEditText.getText().toString().replaceAll(" ", "");
    // Spaces were stripped above, so "1234 5" counts as 5 characters and passes.
    if ((activity.cardNo == null) || (activity.cardNo.length() < 5))
    {
      activity.mToast.show("请输入充值卡号 ");
      return;
    }
    if ((activity.cardPwd == null) || (activity.cardPwd.length() < 5))
    {
      activity.mToast.show("请输入充值卡密码 ");
      return;
    }
    if ((activity.money != null) && (activity.money.length() > 0))
    {
      if (activity.payKind.equals("701"))
      {
        // For "701" the serial may have 10, 16 or 17 characters and the password 8, 17, 18 or 21.
        if ((activity.cardNo.length() != 16) && (activity.cardNo.length() != 10) && (activity.cardNo.length() != 17))
        {
        	activity.mToast.show("充值卡序列号位数不对，请输入正确的充值卡序列号！");
          return;
        }
        if ((activity.cardPwd.length() != 8) && (activity.cardPwd.length() != 17) && (activity.cardPwd.length() != 18) && (activity.cardPwd.length() != 21))
        {
        	activity.mToast.show("充值卡密码位数不对，请输入正确的充值卡密码！ ");
          return;
        }
      }
      else if (activity.payKind.equals("702"))
      {
        if (activity.cardNo.length() != 15)
        {
        	activity.mToast.show("充值卡序列号位数不对，请输入正确的充值卡序列号！ ");
          return;
        }
        if (activity.cardPwd.length() != 19)
        {
        	activity.mToast.show("充值卡密码位数不对，请输入正确的充值卡密码！ ");
          return;
        }
      }
      else if (activity.payKind.equals("703"))
      {
        if (activity.cardNo.length() != 19)
        {
        	activity.mToast.show("充值卡序列号位数不对，请输入正确的充值卡序列号！ ");
          return;
        }
        if (activity.cardPwd.length() != 18)
        {
        	activity.mToast.show("充值卡密码位数不对，请输入正确的充值卡密码！ ");
          return;
        }
      }
      else if ((activity.payKind.equals("708")) && 
        (activity.cardPwd.length() < 12))
      {
    	  // For "708" the password needs at least 12 characters, and any other pay kind skips the
    	  // length rules entirely.
    	  activity.mToast.show("充值卡密码位数不对，请输入正确的充值卡密码！");
        return;
      }
      activity.loadProgressDialog("正在充值,请稍候...");
      activity.startRecharge();
      return;
    }
    // Reached only when money is null or empty, after both card fields have passed.
    activity.mToast.show("请输入金额 ");
  }
}
