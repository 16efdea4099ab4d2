/*
 * Handles a tap on a dial search row: placeholder rows (matchType -10) hand the typed query to
 * AppUtil to add a new contact or add it to an existing one, and real contacts open
 * KcContactDetailsActivity with the same extras the contacts list sends.
 */
package com.brasanix.view.adapter;

import android.content.Intent;
import android.view.View;

import com.brasanix.AppUtil;
import com.brasanix.base.AppConstants;
import com.brasanix.base.ContactItem;
import com.brasanix.contacts.KcContactDetailsActivity;

final class DialSearchClickListener
  implements View.OnClickListener
{
  final DialSearchAdapter adapter;
  private final ContactItem item;

  DialSearchClickListener(DialSearchAdapter paramDialSearchAdapter, ContactItem paramContactItem)
  {
    this.adapter = paramDialSearchAdapter;
    this.item = paramContactItem;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.item.matchType == -10)
    {
      // A placeholder with any other name is ignored.
      if (this.item.name.equals(AppConstants.addContactText))
        AppUtil.insertContact(this.adapter.context, this.item.query);
      else if (this.item.name.equals(AppConstants.addToExistingContactText))
        AppUtil.insertOrEditContact(this.adapter.context, this.item.query);
    }
    else
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this.adapter.context, KcContactDetailsActivity.class);
      localIntent.putExtra("CONTACTID", this.item.contactId);
      localIntent.putExtra("CONTACTDETAILS", true);
      // More than one number sends the NUMS and LOCALS lists; otherwise NUM and LOCAL carry the
      // single number, with NAME in both cases.
      if (this.item.numbers.size() > 1)
      {
        localIntent.putExtra("NUMS", this.item.numbers);
        localIntent.putExtra("LOCALS", this.item.localNames);
        localIntent.putExtra("NAME", this.item.name);
      }
      else
      {
        localIntent.putExtra("NUM", this.item.number);
        localIntent.putExtra("LOCAL", this.item.localName);
        localIntent.putExtra("NAME", this.item.name);
      }
      this.adapter.context.startActivity(localIntent);
    }
  }
}
