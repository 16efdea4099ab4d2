/*
 * Shows call log groups from the shared KcCoreService.pendingContacts list, one row per
 * CallLogGroup. getView takes the type, name, number and time from the group's first item and
 * reuses rows through a CallLogViewHolder kept in the view tag. On every bind it attaches new
 * listeners to the row. Those listeners call back into openDetails and showItemMenu or dial
 * directly, using this adapter's context. Count and items are read from the shared list on each
 * call, so changes to that list have to be followed by notifyDataSetChanged before the list asks
 * for rows again.
 */
package com.brasanix.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.ResourceLookup;
import com.brasanix.base.CallLogGroup;
import com.brasanix.base.CallLogItem;
import com.brasanix.base.KcCoreService;
import com.brasanix.contacts.KcContactDetailsActivity;

public final class CallLogAdapter extends BaseAdapter
{
  /**
   * Package-visible so the listener classes can start activities, build the menu dialog and dial
   * with it.
   */
  Context context = null;
  private LayoutInflater inflater = null;

  public CallLogAdapter(Context paramContext)
  {
    this.inflater = LayoutInflater.from(paramContext);
    this.context = paramContext;
  }

  /**
   * Opens the details screen for a row: POSITION is the index into pendingContacts, and
   * CONTACTDETAILS is false here, where the contact listeners pass true.
   */
  public final void openDetails(int paramInt)
  {
    Intent localIntent = new Intent(this.context, KcContactDetailsActivity.class);
    localIntent.putExtra("POSITION", paramInt);
    localIntent.putExtra("CONTACTDETAILS", false);
    this.context.startActivity(localIntent);
  }

  /**
   * number is the number passed to the menu listener and title is the dialog title.
   * Item order matters: the listener dials on index 0 and deletes on any other index.
   */
  public final void showItemMenu(String number, String title)
  {
    String[] arrayOfString = { "呼叫联系人", "删除该记录" };
    // The number may be null; the menu listener then skips dialing but still hands null to the
    // delete call.
    new AlertDialog.Builder(this.context).setIcon(android.R.drawable.sym_action_call).setTitle(title).setItems(arrayOfString, new CallLogMenuListener(this, number)).create().show();
  }

