package com.brasanix.base;

import android.content.Context;
import android.content.Intent;

import java.util.List;

final class ContactListUpdater implements Runnable
{
    private final List list;
    private final Context context;
    
    ContactListUpdater(List list, Context ctx)
    {
        this.list = list;
        this.context = ctx;
    }
    
    public final void run()
    {
        KcCoreService.loadedItems.clear();
        
        for (int i = 0; i < list.size(); ++i)
        {
            ContactItem item = (ContactItem)list.get(i);
            KcCoreService.loadedItems.add(item.number);// 全部电话 (邀请全选按号码发短信)
        }
        
        KcCoreService.syncQueue.clear();
        
        for (int j = 0; j < list.size(); ++j)
        {
            ContactItem item = (ContactItem)list.get(j);
            KcCoreService.syncQueue.add(item.id);
        }
        
        Intent intent = new Intent();
        intent.setAction("contactphoneandiddataupdate");
        context.sendBroadcast(intent);
    }
}
