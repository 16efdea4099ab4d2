package com.brasanix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class AccountSwitchReceiver extends BroadcastReceiver
{
    final KcCoreService service;
    
    AccountSwitchReceiver(KcCoreService service)
    {
        this.service = service;
    }
    
    public final void onReceive(Context ctx, Intent intent)
    {
        Bundle extras = intent.getExtras();
        
        if (extras != null)
        {
            String packName = extras.getString("packname");
            
            // com.yksd.succeed_register (login screens, KC2011) carries no packname: only this app sends it
            if (packName == null || packName.equals(service.appContext.getPackageName()))
            {
                if (SettingsStore.isLoggedIn(service.appContext))
                {
                    KcCoreService.isPaused = true;
                    
                    try
                    {
                        if (!SettingsStore.getBoolean2(ctx, "ActionSwitchAccount", false))
                        {
                            SettingsStore.putBoolean(ctx, "ActionSwitchAccount", true);
                            SettingsStore.putBoolean(ctx, "FirstRegisterState", true);
                            SettingsStore.putLong(ctx, "FirstRegisterTime", System.currentTimeMillis());
                            SettingsStore.putString(ctx, "PREFS_OLD_ID_OF_KC", SettingsStore.getString2(service.appContext, "PREFS_ID_OF_KC"));
                            KcCoreService.recordInstall(service.appContext);
                        }
                        else
                        {
                            String currentId = SettingsStore.getString2(ctx, "PREFS_ID_OF_KC");
                            String oldId = SettingsStore.getString2(ctx, "PREFS_OLD_ID_OF_KC");
                            
                            if (!oldId.equals(currentId))
                            {
                                SettingsStore.putBoolean(service.appContext, "firstbind_qqkj", false);
                                SettingsStore.putBoolean(service.appContext, "firstbind_tenx", false);
                                SettingsStore.putBoolean(service.appContext, "IsHadOpenedCallDispaly", false);
                                SettingsStore.putString(ctx, "PREFS_OLD_ID_OF_KC", currentId);
                            }
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        nfe.printStackTrace();
                    }
                    
                    String autoBakTime = SettingsStore.getString2(service.appContext, "ContactAutoBakTime");
                    
                    if (autoBakTime == null || autoBakTime.equals(""))
                    {
                        KcCoreService.startContactBackup(service.appContext);
                    }
                    
                    new Thread(new ConfigFetchTask(this)).start();
                    
                    String logPath = service.getLogFilePath();
                    
                    try
                    {
                        java.io.FileOutputStream fos = new java.io.FileOutputStream(logPath);
                        StringBuilder sb = new StringBuilder();
                        sb.append(SettingsStore.getString2(service.appContext, "PREFS_ID_OF_KC"));
                        sb.append("");
                        sb.append(SettingsStore.getString2(service.appContext, "PREFS_PASSWORD_OF_KC"));
                        sb.append("");
                        String encrypted = CryptoUtil.encrypt(sb.toString(), SettingsStore.getString2(KcApplication.getAppContext(), "DfineKey"));
                        byte[] data = encrypted.getBytes("utf-8");
                        fos.write(data);
                        fos.close();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    
                    KcCoreService.startContactCheck(service.appContext);
                    service.unregisterReceivers();
                }
            }
        }
    }
}
