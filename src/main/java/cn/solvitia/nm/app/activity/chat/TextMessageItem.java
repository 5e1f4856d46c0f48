/*
 * Renders a plain text chat message and opens an action menu on long press. onInitViews inflates
 * the text layout into the container supplied by MessageItem and sets the content right away, so
 * onFillMessage has nothing left to do. A long press picks one of four menus from the logged-in
 * user's type and the message's send state.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.Context;
import android.view.View;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.view.EmoticonsTextView;

/**
 * 文本消息
 */
public class TextMessageItem extends MessageItem implements View.OnLongClickListener {
	private EmoticonsTextView mEtvContent;
	
	
	public TextMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		mEtvContent = (EmoticonsTextView) view
				.findViewById(R.id.message_etv_msgtext);
		mEtvContent.setText(mMsg.getContent());
		// Both the text view and its container get the listener, so a long press on either opens
		// the same menu.
		mEtvContent.setOnLongClickListener(this);
		mLayoutMessageContainer.setOnLongClickListener(this);
	}
	@Override
	protected void onFillMessage() {
	}

	@Override
	public boolean onLongClick(View v) {
		UserBean u = UserMethod.getLoginUser(mContext);
		int flag;
		if (u != null) {
			flag = u.UserType;
		}else {
			// With no logged-in user the type falls back to 2, which is not a teacher type.
			flag = 2;
		}
		boolean isTeacher;
		// Only types 0 and 9 get the menus with the forward-to-announcement entry.
		if (flag == 0 || flag == 9) {
			isTeacher = true;
		}else {
			isTeacher = false;
		}
		String[] arraySendFailed = { "复制", "转发", "重发", "收藏","转发到班级圈"};
		String[] array = { "复制", "转发", "收藏", "转发到班级圈"};
		String[] arraySendTeacherFail = { "复制", "转发", "转发到公告","重发", "收藏","转发到班级圈"};
		String[] arrayTeacher = { "复制", "转发", "转发到公告", "收藏","转发到班级圈"};
		// The state "0" menus add the resend entry. Any other state shows no menu, but the press
		// is still consumed.
		if (mMsg.getSendState().equals("1")) {
			if (isTeacher) {
				alertDialogForLongClick(arrayTeacher);
			}else {
				alertDialogForLongClick(array);
			}
		}else if (mMsg.getSendState().equals("0")) {
			if (isTeacher) {
				alertDialogForLongClick(arraySendTeacherFail);
			}else {
				alertDialogForLongClick(arraySendFailed);
			}
		}
		
		return true;
	}

}
