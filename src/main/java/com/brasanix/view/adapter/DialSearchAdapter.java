/*
 * Shows contact matches for the dial pad: getCount and getItem read the shared
 * AppConstants.dialSearchResults, and getView draws each ContactItem according to the matchType
 * the search set. Filtering is handed to DialSearchFilter through getFilter. Each bind attaches
 * one click listener to the row body and one to the detail area, and both hold the bound item.
 */
package com.brasanix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.brasanix.base.AppLog;
import com.brasanix.base.ContactItem;
import com.brasanix.base.SdkAdapter;
import com.brasanix.base.ToastHelper;
import com.brasanix.view.KcDialActivity;

/**
 * Results list for searching from the dial pad, backed by AppConstants.dialSearchResults. Rows are shown
 * only while KcDialActivity.isSearchMode is set.
 */
public final class DialSearchAdapter extends BaseAdapter
  implements Filterable
{
  private LayoutInflater inflater = null;
  Context context = null;
  ToastHelper contactHelper = null;
  public SdkAdapter dataManager = SdkAdapter.create();

  public DialSearchAdapter(Context paramContext)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(paramContext);
    this.contactHelper = new ToastHelper(paramContext);
  }

  @Override
  public final int getCount()
  {
    int i = 0;
    // Zero outside search mode or with no result list, so the list asks for no rows then.
    if ((KcDialActivity.isSearchMode) && (AppConstants.dialSearchResults != null))
      i = AppConstants.dialSearchResults.size();
    return i;
  }

  @Override
  public final Filter getFilter()
  {
    return new DialSearchFilter(this);
  }

  @Override
  public final Object getItem(int paramInt)
  {
    if (KcDialActivity.isSearchMode)
      return AppConstants.dialSearchResults.get(paramInt);
    // Returned outside search mode; getView casts every item to ContactItem, so this relies on
    // getCount having reported zero so that no row is requested.
    return Integer.valueOf(0);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    AppLog.info("dd", "position=" + paramInt);
    ContactItem localContactItem = (ContactItem)getItem(paramInt);
    DialSearchViewHolder localDialSearchViewHolder;
    // On first use of a row, inflate it, find the six views once and store the holder in the tag;
    // recycled rows take the holder back.
    if (paramView == null)
    {
      localDialSearchViewHolder = new DialSearchViewHolder(this, (byte)0);
      paramView = this.inflater.inflate(ResourceLookup.getLayoutRes(this.context, "kc_dia_contact_search"), null);
      localDialSearchViewHolder.layoutInformation = ((LinearLayout)paramView.findViewById(ResourceLookup.getIdRes(this.context, "layout_information")));
      localDialSearchViewHolder.layoutEnterDetail = ((LinearLayout)paramView.findViewById(ResourceLookup.getIdRes(this.context, "layout_enter_detail")));
      localDialSearchViewHolder.nameView = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "search_name_textview")));
      localDialSearchViewHolder.namePyView = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "search_namepy_textview")));
      localDialSearchViewHolder.numberView = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "search_number_textview")));
      localDialSearchViewHolder.belongingView = ((TextView)paramView.findViewById(ResourceLookup.getIdRes(this.context, "search_belongingto_textview")));
      paramView.setTag(localDialSearchViewHolder);
    }
    else
    {
      localDialSearchViewHolder = (DialSearchViewHolder)paramView.getTag();
    }
    // matchType chooses what the row shows. Each case sets the visibility of the views it uses,
    // because a row hidden down to its name in one bind can be recycled for a real hit in the
    // next. A type that reaches default keeps whatever the recycled row showed.
    switch (localContactItem.matchType)
    {
    // Placeholder (-10): only the name line, which holds the add text, stays; the pinyin, place
    // and number views and the detail area are hidden.
    case -10:
      localDialSearchViewHolder.nameView.setText(localContactItem.name);
      localDialSearchViewHolder.namePyView.setVisibility(View.GONE);
      localDialSearchViewHolder.belongingView.setVisibility(View.GONE);
      localDialSearchViewHolder.numberView.setVisibility(View.GONE);
      localDialSearchViewHolder.layoutEnterDetail.setVisibility(View.GONE);
      break;
    // Name hits highlight the matched name over displayNameSource using nameKey.
    case 0:
    case 1:
      localDialSearchViewHolder.nameView.setText(localContactItem.name);
      localDialSearchViewHolder.namePyView.setText(AppUtil.highlightText(localContactItem.displayNameMatch, localContactItem.displayNameSource, localContactItem.query, localContactItem.nameKey, localContactItem.matchType));
      localDialSearchViewHolder.numberView.setText(localContactItem.number);
      localDialSearchViewHolder.belongingView.setText(localContactItem.localName);
      localDialSearchViewHolder.layoutEnterDetail.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.namePyView.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.belongingView.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.numberView.setVisibility(View.VISIBLE);
      break;
    // A pinyin hit highlights displayNameSource against pinyinKey.
    case 2:
      localDialSearchViewHolder.nameView.setText(localContactItem.name);
      localDialSearchViewHolder.namePyView.setText(AppUtil.highlightText(localContactItem.displayNameSource, null, localContactItem.query, localContactItem.pinyinKey, localContactItem.matchType));
      localDialSearchViewHolder.numberView.setText(localContactItem.number);
      localDialSearchViewHolder.belongingView.setText(localContactItem.localName);
      localDialSearchViewHolder.layoutEnterDetail.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.namePyView.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.belongingView.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.numberView.setVisibility(View.VISIBLE);
      break;
    // A number hit shows the plain display name on the pinyin line, and the number line carries
    // the highlight.
    case 3:
      localDialSearchViewHolder.nameView.setText(localContactItem.name);
      localDialSearchViewHolder.namePyView.setText(localContactItem.displayNameSource);
      localDialSearchViewHolder.numberView.setText(AppUtil.highlightText(localContactItem.number, null, localContactItem.query, null, localContactItem.matchType));
      localDialSearchViewHolder.belongingView.setText(localContactItem.localName);
      localDialSearchViewHolder.layoutEnterDetail.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.namePyView.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.belongingView.setVisibility(View.VISIBLE);
      localDialSearchViewHolder.numberView.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }
    // Listeners are rebound each time so a recycled row acts on the item it now shows.
    localDialSearchViewHolder.layoutInformation.setOnClickListener(new DialSearchClickListener(this, localContactItem));
    localDialSearchViewHolder.layoutEnterDetail.setOnClickListener(new DialSearchDetailListener(this, localContactItem));
    return paramView;
  }
}
