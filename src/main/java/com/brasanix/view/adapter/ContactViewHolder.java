/*
 * Holds one contact row's view and finds each child by resource name the first time its getter is
 * called. It caches the child so later binds of the recycled row skip findViewById. Every lookup
 * resolves its id through ResourceLookup with the adapter's context. If the row lacks a child, its
 * getter returns null and repeats the lookup on each call.
 */
package com.brasanix.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ResourceLookup;

public final class ContactViewHolder
{
  private TextView nameView;
  private TextView namePyView;
  private LinearLayout numLocalLayout;
  private TextView numView;
  private TextView localView;
  private ImageView selectYesView;
  private LinearLayout selectLayout;
  final ContactsAdapter adapter;
  /**
   * The row this holder belongs to; every lookup searches only inside it.
   */
  private View itemView;

  public ContactViewHolder(ContactsAdapter paramContactsAdapter, View paramView)
  {
    this.adapter = paramContactsAdapter;
    this.itemView = paramView;
  }

  public final TextView getNameView()
  {
    // Every getter follows the same pattern: look the view up once, then return the cached view.
    if (this.nameView == null)
      this.nameView = ((TextView)this.itemView.findViewById(ResourceLookup.getIdRes(this.adapter.context, "contact_nameview")));
    return this.nameView;
  }

  public final TextView getNamePyView()
  {
    if (this.namePyView == null)
      this.namePyView = ((TextView)this.itemView.findViewById(ResourceLookup.getIdRes(this.adapter.context, "contact_namepyview")));
    return this.namePyView;
  }

  public final LinearLayout getNumLocalLayout()
  {
    if (this.numLocalLayout == null)
      this.numLocalLayout = ((LinearLayout)this.itemView.findViewById(ResourceLookup.getIdRes(this.adapter.context, "contact_num_local_layout")));
    return this.numLocalLayout;
  }

  public final TextView getNumView()
  {
    if (this.numView == null)
      this.numView = ((TextView)this.itemView.findViewById(ResourceLookup.getIdRes(this.adapter.context, "contact_num_view")));
    return this.numView;
  }

  public final TextView getLocalView()
  {
    if (this.localView == null)
      this.localView = ((TextView)this.itemView.findViewById(ResourceLookup.getIdRes(this.adapter.context, "contact_local_view")));
    return this.localView;
  }

  public final ImageView getSelectYesView()
  {
    if (this.selectYesView == null)
      this.selectYesView = ((ImageView)this.itemView.findViewById(ResourceLookup.getIdRes(this.adapter.context, "select_item_yes")));
    return this.selectYesView;
  }

  public final LinearLayout getSelectLayout()
  {
    if (this.selectLayout == null)
      this.selectLayout = ((LinearLayout)this.itemView.findViewById(ResourceLookup.getIdRes(this.adapter.context, "select_item_layout")));
    return this.selectLayout;
  }
}
