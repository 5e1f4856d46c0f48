/*
 * Shows a text message and offers a long-press menu: onInitViews inflates the text layout into the
 * container, sets the content and registers the long-press listener on both text and container,
 * and onLongClick builds the menu from the send state, meeting status and stored login type before
 * handing it to the base dialog.
 */
package cn.solvitia.nm.app.activity.jzh.chat;

import android.content.Context;
import android.view.View;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.view.EmoticonsTextView;

public class JzhTextMessageItem extends JzhMessageItem implements View.OnLongClickListener{
	
	private EmoticonsTextView mEtvContent;		
	private Context context;
	
	public JzhTextMessageItem(Context context, JzhChatMessageBean msg) {
		super(context,msg);
		this.context = context;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
		// Content is set here at init time, which is why onFillMessage has nothing to do.
		mEtvContent.setText(mMsg.getContent());
		mEtvContent.setOnLongClickListener(this);
		mLayoutMessageContainer.setOnLongClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		
	}

	/**
	 * Example: with LoginType 0, send state "1" and sender user type "2", the menu adds the reply
	 * label; send state "0" gives the failed menu, without resend when meetingStatus is "2". Other
	 * states show no dialog, yet the press is still consumed.
	 */
	@Override
	public boolean onLongClick(View v) {

		String[] array = {"复制","收藏"};
		String[] arraySendToConFromTea = {"复制","收藏","回复"};
		
		boolean isTeacher = false;
		int login_type = SharePrefUtil.getInt(context, "LoginType", 0);
		if(login_type == 0){ 
			isTeacher = true;
		}
		
		String[] arraySendFailed;
		// meetingStatus must be non-null, so items for this class need getInstance to have set it.
		if(meetingStatus.equals("2")){
			arraySendFailed = new String[]{"复制","收藏"};
		}else{
			arraySendFailed = new String[]{"复制","重发","收藏"};
		}
		
		if(mMsg.getSendState().equals("1")){
			if(isTeacher && mMsg.getSenderUserType().equals("2")){
				alertDialogForLongClick(arraySendToConFromTea);
			}else{
				alertDialogForLongClick(array);
			}
		}else if(mMsg.getSendState().equals("0")){
			alertDialogForLongClick(arraySendFailed);
		}
		return true;
	}
	
}
