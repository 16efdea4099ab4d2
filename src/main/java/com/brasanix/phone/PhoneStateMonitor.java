package com.brasanix.phone;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brasanix.base.AppLog;
import com.phone.telephony.aidl.IPhoneService;

import java.util.Timer;

/**
 * 回拨请求成功后监听本机通话状态: 回拨来电响铃时记下时间并尝试自动接听, 回拨通话结束后让呼叫界面关闭
 * (handler 消息 0). 若一段时间后回拨既没有来也没有结束, 发消息 3 (检查是否有拦截来电的软件).
 */
public final class PhoneStateMonitor extends PhoneStateListener
{
	private static final String TAG = "CallScreenActivity";
	/** 等待回拨来电的时间, 超过后检查拦截软件 */
	private static final long CHECK_DELAY = 30000L;

	/** 回拨通话已挂断 (也由静态注册的 CallStateListener 设置) */
	public static boolean hungUp = false;

	final IPhoneService phoneService;
	final Handler handler;
	/** 回拨来电已响铃 */
	boolean callStarted = false;
	/** 回拨通话已结束 */
	boolean callEnded = false;
	private final Timer timer = new Timer();

	public PhoneStateMonitor(IPhoneService phoneService, Handler handler)
	{
		super();
		this.phoneService = phoneService;
		this.handler = handler;
		hungUp = false;
		timer.schedule(new AppCheckTask(this), CHECK_DELAY);
	}

	/** 停止等待 (呼叫界面关闭时) */
	public final void cancel()
	{
		timer.cancel();
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		switch (state)
		{
		case TelephonyManager.CALL_STATE_RINGING:
			if (KcCallScreenActivity.callRequested && !callStarted)
			{
				AppLog.info(TAG, "回拨来电: " + incomingNumber);
				callStarted = true;
				KcCallScreenActivity.lastCallTime = System.currentTimeMillis();
				if (phoneService != null)
				{
					try
					{
						phoneService.answerRingingCall();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (callStarted)
			{
				AppLog.info(TAG, "回拨接通");
				KcCallScreenActivity.callRequested = false;
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (callStarted && !callEnded)
			{
				AppLog.info(TAG, "回拨挂断");
				callEnded = true;
				hungUp = true;
				KcCallScreenActivity.callRequested = false;
				timer.cancel();
				handler.sendEmptyMessage(0);
			}
			break;
		default:
			break;
		}
	}
}
