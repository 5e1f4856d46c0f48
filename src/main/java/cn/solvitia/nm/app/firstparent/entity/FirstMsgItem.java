/*
 * Builds one chat-row view for a FirstChatMsgBean and fills it with data. getInstance picks a
 * subclass by content type, then init inflates a send or receive template and binds the shared
 * widgets before the subclass's onInitViews adds its body. The caller then calls fillContent; the
 * shared widget fields exist only after init, so fillContent must follow getInstance.
 */
package cn.solvitia.nm.app.firstparent.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity;
import cn.solvitia.nm.app.util.ChatDateUtils;
import cn.solvitia.nm.app.view.HandyTextView;

public abstract class FirstMsgItem{
	private RelativeLayout mLayoutTimeStampContainer;
	private HandyTextView mHtvTimeStampTime;

	private RelativeLayout mLayoutLeftContainer;
	private LinearLayout mLayoutStatus;
	private HandyTextView mHtvStatus;

	protected LinearLayout mLayoutMessageContainer;

	private LinearLayout mLayoutRightContainer;
	private ImageView mIvPhotoView;

	protected int mBackground;
	protected FirstChatMsgBean mMsg;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected View mRootView;
	private HandyTextView mHtvTimeStampDistance;

	public FirstMsgItem(FirstChatMsgBean msg, Context context) {
		mMsg = msg;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Intended entry point: the constructor inflates nothing, so subclass constructors finish
	 * setting their own fields before init reaches onInitViews.
	 */
	public static FirstMsgItem getInstance(FirstChatMsgBean msg, Context context) {
		FirstMsgItem messageItem = null;
		switch (msg.getContentType()) {
		case TEXT:
			messageItem = new FirstTextMsgItem(msg, context);
			break;
		case IMAGE:
			messageItem = new FirstImageMsgItem(msg, context);
			break;
		case VOICE:
			messageItem = new FirstVoiceMsgItem(msg, context);
			break;
		case SINGLE_ARTICLE:
			messageItem = new FirstSingleArticleItem(msg, context);
			break;
		case MULTY_ARTICLE:
			messageItem = new FirstMuiltyArticleItem(msg, context);
			break;

		default:
			break;
		}

		// 初始化通用部分
		messageItem.init(msg.getMessageType());

		return messageItem;
	}

	/**
	 * Received single or multi article messages use their own receive template, and other received
	 * types use the generic one. mBackground is set before initViews because initViews applies it.
	 * A type matching neither case leaves mRootView null and skips binding.
	 */
	private void init(FirstChatMsgBean.MESSAGE_TYPE messageType) {
		switch (messageType) {
		case RECEIVER:
			if(mMsg.getContentType()==FirstChatMsgBean.CONTENT_TYPE.MULTY_ARTICLE||mMsg.getContentType()==FirstChatMsgBean.CONTENT_TYPE.SINGLE_ARTICLE)
				mRootView = mInflater.inflate(R.layout.message_group_receive_template_first, null);
			else
				mRootView = mInflater.inflate(R.layout.message_group_receive_template, null);
			mBackground = R.drawable.bg_message_box_receive;
			break;
		case SEND:
			mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
			mBackground = R.drawable.bg_message_box_send;
			break;

		default:
			break;
		}
		if (mRootView != null) {
			Log.i("chopin", "1");
			initViews(mRootView);
		}

	}

	
	/**
	 * Every template used in init must contain these ids with matching widget classes, or the
	 * casts fail. onInitViews runs last so subclasses can add content to the container that is
	 * already set up.
	 */
	@SuppressLint("WrongViewCast")
	protected void initViews(View view) {
		// 初始化通用部分Views
		Log.i("chopin", "2");
		mLayoutTimeStampContainer = (RelativeLayout) view.findViewById(R.id.message_layout_timecontainer);
		mHtvTimeStampTime = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_time);

		mLayoutLeftContainer = (RelativeLayout) view.findViewById(R.id.message_layout_leftcontainer);
		mLayoutStatus = (LinearLayout) view.findViewById(R.id.message_layout_status);
		mHtvStatus = (HandyTextView) view.findViewById(R.id.message_htv_status);

		mLayoutMessageContainer = (LinearLayout) view.findViewById(R.id.message_layout_messagecontainer);
		mLayoutMessageContainer.setBackgroundResource(mBackground);

		mLayoutRightContainer = (LinearLayout) view.findViewById(R.id.message_layout_rightcontainer);
		mIvPhotoView = (ImageView) view.findViewById(R.id.message_iv_userphoto);

		// 初始化个性化部分Views
		onInitViews();
	}

	/**
	 * 填充数据
	 */
	public void fillContent() {
		// Fixed order: timestamp, status, body through the subclass hook, then avatar.
		fillTimeStamp();
		fillStatus();
		fillMessage();
		fillPhotoView();
	}

	protected abstract void onInitViews();

	protected abstract void onFillMessage();

	protected void fillMessage() {
		onFillMessage();
	}


	protected void fillTimeStamp() {
		Log.i("chopin", "3");
		mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
			// A time of 0 counts as unset and leaves the timestamp text unchanged.
			if (mMsg.getTime() != 0) {
				mHtvTimeStampTime.setText(ChatDateUtils.formatDate(mContext, mMsg.getTime()));
			}
	}

	protected void fillStatus() {
		mLayoutLeftContainer.setVisibility(View.VISIBLE);

			// Status is not read from the message: every item shows the same sent background and
			// fixed text.
			mLayoutStatus.setBackgroundResource(R.drawable.bg_message_status_sended);
			mHtvStatus.setText("送达");
	}

	protected void fillPhotoView() {
		mLayoutRightContainer.setVisibility(View.VISIBLE);

			// Requires mContext to be an Activity whose Application is a BaseApplication, which
			// supplies the bitmap for the message's avatar value.
			mIvPhotoView.setImageBitmap(((BaseApplication)((Activity)mContext).getApplication())
					.getAvatar(mMsg.getAvatar()));
	}

	/**
	 * Works only when mContext is a FirstParentHomeActivity, since it is cast to one.
	 */
	protected void refreshAdapter() {
		((FirstParentHomeActivity) mContext).refreshAdapter();
	}

	public View getRootView() {
		return mRootView;
	}


	
}
