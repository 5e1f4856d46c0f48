package cn.solvitia.nm.app.tigu.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaActionSound;

public class NotificationUtil {

	private static final MediaActionSound SHUTTER_SOUND = new MediaActionSound();

	/**
	 * Plays the camera shutter sound, unless the phone is set to silent or vibrate.
	 */
	public static void shootSound(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			SHUTTER_SOUND.play(MediaActionSound.SHUTTER_CLICK);
		}
	}
}
