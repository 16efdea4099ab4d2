package com.brasanix.base;

import android.content.Context;

final class SysCallLogLoadThread extends Thread
{
    private final Context context;
    
    SysCallLogLoadThread(Context ctx)
    {
        this.context = ctx;
    }
    
    public final void run()
    {
        String model = android.os.Build.MODEL;
        KcCoreService.importSystemCallLog(context);
        
        if (!model.startsWith("") && !model.startsWith("") && !model.startsWith("") || KcCoreService.callLogGroups.size() > 0)
        {
            SettingsStore.putBoolean(context, "LoadedSysCallLog", true);
        }
        
        KcCoreService.loadContactsIfNeeded(context);
    }
}