  @Override
  public final int getCount()
  {
    return KcCoreService.pendingContacts.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return KcCoreService.pendingContacts.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // The row position doubles as the id, so ids change whenever the list changes.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // The cast assumes every entry of pendingContacts is a CallLogGroup.
    CallLogGroup localCallLogGroup = (CallLogGroup)KcCoreService.pendingContacts.get(paramInt);
    CallLogItem localCallLogItem = localCallLogGroup.getFirstItem();
    String str1 = localCallLogGroup.getName();
    int i = localCallLogGroup.getItems().size();
    // The type defaults to "1", so a group with no first item is drawn with the incall icon and
    // color and null texts.
    String str2 = "1";
    String str3 = null;
    String str4 = null;
    String str5 = null;
    CallLogViewHolder localCallLogViewHolder;
    if (localCallLogItem != null)
    {
      str2 = localCallLogItem.callType;
      str5 = localCallLogItem.callName;
      str4 = localCallLogItem.callNumber;
      str3 = AppUtil.formatDate(Long.valueOf(localCallLogItem.callTimestamp));
      // Unnamed calls fall back to the number as the title, e.g. callName "" and callNumber
      // "5551234" gives the title "5551234".
      if ((str5 == null) || (str5.length() == 0))
        str5 = str4;
    }
    // A null convertView means a new row: inflate it and find every child once; recycled rows get
    // their holder back from the tag.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(ResourceLookup.getLayoutRes(this.context, "kc_calllog_list_item"), null);
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
      paramView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      localCallLogViewHolder = new CallLogViewHolder(this, (byte)0);
      localCallLogViewHolder.textLayout = ((LinearLayout)paramView.findViewById(ResourceLookup.getIdRes(this.context, "prog_list_text")));
      localCallLogViewHolder.moreInfoLayout = ((LinearLayout)paramView.findViewById(ResourceLookup.getIdRes(this.context, "prog_more_info")));
      localCallLogViewHolder.icon = ((ImageView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "prog_list_icon")));
      localCallLogViewHolder.title = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "prog_list_title")));
      localCallLogViewHolder.times = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "calllog_times")));
      localCallLogViewHolder.content = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "prog_list_content")));
      localCallLogViewHolder.contentLocal = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "prog_list_content_local")));
      localCallLogViewHolder.buttonIcon = ((ImageView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "prog_list_button")));
      localCallLogViewHolder.moreInfoText = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "more_info_text")));
      localCallLogViewHolder.moreInfoIcon = ((ImageView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "more_info_icon")));
    }
    else
    {
      localCallLogViewHolder = (CallLogViewHolder)paramView.getTag();
    }
    localCallLogViewHolder.icon.setVisibility(View.VISIBLE);
    // The call type picks the icon and the title color: "1" gives incall, "2" gives tocall, and
    // any other value gives noincall.
    if ("1".equals(str2))
    {
      localCallLogViewHolder.icon.setImageResource(ResourceLookup.getDrawableRes(this.context, "incall"));
      localCallLogViewHolder.title.setTextColor(this.context.getResources().getColor(ResourceLookup.getColorRes(this.context, "calllog_incall_color")));
    }
    else if ("2".equals(str2))
    {
      localCallLogViewHolder.icon.setImageResource(ResourceLookup.getDrawableRes(this.context, "tocall"));
      localCallLogViewHolder.title.setTextColor(this.context.getResources().getColor(ResourceLookup.getColorRes(this.context, "calllog_tocall_color")));
    }
    else
    {
      // any other type, "3" included, is shown as a missed call
      "3".equals(str2);
      localCallLogViewHolder.icon.setImageResource(ResourceLookup.getDrawableRes(this.context, "noincall"));
      localCallLogViewHolder.title.setTextColor(this.context.getResources().getColor(ResourceLookup.getColorRes(this.context, "calllog_nocall_color")));
    }
    localCallLogViewHolder.title.setText(str5);
    localCallLogViewHolder.title.setVisibility(View.VISIBLE);
    localCallLogViewHolder.content.setVisibility(View.VISIBLE);
    localCallLogViewHolder.content.setText(str4);
    // Hides the number line when it would repeat the title, which happens whenever the name was
    // empty and fell back to the number; two nulls also count as equal.
    if ((str5 == null) ? (str4 == null) : str5.equals(str4))
      localCallLogViewHolder.content.setVisibility(View.GONE);
    localCallLogViewHolder.contentLocal.setVisibility(View.VISIBLE);
    // The group size is shown only when the group holds more than one call, e.g. 3 items gives "
    // (3)". A single call hides the view so a recycled row does not keep an old count.
    if (i > 1)
    {
      localCallLogViewHolder.times.setText(" (" + i + ")");
      localCallLogViewHolder.times.setVisibility(View.VISIBLE);
    }
    else
    {
      localCallLogViewHolder.times.setVisibility(View.GONE);
    }
    localCallLogViewHolder.contentLocal.setText(str1);
    localCallLogViewHolder.moreInfoText.setVisibility(View.VISIBLE);
    localCallLogViewHolder.moreInfoText.setText(str3);
    localCallLogViewHolder.moreInfoIcon.setVisibility(View.INVISIBLE);
    localCallLogViewHolder.buttonIcon.setVisibility(View.VISIBLE);
    localCallLogViewHolder.buttonIcon.setPadding(0, 0, 5, 0);
    // New listeners are bound on every call because a recycled row now shows another position;
    // each one captures the number, the display name and the position of this bind.
    localCallLogViewHolder.moreInfoLayout.setOnClickListener(new CallLogPlayListener(this, str4, paramInt, str5));
    localCallLogViewHolder.textLayout.setOnClickListener(new CallLogDetailListener(this, paramInt));
    localCallLogViewHolder.textLayout.setOnLongClickListener(new CallLogLongClickListener(this, str4, str5));
    // The tag is set for new and recycled rows alike so the next getView finds the holder.
    paramView.setTag(localCallLogViewHolder);
    return paramView;
  }
}
