package com.brasanix.view.adapter;

import android.widget.Filter;

import com.brasanix.base.AppConstants;
import com.brasanix.base.ContactItem;
import com.brasanix.base.KcCoreService;
import com.brasanix.view.KcDialActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 拨号盘联想: 用输入的数字匹配通讯录 (KcCoreService.pendingItems), 结果放进 AppConstants.dialSearchResults.
 * 匹配顺序与联系人搜索 (ContactFilter) 相同: 0 首字母数字键全匹配, 1 首字母部分匹配, 2 全拼匹配,
 * 3 号码匹配; 没有结果时给出 "添加联系人" / "添加到已有联系人" 两行 (matchType -10).
 */
final class DialSearchFilter extends Filter
{
  final DialSearchAdapter adapter;

  DialSearchFilter(DialSearchAdapter paramDialSearchAdapter)
  {
    this.adapter = paramDialSearchAdapter;
  }

  @Override
  protected final Filter.FilterResults performFiltering(CharSequence paramCharSequence)
  {
    Filter.FilterResults localFilterResults = new Filter.FilterResults();
    ArrayList localArrayList = new ArrayList();
    String str = paramCharSequence.toString();
    ArrayList localItems = new ArrayList(KcCoreService.pendingItems);
    for (int m = 0; m < localItems.size(); m++)
    {
      ContactItem localContactItem = (ContactItem)localItems.get(m);
      localContactItem.query = str;
      if (localContactItem.nameKey.equals(str))
      {
        localContactItem.matchType = 0;
        localContactItem.matchIndex = 0;
        localArrayList.add(localContactItem);
      }
      else if (localContactItem.nameKey.contains(str))
      {
        localContactItem.matchType = 1;
        localContactItem.matchIndex = localContactItem.nameKey.indexOf(str);
        localArrayList.add(localContactItem);
      }
      else if ((localContactItem.pinyinKey.contains(str)) && (localContactItem.nameKey.indexOf(str.charAt(0)) >= 0))
      {
        // 全拼匹配还要求输入的第一个数字出现在首字母数字键中
        localContactItem.matchType = 2;
        localContactItem.matchIndex = localContactItem.pinyinKey.indexOf(str);
        localArrayList.add(localContactItem);
      }
      else if (localContactItem.number.contains(str))
      {
        localContactItem.matchType = 3;
        localContactItem.matchIndex = localContactItem.number.indexOf(str);
        localArrayList.add(localContactItem);
      }
    }
    Collections.sort(localArrayList, new ContactComparator(null));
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
    AppConstants.dialSearchResults.clear();
    ArrayList localArrayList = (ArrayList)paramFilterResults.values;
    // 结果回来前输入框已被清空时不再显示
    if ((KcDialActivity.isSearchMode) && (localArrayList != null))
      AppConstants.dialSearchResults.addAll(localArrayList);
    this.adapter.notifyDataSetChanged();
  }
}
