/*
 * Shows a forwarded article card (title, description and picture) inside a chat bubble and opens
 * the article on tap. The message content is JSON, which onFillMessage parses into a
 * PushXmlHandler.ItemStruct kept in local. onClick hands that object and the message to
 * FirstParentsNewsInfoActivity, so it depends on onFillMessage having run first. A long press
 * chooses a menu from user type and send state the same way the text item does, but without a copy
 * entry.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * 转发的第一父母消息
 */
public class TransmitFitstparentsMessageItem extends MessageItem implements View.OnLongClickListener,View.OnClickListener {
	private Bitmap mBitmap;
	private int mProgress;
	private LinearLayout innerLiner;
	private AnimationDrawable mAnimation;
	private TextView title, description;
	private ImageView message_iv_msgimage;
	private ChatMessageBean message;
	private Context context;
	private PushXmlHandler.ItemStruct local;
	public void destroyImg() {
	}

	public TransmitFitstparentsMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
		this.message = msg;
		this.context = context;
	}

	@Override
	protected void onInitViews() {
		
		View view = mInflater.inflate(R.layout.message_transmit_firstparent,
				null);
		mLayoutMessageContainer.addView(view);
		title = (TextView) view.findViewById(R.id.title);
		message_iv_msgimage = (ImageView) view
				.findViewById(R.id.message_iv_msgimage);
		description = (TextView) view.findViewById(R.id.description);

		innerLiner = (LinearLayout) view.findViewById(R.id.innerLiner);
		// Only sent messages get the send-side bubble; received ones keep the layout's own
		// background.
		if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
			innerLiner
					.setBackgroundResource(R.drawable.transmit_firstparent_chat_send_bg);
		}
		// Padding is set after the background because setting a background resource can replace
		// the view's padding with the drawable's own.
		innerLiner.setPadding(12, 16, 12,16); 
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		Gson gson =new Gson();
		   // Gson maps the JSON fields onto ItemStruct by name, and the result is kept in local
		   // for onClick.
		   local = gson.fromJson(message.getContent(), PushXmlHandler.ItemStruct.class);
		title.setText(local.Title);
		description.setText(local.Description);
		// Picasso loads the picture asynchronously and shows the placeholder colour while it loads
		// and if it fails.
		Picasso.with(context).load(local.PicUrl)
				.placeholder(R.color.defalt_pic_color)
				.error(R.color.defalt_pic_color).into(message_iv_msgimage);
		// Source type 1 or 2 shows a matching origin label. Any other value, including null,
		// leaves transmitfrom untouched.
		if ("1".equals(local.getSourceType())) {
			this.transmitfrom.setVisibility(View.VISIBLE);
			transmitfrom.setText("第一父母");
		}else if ("2".equals(local.getSourceType())) {
			this.transmitfrom.setVisibility(View.VISIBLE);
			transmitfrom.setText("家教资源库");
		}
	}

	@Override
	public void onClick(View v) {
		Intent it =new Intent();
		it.setClass(context, FirstParentsNewsInfoActivity.class);
		// Both objects travel as Intent extras, so ItemStruct and ChatMessageBean must be
		// Serializable or Parcelable.
		it.putExtra("dataj", local);
		it.putExtra("transmitdata", mMsg);
		 context.startActivity(it);
		
	}

	@Override
	public boolean onLongClick(View v) {
		String[] arraySendFailed = {  "转发", "重发", "收藏","转发到班级圈"};
		String[] array = {  "转发", "收藏","转发到班级圈"};
		String[] arraySendTeacherFail = {  "转发", "转发到公告","重发", "收藏","转发到班级圈"};
		String[] arrayTeacher = {  "转发", "转发到公告", "收藏","转发到班级圈"};
		// This uses the same user-type rule as the text item: with no login the type falls back to
		// 2, and only 0 and 9 count as teacher.
		UserBean u = UserMethod.getLoginUser(mContext);
		int flag ;
		if (u != null) {
			flag = u.UserType;
		}else {
			flag = 2;
		}
		boolean isTeacher;
		if (flag == 0 || flag == 9) {
			isTeacher = true;
		}else {
			isTeacher = false;
		}
		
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
