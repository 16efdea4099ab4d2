/*
 * Blocks its thread for 60 seconds, then calls queryOrderResult on KcRechargeAll.
 */
package com.brasanix.recharge;

final class TimeoutRunnable
implements Runnable
{
    final KcRechargeAll activity;

    TimeoutRunnable(KcRechargeAll activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(60000L);
        }
        catch (InterruptedException e)
        {
            // An interrupt cuts the wait short, but the query still runs.
            e.printStackTrace();
        }
        activity.queryOrderResult();
    }
}
