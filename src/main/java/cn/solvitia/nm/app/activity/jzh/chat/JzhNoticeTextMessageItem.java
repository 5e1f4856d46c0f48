/*
 * Renders a notice as plain text. onInitViews inflates the shared text layout into the parent's
 * container, and onFillMessage sets the message content on it.
 */
package cn.solvitia.nm.app.activity.jzh.chat;

import android.content.Context;
import android.view.View;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.view.EmoticonsTextView;

/**
 * Centred notice line of a meeting (check-ins, removal from the meeting), without avatar or menu.
 */
public class JzhNoticeTextMessageItem extends JzhMessageItem {

	private EmoticonsTextView mEtvContent;

	public JzhNoticeTextMessageItem(Context context, JzhChatMessageBean msg) {
		super(context, msg);
	}

	@Override
	protected void onInitViews() {
		// Inflated with a null parent, so the row's layout params come from addView's defaults and
		// not from the layout root.
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
	}

	@Override
	protected void onFillMessage() {
		mEtvContent.setText(mMsg.getContent());
	}
}
