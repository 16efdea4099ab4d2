/*
 * Submit button handler for KcRechargeOnline that hands straight to its submitRecharge method,
 * with no checks of its own.
 */
package com.brasanix.recharge;

import android.view.View;

final class SubmitOnlineClickListener
implements View.OnClickListener
{
    final KcRechargeOnline activity;

    SubmitOnlineClickListener(KcRechargeOnline activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.submitRecharge();
    }
}
