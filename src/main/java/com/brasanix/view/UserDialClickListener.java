/*
 * Click handler that turns the dial setting on: when the stored userDialValue flag reads false (an
 * absent key reads true), it updates the activity's selection to true and saves true, so later
 * clicks do nothing.
 */
package com.brasanix.view;

import android.view.View;

import com.brasanix.base.SettingsStore;

final class UserDialClickListener
  implements View.OnClickListener
{
  final KcDialSettingActivity activity;

  UserDialClickListener(KcDialSettingActivity paramKcDialSettingActivity)
  {
    this.activity = paramKcDialSettingActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!SettingsStore.getBoolean2(this.activity.mContext, "userDialValue", true))
    {
      this.activity.updateSelection(true);
      SettingsStore.putBoolean(this.activity.mContext, "userDialValue", true);
    }
  }
}
