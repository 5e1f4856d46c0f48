package cn.solvitia.nm.app.activity.jzh.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.solvitia.nm.app.view.ChatListView;

/**
 * Message list of the meeting chat: the app's chat list (pull down for older messages,
 * setOnRefreshListener / onRefreshComplete), under the name the meeting screens cast to.
 */
public class JzhChatListView extends ChatListView {

	public JzhChatListView(Context context) {
		super(context);
	}

	public JzhChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
