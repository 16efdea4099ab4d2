/*
 * Reacts on the handler's thread to softphone events that arrive as bundles carrying a message, a
 * type and a code. Type 1 is the registration result, type 3 is call progress and type 5 is
 * hang-up, per the inline comments. Depending on the code, it retries registration, starts the
 * audio mode and call timer, schedules a delayed message 51, or shows a status string and ends the
 * call. Unknown types and codes fall through with no effect.
 */
package com.gl.softphone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;

final class CallEventHandler extends Handler {
	
	CallEventHandler(IncallActivity a){
		activity = a;
	}

	final IncallActivity activity;

	public final void handleMessage(Message msg) {
		Bundle localBundle = msg.getData();
		String content = localBundle.getString(IncallActivity.KEY_MESSAGE);
		// Bundle.getInt returns 0 for a missing key, so an event without a type matches no case
		// and is only logged.
		int type = localBundle.getInt(IncallActivity.KEY_TYPE);
		int code = localBundle.getInt(IncallActivity.KEY_CODE);
		AppLog.info("IncallActivity", "状态:" + content + "event=" + type
				+ "(" + code + ")");
		switch (type) {
		case 1:
			if (code == 200) { // 注册成功
				activity.mBaseHandler.sendEmptyMessage(51); 
				// 暂停后台播放的音乐
				activity.pauseMusic();
			} else {// 注册失败再次注册
				// Retries with the credentials stored on the activity. Each failed result triggers
				// another attempt, with no limit on the number of retries.
				SoftManager.getInstance().sm_register(activity.ip, activity.id,
						activity.passwd, activity.display, true);
				return;
			}
			break;
		case 3:
			switch (code) {
			case 180:// 振铃
				// Both 180 and 200 stop the tone that plays before ringing and switch the audio
				// mode. Only 200 marks the call as connected and starts the timer that drives the
				// duration counters.
				AudioPlayer.getInstance().stopRingBefore180Player(); 
				AudioPlayer.getInstance().startAudioSetMode();
				break;
			case 200:// 呼叫成功
				AudioPlayer.getInstance().stopRingBefore180Player(); 
				AudioPlayer.getInstance().startAudioSetMode();		

				activity.isStartConnect = true;
				activity.startCallTime();// 启动计时
				break;
			case 402:// 余额不足
				// Each failure code shows the string resource named "incall_" followed by the code
				// and then ends the call. For example, 486 shows "incall_486".
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_402")));
				activity.endCallAndExit();
				break;
			case 403:// 禁止呼叫
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_403")));
				activity.endCallAndExit();
				break;
			case 407:// 用户未注册
				// Unlike the other failure codes, 407 does not end the call. Instead, message 51
				// is sent to the activity's handler after 2000 ms.
				activity.mBaseHandler.sendEmptyMessageDelayed(51, 2000); 

				break;
			case 408:// 无人响应
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_408")));
				activity.endCallAndExit();
				break;
			case 480:// 无人响应
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_480")));
				activity.endCallAndExit();
				break;
			case 486:// 用户忙
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_486")));
				activity.endCallAndExit();
				break;
			case 502:// 路由错误
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_502")));
				activity.endCallAndExit();
				break;
			case 503:// 服务器异常
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_503")));
				activity.endCallAndExit();
				break;
			case 530:
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_530")));
				activity.endCallAndExit();
				break;
			case 603:// 拒绝接听
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_603")));
				activity.endCallAndExit();
				break;
			default:
				break;
			}
			break;
		case 5:
			switch (code) {
			case 0:			
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_0")));	
				activity.endCallAndExit();
				// The log entry uses whatever callduration the timer has reached. If the call was
				// never answered, this is the value from before any tick.
				activity
						.addOneCallLog(activity.callduration);
				AppLog.info("IncallActivity", "主叫挂断！");
				break;
			case 1:
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_1")));	
				activity.endCallAndExit();
				activity
						.addOneCallLog(activity.callduration);
				AppLog.info("IncallActivity", "被叫叫挂断！");
				break;
			case 2:
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_2")));	
				activity.endCallAndExit();
				activity
						.addOneCallLog(activity.callduration);
				break;
			case 3:
				// Code 3 reuses the "incall_402" string rather than one of its own.
				activity.callStatTextView.setText(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "incall_402")));	
				activity.endCallAndExit();
				activity
						.addOneCallLog(activity.callduration);
				break;
			default:
				break;
			}
			break;
		}
	}

}
