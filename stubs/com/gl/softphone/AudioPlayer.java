/* Stand-in for the SIP softphone engine's audio player (com.gl.softphone.AudioPlayer, part of a native
 * VoIP library not served by any registry). Only the members the app calls. It plays the local
 * ring-back tone heard before the callee rings, and routes audio with the platform AudioManager;
 * there is no media stream behind it. */
package com.gl.softphone;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class AudioPlayer {
	private static AudioPlayer instance;

	private ToneGenerator ringBackTone;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	private AudioManager audioManager() {
		Context context = SoftManager.getInstance().getAndroidContext();
		return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Local ring-back tone until the engine reports 180 (ringing) or 200 (answered). */
	public synchronized void startRingBefore180Player() {
		if (ringBackTone != null) {
			return;
		}
		try {
			ringBackTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
			ringBackTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
		} catch (RuntimeException e) {
			ringBackTone = null;
		}
	}

	public synchronized void stopRingBefore180Player() {
		if (ringBackTone != null) {
			ringBackTone.stopTone();
			ringBackTone.release();
			ringBackTone = null;
		}
	}

	/** Puts the device audio into voice-call mode for the media stream. */
	public void startAudioSetMode() {
		AudioManager am = audioManager();
		if (am != null) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	/** Routes the call audio to the loudspeaker (on) or the earpiece (off). */
	public void setPlayoutSpeaker(boolean on, int channel) {
		AudioManager am = audioManager();
		if (am != null) {
			am.setSpeakerphoneOn(on);
		}
	}
}
