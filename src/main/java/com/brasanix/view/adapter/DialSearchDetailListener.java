package com.brasanix.view.adapter;

import android.view.View;

import com.brasanix.base.ContactItem;

/**
 * 拨号盘联想行右侧的箭头: 打开该联系人的详情 (与点击行主体相同).
 */
final class DialSearchDetailListener
  implements View.OnClickListener
{
  final DialSearchAdapter adapter;
  private final ContactItem item;

  DialSearchDetailListener(DialSearchAdapter paramDialSearchAdapter, ContactItem paramContactItem)
  {
    this.adapter = paramDialSearchAdapter;
    this.item = paramContactItem;
  }

  @Override
  public final void onClick(View paramView)
  {
    new DialSearchClickListener(this.adapter, this.item).onClick(paramView);
  }
}
