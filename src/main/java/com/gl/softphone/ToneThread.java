package com.gl.softphone;

import android.content.Context;
import android.media.AudioManager;

final class ToneThread extends Thread {

	int toneType = -1;

	final IncallActivity activity;

	public ToneThread(IncallActivity a, int _toneType) {
		this.activity = a;
		toneType = _toneType;
	}

	/**
	 * Plays a 100 ms tone only for a valid (non-negative) tone type, and only when the ringer is neither
	 * silent nor set to vibrate. With no tone generator, nothing plays.
	 */
	public final void run() {
		if (toneType >= 0) {
			if (activity.audioManager == null) {
				activity.audioManager = (AudioManager) activity
						.getSystemService(Context.AUDIO_SERVICE);
			}
			int ringermode = activity.audioManager.getRingerMode();
			if (ringermode != AudioManager.RINGER_MODE_SILENT
					&& ringermode != AudioManager.RINGER_MODE_VIBRATE) {
				if (activity.mToneGenerator != null) {
					activity.mToneGenerator.startTone(toneType, 100);
				}
			}
		}
	}
}
