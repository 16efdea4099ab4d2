/*
 * Binds contact rows and picks its data source from KcContactsListActivity.isSearching, so that
 * flag has to be set before the list asks for counts and rows. Search results come from the
 * ContactFilter that getFilter returns. In search mode, real hits show the highlighted match with
 * their number and place; otherwise only the name is shown. The selectable flag picks the row
 * mode, and taps are handled either by ContactItemClickListener or by ContactSelectListener, which
 * reports to the given handler.
 */
package com.brasanix.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.ContactItem;
import com.brasanix.base.KcCoreService;
import com.brasanix.contacts.KcContactsListActivity;

/**
 * Contact list adapter with two sources: AppConstants.contactSearchResults in search mode and
 * KcCoreService.pendingItems otherwise. Both are shared lists and are read on every call.
 */
public final class ContactsAdapter extends BaseAdapter
  implements Filterable
{
  Context context = null;
  Handler handler;
  /**
   * When true, rows open details on tap and the check-mark area is hidden; when false, rows show
   * the check mark and a tap toggles selection.
   */
  private boolean selectable = true;

  public ContactsAdapter(Context paramContext, boolean paramBoolean, Handler paramHandler)
  {
    this.context = paramContext;
    this.handler = paramHandler;
    this.selectable = paramBoolean;
  }

  /**
   * Flips the selected flag and refreshes so the check mark redraws.
   */
  public final void toggleItem(ContactItem paramContactItem)
  {
    if (paramContactItem.selected)
      paramContactItem.selected = false;
    else
      paramContactItem.selected = true;
    notifyDataSetChanged();
  }

  /**
   * Sets the check mark of every contact; a selection screen calls it with false when it opens so
   * marks left from an earlier visit are cleared.
   */
  public final void setCheckable(boolean paramBoolean)
  {
    selectAll(paramBoolean);
  }

  public final void selectAll(boolean paramBoolean)
  {
    // Walks KcCoreService.contactGroups, casting each entry to ContactItem, and sets the flag
    // before refreshing the list.
    for (int i = 0; i < KcCoreService.contactGroups.size(); i++)
      ((ContactItem)KcCoreService.contactGroups.get(i)).selected = paramBoolean;
    notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    int i = 0;
    // A null source list counts as empty, so the list draws no rows.
    if (KcContactsListActivity.isSearching)
    {
      if (AppConstants.contactSearchResults != null)
        i = AppConstants.contactSearchResults.size();
    }
    else if (KcCoreService.pendingItems != null)
      i = KcCoreService.pendingItems.size();
    return i;
  }

  @Override
  public final Filter getFilter()
  {
    // A new filter is created on each call.
    return new ContactFilter(this);
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // No null check here; it relies on getCount having returned 0 for a null list.
    if (KcContactsListActivity.isSearching)
      return (ContactItem)AppConstants.contactSearchResults.get(paramInt);
    return (ContactItem)KcCoreService.pendingItems.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ContactViewHolder localContactViewHolder;
    // New rows get a holder in their tag; recycled rows reuse it along with its cached views.
    if (paramView == null)
    {
      paramView = ((Activity)this.context).getLayoutInflater().inflate(ResourceLookup.getLayoutRes(this.context, "kc_contact_list_item"), null);
      localContactViewHolder = new ContactViewHolder(this, paramView);
      paramView.setTag(localContactViewHolder);
    }
    else
    {
      localContactViewHolder = (ContactViewHolder)paramView.getTag();
    }
    ContactItem localContactItem = (ContactItem)getItem(paramInt);
    TextView localTextView1 = localContactViewHolder.getNameView();
    TextView localTextView2 = localContactViewHolder.getNamePyView();
    LinearLayout localLinearLayout = localContactViewHolder.getNumLocalLayout();
    TextView localTextView3 = localContactViewHolder.getNumView();
    TextView localTextView4 = localContactViewHolder.getLocalView();
    // Only the combination of selectable mode, no search and a null item hides the row's texts;
    // every other case binds the item.
    if ((this.selectable) && (!KcContactsListActivity.isSearching) && (localContactItem == null))
    {
      localTextView1.setVisibility(View.GONE);
      localTextView2.setVisibility(View.GONE);
      localLinearLayout.setVisibility(View.GONE);
    }
    else
    {
      localTextView1.setVisibility(View.VISIBLE);
      localTextView2.setVisibility(View.VISIBLE);
      localLinearLayout.setVisibility(View.VISIBLE);
      localTextView1.setText(localContactItem.name);
      // Highlighting is only for real search hits; placeholders and the plain list hide the pinyin
      // line and the number row. Types 0 and 1 highlight the name, type 2 highlights the pinyin
      // source against pinyinKey, and type 3 highlights the number.
      if ((localContactItem.matchType != -10) && (KcContactsListActivity.isSearching))
      {
        localTextView2.setVisibility(View.VISIBLE);
        localLinearLayout.setVisibility(View.VISIBLE);
        switch (localContactItem.matchType)
        {
        case 0:
        case 1:
          localTextView2.setText(AppUtil.highlightText(localContactItem.displayNameMatch, localContactItem.displayNameSource, localContactItem.query, localContactItem.nameKey, localContactItem.matchType));
          break;
        case 2:
          localTextView2.setText(AppUtil.highlightText(localContactItem.displayNameSource, null, localContactItem.query, localContactItem.pinyinKey, localContactItem.matchType));
          break;
        case 3:
          localTextView2.setText(AppUtil.highlightText(localContactItem.number, null, localContactItem.query, null, localContactItem.matchType));
          break;
        default:
          break;
        }
        localTextView3.setText(localContactItem.number);
        localTextView4.setText(localContactItem.localName);
      }
      else
      {
        localTextView2.setVisibility(View.GONE);
        localLinearLayout.setVisibility(View.GONE);
      }
      // Listeners are replaced on every bind so a recycled row acts on its current item.
      if (this.selectable)
      {
        localContactViewHolder.getSelectLayout().setVisibility(View.GONE);
        paramView.setOnClickListener(new ContactItemClickListener(this, localContactItem));
      }
      else
      {
        if (localContactItem.selected)
          localContactViewHolder.getSelectYesView().setVisibility(View.VISIBLE);
        else
          localContactViewHolder.getSelectYesView().setVisibility(View.GONE);
        localContactViewHolder.getSelectLayout().setVisibility(View.VISIBLE);
        paramView.setOnClickListener(new ContactSelectListener(this, paramInt, localContactItem));
      }
    }
    return paramView;
  }
}
