/*
 * Shows a notice message as centred grey text in the plain text bubble layout. onInitViews builds
 * the view once, onFillMessage only sets the text, and no click or long-press listener is
 * attached.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.ChatMessageBean;

/**
 * 系统提示 (ALLNOTICE): a line of notice text in the middle of the conversation, with no menu.
 */
public class NoticeTextMessageItem extends MessageItem {

	private TextView mTvContent;

	public NoticeTextMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		mTvContent = (TextView) view.findViewById(R.id.message_etv_msgtext);
		mTvContent.setGravity(Gravity.CENTER);
		// 0xFF888888 is a fully opaque mid grey.
		mTvContent.setTextColor(0xFF888888);
	}

	@Override
	protected void onFillMessage() {
		mTvContent.setText(mMsg.getContent());
	}
}
