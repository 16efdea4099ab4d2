/*
 * Saves and restores the device's audio state around a call. The init method snapshots the current
 * audio mode, speakerphone state and ringer mode into SettingsStore under fixed keys. The restore
 * method reads those keys back and reapplies the speakerphone state and the mode. Restore
 * therefore relies on init having run earlier. Otherwise it gets whatever SettingsStore returns
 * for absent keys, and the speakerphone falls back to true.
 */
package com.gl.softphone;

import android.content.Context;
import android.media.AudioManager;

import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;

public class SystemMediaConfig {
	
	public static void initMediaConfig(AudioManager mAudioManager){

		
		// A null manager is replaced with the application's audio service, so callers may pass
		// null.
		if(mAudioManager==null){
			mAudioManager = (AudioManager) KcApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE); 
		}
		
		int mediaMode = AudioManager.MODE_NORMAL;
		boolean speakerphoneOn = false;
		int ringermode = -1;
		
		// The defaults assigned just above are overwritten here by the live values, so the stored
		// snapshot always reflects the device state at the time of the call.
		mediaMode = mAudioManager.getMode();
		speakerphoneOn = mAudioManager.isSpeakerphoneOn();
		ringermode = mAudioManager.getRingerMode();
		
		AppLog.verbose("IncallActivity",  " initMediaConfig()" + "\t" + "MODE:" + mAudioManager.getMode());
		AppLog.verbose("IncallActivity",  " initMediaConfig()" + "\t" + "SPEAKER:" + mAudioManager.isSpeakerphoneOn());
		AppLog.verbose("IncallActivity",  " initMediaConfig()" + "\t" + "RINGERMODE:" + mAudioManager.getRingerMode());
		
		// 原始配置
		SettingsStore.putInt(KcApplication.getAppContext(),
				"jkey_media_mode", mediaMode);
		// 原始状态
		SettingsStore.putBoolean(KcApplication.getAppContext(),
				SettingsStore.mediaSpeakerOnKey, speakerphoneOn);
		
		SettingsStore.putInt(KcApplication.getAppContext(),
				SettingsStore.mediaRingerModeKey, ringermode);
	}
	/**
	 * Reads the three saved values. The ringer mode is read and logged, but only the speakerphone
	 * state and the mode are applied to the manager.
	 */
	public static void restoreMediaConfig(AudioManager mAudioManager){

		if(mAudioManager==null){
			mAudioManager = (AudioManager) KcApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		}
		
		int mediaMode = AudioManager.MODE_NORMAL;
		int ringermode = -1;
		boolean mediaSpeakerOn = true;
		
		// 原始配置
		mediaMode = SettingsStore.getInt2(KcApplication.getAppContext(),
				"jkey_media_mode");
		ringermode = SettingsStore.getInt2(KcApplication.getAppContext(),
				SettingsStore.mediaRingerModeKey);
		mediaSpeakerOn = SettingsStore.getBoolean2(KcApplication.getAppContext(),
				SettingsStore.mediaSpeakerOnKey, true);
		
		AppLog.verbose("IncallActivity",  " restoreMediaConfig():" + mediaMode);
		AppLog.verbose("IncallActivity",  " restoreMediaConfig():" + mediaSpeakerOn);
		AppLog.verbose("IncallActivity",  " restoreMediaConfig():" + ringermode);
		
		//恢复配置
		mAudioManager.setSpeakerphoneOn(mediaSpeakerOn);
		// The speakerphone is set before the mode. The mode restored is the one saved by
		// initMediaConfig under "jkey_media_mode".
		mAudioManager.setMode(mediaMode);
		System.out.println("RESTORE_SET_MODE:"+mediaMode);
	}

}
