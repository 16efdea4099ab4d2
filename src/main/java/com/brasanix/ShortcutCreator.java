/*
 * Dialog button handler that asks the launcher to add a home-screen shortcut. The shortcut shows
 * the given name and the contact_photo drawable. Opening it starts SplashActivity with the name,
 * local name and phone number as extras.
 */
package com.brasanix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

final class ShortcutCreator implements DialogInterface.OnClickListener {
    private final Context context;
    private final String shortcutName;
    private final String localName;
    private final String phoneNumber;

    ShortcutCreator(String shortcutname, Context context2, String localName2, String phoneNumber2) {
        this.shortcutName = shortcutname;
        this.context = context2;
        this.localName = localName2;
        this.phoneNumber = phoneNumber2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // false asks the launcher not to add a second shortcut with the same name.
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", this.shortcutName);
        // The icon is passed as a resource reference from the application context, so the launcher
        // loads it from this package.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this.context.getApplicationContext(), ResourceLookup.getDrawableRes(this.context, "contact_photo"));
        shortcutintent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        // The MAIN action and LAUNCHER category make the shortcut start SplashActivity the way a
        // launcher entry would.
        Intent actionIntent = new Intent(this.context.getApplicationContext(), SplashActivity.class);
        actionIntent.setAction("android.intent.action.MAIN");
        actionIntent.addCategory("android.intent.category.LAUNCHER");
        actionIntent.putExtra("SHORTCUTCALLNAME", this.shortcutName);
        actionIntent.putExtra("SHORTCUTCALLLOCAL", this.localName);
        actionIntent.putExtra("SHORTCUTCALLNUMBER", this.phoneNumber);
        shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", actionIntent);
        // The request is a broadcast to the launcher, so this call only sends it.
        this.context.sendBroadcast(shortcutintent);
    }
}
