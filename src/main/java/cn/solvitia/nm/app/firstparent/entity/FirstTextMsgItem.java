package cn.solvitia.nm.app.firstparent.entity;

import android.content.Context;
import android.view.View;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.view.EmoticonsTextView;

/**
 * Text message of the first-parents chat.
 */
public class FirstTextMsgItem extends FirstMsgItem {
	private EmoticonsTextView mEtvContent;

	public FirstTextMsgItem(FirstChatMsgBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
	}

	@Override
	protected void onFillMessage() {
		mEtvContent.setText(mMsg.getContent());
	}
}
