/*
 * Stand-in for com.quasator.player.CCPlayer, the video view of the CC video SDK (a renderer, not
 * rebuilt here). It is a plain VideoView: a plain video url plays as in any VideoView; a CC
 * video id (setCCVideoPath) is only recorded, since resolving it needs the CC service. A seek
 * is reported to the OnSeekCompleteListener as soon as it is handed to the VideoView.
 */
package com.quasator.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCPlayer extends VideoView {
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private String siteId;
	private String videoId;

	public CCPlayer(Context context) {
		super(context);
	}

	public CCPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCCVideoPath(String siteId, String videoId) {
		this.siteId = siteId;
		this.videoId = videoId;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	@Override
	public void seekTo(int msec) {
		super.seekTo(msec);
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(null);
		}
	}
}
