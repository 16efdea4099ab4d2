/*
 * Themed Dialog subclass that also holds an integer type, set through setType after it is built.
 */
package com.brasanix;

import android.app.Dialog;
import android.content.Context;

public final class CustomDialog extends Dialog {
    private int type;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public final void setType(int i) {
        this.type = i;
    }
}
