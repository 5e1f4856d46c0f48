package cn.solvitia.nm.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 聊天列表: the pull-to-refresh list without dividers, keeping the newest message in view when
 * rows are added at the bottom.
 */
public class ChatListView extends ChatRefreshListView {

	public ChatListView(Context context) {
		this(context, null);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setCacheColorHint(Color.TRANSPARENT);
		setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
	}
}
