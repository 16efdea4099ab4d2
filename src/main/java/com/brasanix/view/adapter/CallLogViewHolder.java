/*
 * Caches the child views of one call log row. CallLogAdapter.getView fills the fields once per
 * inflated row and keeps the holder in the row's tag for reuse.
 */
package com.brasanix.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CallLogViewHolder
{
  ImageView buttonIcon;
  TextView content;
  TextView contentLocal;
  ImageView icon;
  LinearLayout moreInfoLayout;
  TextView moreInfoText;
  TextView times;
  TextView title;
  LinearLayout textLayout;
  ImageView moreInfoIcon;
  final CallLogAdapter adapter;

  private CallLogViewHolder(CallLogAdapter paramCallLogAdapter)
  {
    this.adapter = paramCallLogAdapter;
  }

  /**
   * Takes an extra byte parameter and only delegates to the private constructor.
   */
  CallLogViewHolder(CallLogAdapter paramCallLogAdapter, byte paramByte)
  {
    this(paramCallLogAdapter);
  }
}
