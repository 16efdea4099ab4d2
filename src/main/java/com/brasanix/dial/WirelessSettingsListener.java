/*
 * Dialog button listener that opens the system wireless settings screen, used by CallDialer when
 * no network is available.
 */
package com.brasanix.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

// 打开无线网络设置
final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    private final Context context;

    WirelessSettingsListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 启动系统网络设置窗口
        final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The settings screen is started with the listener's context; the dialog itself is not
        // dismissed here.
        context.startActivity(intent);
    }
}
