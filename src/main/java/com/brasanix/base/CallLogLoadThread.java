package com.brasanix.base;

import android.content.Context;
import android.net.Uri;

final class CallLogLoadThread extends Thread
{
    private final Context context;
    
    CallLogLoadThread(Context ctx)
    {
        this.context = ctx;
    }
    
    public final void run()
    {
        AppLog.info("KcCoreService", "KcCallLogManagement.callLogs.size()=" + KcCoreService.callLogGroups.size() + "KcCallLogManagement.callLogViewList.size()=" + KcCoreService.pendingContacts.size());
        
        if (KcCoreService.callLogGroups.size() == 0 && KcCoreService.pendingContacts.size() == 0)
        {
            String authority = SettingsStore.getString2(context, "DfineProjectAUTHORITY");
            Uri uri = Uri.parse("content://" + authority + "/phonecallhistory");
            KcCoreService.loadCallLog(context, uri);
        }
        
        KcCoreService.loadContactsIfNeeded(context);
    }
}
