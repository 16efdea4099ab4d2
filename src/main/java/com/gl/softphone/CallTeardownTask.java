/*
 * Ends a call by restoring the audio settings saved before the call, unmuting the mic, stopping
 * the pre-ringing tone, hanging up and destroying the softphone, in that order. An exception at
 * any step skips all later steps and is only printed.
 */
package com.gl.softphone;

final class CallTeardownTask implements Runnable {
	CallTeardownTask(IncallActivity a) {
		this.activity = a;
	}

	final IncallActivity activity;

	public final void run() {
		try {
			SystemMediaConfig.restoreMediaConfig(activity.mAudioManager);
			
			SoftManager.getInstance().sm_muteMic(false);
			AudioPlayer.getInstance().stopRingBefore180Player();
			
			SoftManager.getInstance().sm_handupCall();
			
				SoftManager.getInstance().sm_spDestroy();
		} catch (Exception e) {

			try {
				e.printStackTrace();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
	}
}
