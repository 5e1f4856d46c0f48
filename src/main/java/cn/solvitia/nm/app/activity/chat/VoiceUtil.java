/*
 * Holds one MediaPlayer, created on first request, that every voice message item shares.
 */
package cn.solvitia.nm.app.activity.chat;

import android.media.MediaPlayer;

public class VoiceUtil {
	public  static MediaPlayer mMediaPlayer;
	public static MediaPlayer getMMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		return mMediaPlayer;
	}
}
