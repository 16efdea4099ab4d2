/*
 * Handles a tap on a contact row. Placeholder rows (matchType -10) start the system contacts app
 * to insert a new contact or add to an existing one, with the query as the phone extra. Real
 * contacts open KcContactDetailsActivity with the contact id and either the full number list or
 * the single number.
 */
package com.brasanix.view.adapter;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.ContactItem;
import com.brasanix.contacts.KcContactDetailsActivity;

final class ContactItemClickListener
  implements View.OnClickListener
{
  final ContactsAdapter adapter;
  private final ContactItem item;

  ContactItemClickListener(ContactsAdapter paramContactsAdapter, ContactItem paramContactItem)
  {
    this.adapter = paramContactsAdapter;
    this.item = paramContactItem;
  }

  @Override
  public final void onClick(View paramView)
  {
    AppLog.info("dd", "contacts adapter");
    Intent localIntent;
    if (this.item.matchType == -10)
    {
      if (this.item.name.equals(AppConstants.addContactText))
      {
        localIntent = new Intent("android.intent.action.INSERT");
        localIntent.setData(ContactsContract.Contacts.CONTENT_URI);
        localIntent.putExtra("phone", this.item.query);
      }
      else
      {
        // A placeholder with any other name starts nothing.
        if (!this.item.name.equals(AppConstants.addToExistingContactText))
          return;
        localIntent = new Intent("android.intent.action.INSERT_OR_EDIT");
        // Contacts.CONTENT_ITEM_TYPE, the type the contacts app handles for INSERT_OR_EDIT
        localIntent.setType("vnd.android.cursor.item/contact");
        localIntent.putExtra("phone", this.item.query);
      }
    }
    else
    {
      localIntent = new Intent(this.adapter.context, KcContactDetailsActivity.class);
      localIntent.putExtra("CONTACTDETAILS", true);
      localIntent.putExtra("CONTACTID", this.item.contactId);
      // Several numbers go as the NUMS and LOCALS lists, and a single number goes as NUM and
      // LOCAL, so the extra keys differ between the two cases.
      if (this.item.numbers.size() > 1)
      {
        localIntent.putExtra("NUMS", this.item.numbers);
        localIntent.putExtra("NAME", this.item.name);
        localIntent.putExtra("LOCALS", this.item.localNames);
      }
      else
      {
        localIntent.putExtra("NUM", this.item.number);
        localIntent.putExtra("NAME", this.item.name);
        localIntent.putExtra("LOCAL", this.item.localName);
      }
    }
    this.adapter.context.startActivity(localIntent);
  }
}
