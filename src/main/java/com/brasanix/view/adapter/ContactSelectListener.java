/*
 * Toggles a contact's selection in a picking list and reports the change to the adapter's handler,
 * with the contact's name, id and phone in the message bundle.
 */
package com.brasanix.view.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.brasanix.base.ContactItem;

final class ContactSelectListener
  implements View.OnClickListener
{
  final ContactsAdapter adapter;
  private final int position;
  private final ContactItem item;

  ContactSelectListener(ContactsAdapter paramContactsAdapter, int paramInt, ContactItem paramContactItem)
  {
    this.adapter = paramContactsAdapter;
    this.position = paramInt;
    this.item = paramContactItem;
  }

  @Override
  public final void onClick(View paramView)
  {
    // toggleItem flips the flag first, so selected below is the new state.
    this.adapter.toggleItem(this.item);
    if (this.item.selected)
    {
      Message localMessage2 = this.adapter.handler.obtainMessage();
      Bundle localBundle2 = new Bundle();
      localBundle2.putString("name", this.item.name);
      localBundle2.putString("_id", this.item.contactId);
      localBundle2.putString("phone", this.item.number);
      localMessage2.setData(localBundle2);
      // what is 12 after a select and 22 after a deselect; the bundle keys are the same in both
      // messages.
      localMessage2.what = 12;
      this.adapter.handler.sendMessage(localMessage2);
      return;
    }
    Message localMessage1 = this.adapter.handler.obtainMessage();
    Bundle localBundle1 = new Bundle();
    localBundle1.putString("name", this.item.name);
    localBundle1.putString("_id", this.item.contactId);
    localBundle1.putString("phone", this.item.number);
    localMessage1.setData(localBundle1);
    localMessage1.what = 22;
    this.adapter.handler.sendMessage(localMessage1);
  }
}
