/*
 * Stand-in for com.quasator.player.CCPlayer, the video view of the CC video SDK (a renderer, not
 * rebuilt here). It is a plain VideoView: a plain video url plays as in any VideoView. A CC video
 * id (setCCVideoPath) can't be resolved without the CC service, so for one the stand-in only keeps
 * the play position as a clock: it runs from start() to pause() and moves on a seek. A seek is
 * reported to the OnSeekCompleteListener as soon as it is handed on.
 */
package com.quasator.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCPlayer extends VideoView {
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private String siteId;
	private String videoId;
	/** The CC video's position at the last start, pause or seek, and when it started playing (-1: paused). */
	private int position;
	private long startedAt = -1;

	public CCPlayer(Context context) {
		super(context);
	}

	public CCPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCCVideoPath(String siteId, String videoId) {
		this.siteId = siteId;
		this.videoId = videoId;
		position = 0;
		startedAt = -1;
	}

	@Override
	public void setVideoURI(Uri uri) {
		videoId = null;
		super.setVideoURI(uri);
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	@Override
	public void start() {
		if (videoId == null) {
			super.start();
		} else if (startedAt < 0) {
			startedAt = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void pause() {
		if (videoId == null) {
			super.pause();
		} else {
			position = getCurrentPosition();
			startedAt = -1;
		}
	}

	@Override
	public void stopPlayback() {
		pause();
		super.stopPlayback();
	}

	@Override
	public boolean isPlaying() {
		return videoId == null ? super.isPlaying() : startedAt >= 0;
	}

	@Override
	public int getCurrentPosition() {
		if (videoId == null) {
			return super.getCurrentPosition();
		}
		return position + (startedAt < 0 ? 0 : (int) (SystemClock.uptimeMillis() - startedAt));
	}

	@Override
	public void seekTo(int msec) {
		if (videoId == null) {
			super.seekTo(msec);
		} else {
			position = msec;
			startedAt = startedAt < 0 ? -1 : SystemClock.uptimeMillis();
		}
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(null);
		}
	}
}
