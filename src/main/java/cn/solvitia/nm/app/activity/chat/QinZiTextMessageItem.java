/*
 * Shows a public-account text message in the shared text bubble layout and answers a long press
 * with the 复制 / 转发 / 收藏 menu. The listener is set on both the text view and its container, so a
 * long press on either opens the same menu.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.Context;
import android.view.View;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.view.EmoticonsTextView;

/**
 * 公众号文本消息 (QINZITEXT): the text of a public account's message; a long press offers
 * 复制 / 转发 / 收藏.
 */
public class QinZiTextMessageItem extends MessageItem implements View.OnLongClickListener {

	private EmoticonsTextView mEtvContent;

	public QinZiTextMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
		mEtvContent.setOnLongClickListener(this);
		mLayoutMessageContainer.setOnLongClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		mEtvContent.setText(mMsg.getContent());
	}

	@Override
	public boolean onLongClick(View v) {
		String[] array = { "复制", "转发", "收藏" };
		alertDialogForLongClick(array);
		return true;
	}
}
