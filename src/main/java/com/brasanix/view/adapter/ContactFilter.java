/*
 * Runs the contact search against every item of KcCoreService.pendingItems and sorts the hits with
 * ContactComparator. When nothing matches, it returns two placeholder rows for adding a contact.
 * publishResults then refreshes the owning ContactsAdapter. Under Android's Filter contract,
 * performFiltering runs on a worker thread and publishResults on the UI thread. The query,
 * matchType and matchIndex are written onto the shared items themselves.
 */
package com.brasanix.view.adapter;

import android.widget.Filter;

import com.brasanix.base.AppConstants;
import com.brasanix.base.ContactItem;
import com.brasanix.base.KcCoreService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Matches pendingItems against the typed text and publishes the result into
 * AppConstants.contactSearchResults.
 */
final class ContactFilter extends Filter
{
  final ContactsAdapter adapter;

  ContactFilter(ContactsAdapter paramContactsAdapter)
  {
    this.adapter = paramContactsAdapter;
  }

  @Override
  protected final Filter.FilterResults performFiltering(CharSequence paramCharSequence)
  {
    Filter.FilterResults localFilterResults = new Filter.FilterResults();
    ArrayList localArrayList = new ArrayList();
    String str = paramCharSequence.toString();
    int k = KcCoreService.pendingItems.size();
    for (int m = 0; m < k; m++)
    {
      ContactItem localContactItem = (ContactItem)KcCoreService.pendingItems.get(m);
      // Every item gets the current query, which the row highlighting reads later.
      localContactItem.query = str;
      // Checks stop at the first that fits: exact name key is type 0, name-key substring is type 1
      // with the index of the first hit, pinyin key is type 2, and number substring is type 3.
      // With an empty query contains always succeeds, so every item lands in type 0 or 1 and the
      // pinyin branch, which reads the query's first char, is not reached.
      if ((localContactItem.nameKey.equals(str)) && (!localArrayList.contains(localContactItem)))
      {
        localContactItem.matchType = 0;
        localArrayList.add(localContactItem);
      }
      else if ((localContactItem.nameKey.contains(str)) && (!localArrayList.contains(localContactItem)))
      {
        localContactItem.matchType = 1;
        localContactItem.matchIndex = localContactItem.nameKey.indexOf(str);
        localArrayList.add(localContactItem);
      }
      else if ((localContactItem.pinyinKey.contains(str)) && (!localArrayList.contains(localContactItem)))
      {
        // A pinyin hit is kept only if some char of the name key equals the query's first char;
        // the contains check stops the same item from being added once per matching char.
        char[] arrayOfChar = localContactItem.nameKey.toCharArray();
        for (char c : arrayOfChar)
        {
          if ((c == str.toCharArray()[0]) && (!localArrayList.contains(localContactItem)))
          {
            localContactItem.matchType = 2;
            localContactItem.matchIndex = localContactItem.pinyinKey.indexOf(str);
            localArrayList.add(localContactItem);
          }
        }
      }
      else if ((localContactItem.number.contains(str)) && (!localArrayList.contains(localContactItem)))
      {
        localContactItem.matchType = 3;
        localArrayList.add(localContactItem);
      }
    }
    // Sorting happens before the placeholders are added, so they never take part in it.
    Collections.sort(localArrayList, new ContactComparator(this));
    // With no hits, two rows with matchType -10 carry the add texts and the query; the click
    // listeners use the query to prefill the phone number.
    if (localArrayList.size() <= 0)
    {
      ContactItem localContactItem2 = new ContactItem();
      localContactItem2.name = AppConstants.addContactText;
      localContactItem2.matchType = -10;
      localContactItem2.query = str;
      localArrayList.add(localContactItem2);
      ContactItem localContactItem1 = new ContactItem();
      localContactItem1.name = AppConstants.addToExistingContactText;
      localContactItem1.matchType = -10;
      localContactItem1.query = str;
      localArrayList.add(localContactItem1);
    }
    localFilterResults.values = localArrayList;
    localFilterResults.count = localArrayList.size();
    return localFilterResults;
  }

  @Override
  protected final void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
  {
    // The shared list is cleared even for a null or empty result, then filled, and the adapter is
    // told to redraw.
    AppConstants.contactSearchResults.clear();
    ArrayList localArrayList = (ArrayList)paramFilterResults.values;
    if ((localArrayList != null) && (localArrayList.size() > 0))
      AppConstants.contactSearchResults.addAll(localArrayList);
    this.adapter.notifyDataSetChanged();
  }
}
