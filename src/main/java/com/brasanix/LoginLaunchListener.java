/*
 * Dialog button listener that records statistic 1011 with the current time in seconds, then opens
 * KcLoginActivity through the activity's mContext. The button that was pressed is ignored.
 */
package com.brasanix;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.base.StatRecorder;
import com.brasanix.service.KcLoginActivity;

final class LoginLaunchListener implements
        DialogInterface.OnClickListener {
    final KcBaseActivity activity;

    private LoginLaunchListener(KcBaseActivity kcbaseactivity) {
        activity = kcbaseactivity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    LoginLaunchListener(KcBaseActivity kcbaseactivity, byte unused) {
        this(kcbaseactivity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dividing milliseconds by 1000 gives whole seconds; for example, 5,999 ms becomes 5.
        StatRecorder.recordStat(1011,
                (System.currentTimeMillis() / 1000));
        Intent it = new Intent();
        it.setClass(activity.mContext, KcLoginActivity.class);
        activity.mContext.startActivity(it);
    }

}
