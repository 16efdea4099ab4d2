/*
 * Plays one short key tone off the UI thread, using the activity's shared audio manager and tone
 * generator.
 */
package com.brasanix.view;

import android.content.Context;
import android.media.AudioManager;

final class DialToneThread extends Thread {
    private int toneType = -1;
    private final KcDialActivity activity;

    public DialToneThread(final KcDialActivity activity, int toneType) {
    	this.activity = activity;
        this.toneType = toneType;
    }

    @Override
    public final void run() {
        // A negative tone type, which is the field's initial value, plays nothing.
        if (toneType >= 0) {
            if (activity.audioManager == null) {
                // The audio manager is fetched on first use and cached on the activity for later
                // threads.
                activity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            }
            final int ringerMode = activity.audioManager.getRingerMode();
            // Silent and vibrate ringer modes suppress the tone; 100 is the tone length in
            // milliseconds.
            if ((ringerMode != AudioManager.RINGER_MODE_SILENT) && (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
                if (activity.toneGenerator != null)
                    activity.toneGenerator.startTone(toneType, 100);// 生成声音
            }
           
        }

    }
}
