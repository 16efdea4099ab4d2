package com.brasanix.view.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 拨号盘联想列表的一行 (kc_dia_contact_search).
 */
final class DialSearchViewHolder
{
  LinearLayout layoutInformation;
  LinearLayout layoutEnterDetail;
  TextView nameView;
  TextView namePyView;
  TextView numberView;
  TextView belongingView;
  final DialSearchAdapter adapter;

  private DialSearchViewHolder(DialSearchAdapter paramDialSearchAdapter)
  {
    this.adapter = paramDialSearchAdapter;
  }

  DialSearchViewHolder(DialSearchAdapter paramDialSearchAdapter, byte paramByte)
  {
    this(paramDialSearchAdapter);
  }
}
