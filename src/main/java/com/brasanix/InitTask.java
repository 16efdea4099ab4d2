/*
 * Startup work that AppUtil.runInitTask runs on its own thread. It asks KcCoreService to load the
 * call log, stores ApiClient.getLocalNumber under "ContactLocalNum" and asks the service to load
 * notices. It records the install through KcCoreService while the "recordinstall" setting is true,
 * and the setting counts as true when unset. Service starts are asynchronous, so their work may
 * still run after run returns.
 */
package com.brasanix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.base.ApiClient;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;

final class InitTask implements Runnable {
    private final Context context;

    InitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.context, KcCoreService.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.loadcalllog");
        intent.putExtras(bundle);
        this.context.startService(intent);
        SettingsStore.putInt(this.context, "ContactLocalNum", ApiClient.getLocalNumber(this.context));
        Context current = this.context;
        Intent intent2 = new Intent(this.context, KcCoreService.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("action", "com.kc.logic.loadnotice");
        intent2.putExtras(bundle2);
        this.context.startService(intent2);
        if (SettingsStore.getBoolean2(this.context, "recordinstall", true)) {
            KcCoreService.recordInstall(this.context);
        }
    }
}
