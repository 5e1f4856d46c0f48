/*
 * Builds the view for one group-chat message row and wires its long-press actions. getInstance
 * picks a subclass by content type, copies the meeting fields, then init inflates a receive, send
 * or center template by message type, binds the shared views and lets the subclass add its body
 * through onInitViews. fillContent then fills the timestamp, send status, message body and avatar,
 * in that order. Subclass long-press menus go through alertDialogForLongClick; the dialog posts
 * the chosen label to dialoghandler, which copies, forwards, resends, favorites, forwards to a
 * notice or replies through the hosting activity.
 */
package cn.solvitia.nm.app.activity.jzh.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.jzh.JzhChatBaseActivity;
import cn.solvitia.nm.app.activity.jzh.JzhDetailFinishedActivity;
import cn.solvitia.nm.app.activity.jzh.JzhDetailInProgressingActivity;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.me.SetConst;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.firstparent.activity.FirstHisMsgActivity;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.view.HandyTextView;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * JzhMessageItem
 * 群聊消息条目基类
 *
 */
public abstract class JzhMessageItem {
	
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected JzhChatMessageBean mMsg;
	
	/**
	 * Only stores the context, message and inflater; no view exists until init runs, which only
	 * getInstance calls.
	 */
	public JzhMessageItem(Context context, JzhChatMessageBean msg) {
		this.mMsg = msg;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		
	}
	
	/**
	 * Called last in initViews, after the message container exists and has its background, so
	 * subclasses add their content view into mLayoutMessageContainer here.
	 */
	protected abstract void onInitViews();
	
	/**
	 * Invoked through fillMessage during fillContent, after timestamp and status are filled.
	 */
	protected abstract void onFillMessage();
	

	/**
	 * Stays null when the message type is none of RECEIVER, SEND or NOTICE, since init then
	 * inflates nothing.
	 */
	protected View mRootView;							
	protected ImageView mHtvStatus;						
	private HandyTextView mHtvTimeStampTime;		
	private HandyTextView mHtvTimeStampDistance;	
	protected TextView chatname;						
	protected TextView transmitfrom;					
	protected LinearLayout mLayoutMessageContainer;	
	protected ImageView mIvPhotoView;				
	private RelativeLayout mLayoutTimeStampContainer;	
	private RelativeLayout mLayoutLeftContainer;			
	private LinearLayout mLayoutStatus;						
	private LinearLayout mLayoutRightContainer;		
	/**
	 * Drawable resource chosen in init and applied to the message container in initViews, so it
	 * must be set before initViews runs.
	 */
	protected int mBackground;						
	protected ProgressBar sendingstatus;			
	
	/**
	 * These three are assigned by getInstance before init; init reads the manager account id and
	 * subclasses read the status in their long-press menus.
	 */
	protected String meetingStatus ;				
	protected String meetingType ;					
	protected String meetingManagerAccountId ;		
	
	/**
	 * Maps the message content type to a concrete item, e.g. JZHIMAGE gives JzhImageMessageItem,
	 * then builds its views for the message type.
	 */
	public static JzhMessageItem getInstance(Context context, JzhChatMessageBean msg, String meetingStatus, String meetingType, String meetingManagerAccountId) { 
		JzhMessageItem messageItem = null;		
		switch (msg.getContentType()) {
		case ALLNOTICE:	
			messageItem = new JzhNoticeTextMessageItem(context, msg);			
			break;	

		case JZHTEXT:	
			messageItem = new JzhTextMessageItem(context, msg);		
			break;		
		case JZHIMAGE:	
			messageItem = new JzhImageMessageItem(context, msg);		
			break;
		case JZHMAP:	
			messageItem = new JzhMapMessageItem(context, msg);			
			break;
		case JZHVOICE:	
			messageItem = new JzhVoiceMessageItem(context, msg);
			break;
		
		default:
			break;
		}			

		// The fields are set before init because init compares meetingManagerAccountId with the
		// sender to pick a receive background.
		messageItem.meetingStatus = meetingStatus ;	
		messageItem.meetingType = meetingType ;
		messageItem.meetingManagerAccountId = meetingManagerAccountId ;
		messageItem.init(msg.getMessageType());		
		return messageItem;
	}
	
	/**
	 * Picks the template and bubble background: a received message whose sender account id equals
	 * meetingManagerAccountId gets the manager background, other received messages the normal
	 * receive one, sent messages the send one.
	 */
	private void init(ChatMessageBean.MESSAGE_TYPE messageType) {
		switch (messageType) {
		case RECEIVER:		
			mRootView = mInflater.inflate(R.layout.message_group_receive_template, null);	
			// meetingManagerAccountId must be non-null here for every received message.
			if(meetingManagerAccountId.equals(mMsg.getSenderAccountId())){	
				mBackground = R.drawable.bg_message_box_jzh_manager_receive;
			}else{		
				mBackground = R.drawable.bg_message_box_receive;
			}
			transmitfrom = (TextView)mRootView.findViewById(R.id.transmitfrom);
			break;
		case SEND:	
			mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
			mBackground = R.drawable.bg_message_box_send;
			transmitfrom = (TextView)mRootView.findViewById(R.id.transmitfrom);
			break;
		// Center-template rows keep mBackground at 0 and leave transmitfrom unbound.
		case NOTICE:	
			mRootView = mInflater.inflate(R.layout.message_group_center_template, null);
			break;
		default:
			break;
		}
		// For other message types no views are bound, so all view fields stay null.
		if (mRootView != null) {
			initViews(mRootView);		
		}
	}
	
	protected void initViews(View view) {
		mLayoutTimeStampContainer = (RelativeLayout) view.findViewById(R.id.message_layout_timecontainer);
		mHtvTimeStampTime = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_time);
		mHtvTimeStampDistance = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_distance);
		mLayoutLeftContainer = (RelativeLayout) view.findViewById(R.id.message_layout_leftcontainer);
		mLayoutStatus = (LinearLayout) view.findViewById(R.id.message_layout_status);
		mHtvStatus = (ImageView) view.findViewById(R.id.message_htv_status);
		sendingstatus = (ProgressBar)view.findViewById(R.id.sendingstatus);
		mLayoutMessageContainer = (LinearLayout) view.findViewById(R.id.message_layout_messagecontainer);
		mLayoutMessageContainer.setBackgroundResource(mBackground);
		mLayoutRightContainer = (LinearLayout) view.findViewById(R.id.message_layout_rightcontainer);
		mIvPhotoView = (ImageView) view.findViewById(R.id.message_iv_userphoto);
		chatname = (TextView) view.findViewById(R.id.chatname);
		onInitViews();
	}
	
	/**
	 * Each step reads only mMsg and the views bound in init, so this is called after getInstance
	 * has returned.
	 */
	public void fillContent() {
		fillTimeStamp();
		fillStatus();
		fillMessage();
		fillPhotoView();
	}
	
	protected long lasetime;

	private long timeSize = 5 * 60 * 1000; 
	
	protected void fillMessage() {
		onFillMessage();
	}
	
	/**
	 * A time of 0 hides the whole timestamp row; any other value is formatted through TimeUtil
	 * from the date string and the raw milliseconds.
	 */
	protected void fillTimeStamp() {
		if(mMsg.getTime() == 0) {
			mLayoutTimeStampContainer.setVisibility(View.GONE);
		}
		if (mMsg.getTime() != 0) {	
			Date date = new Date(mMsg.getTime());
			mHtvTimeStampTime.setText(TimeUtil.messageMainShowDate(TimeUtil.dateToString(date), mMsg.getTime()));
		}
		
		if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.NOTICE)) {
			mHtvTimeStampDistance.setText("");
		}else{
			mHtvTimeStampDistance.setText("");
		}
	}
	
	/**
	 * Only sent messages change visibility: state "2" shows the progress bar, "0" shows the status
	 * icon, "1" and "-3" hide both, and any other state leaves the template's visibility as
	 * inflated.
	 */
	protected void fillStatus() {
		switch (mMsg.getMessageType()) {
		case SEND:
			mLayoutLeftContainer.setVisibility(View.VISIBLE);
			if(mMsg.getSendState().equals("2")){	//正在发送
				mHtvStatus.setVisibility(View.GONE);
				sendingstatus.setVisibility(View.VISIBLE);
			}else if(mMsg.getSendState().equals("1")){
				mHtvStatus.setVisibility(View.GONE);
				sendingstatus.setVisibility(View.GONE);
			}else if(mMsg.getSendState().equals("0")){
				mHtvStatus.setVisibility(View.VISIBLE);
				sendingstatus.setVisibility(View.GONE);
			}else if(mMsg.getSendState().equals("-3")){
				mHtvStatus.setVisibility(View.GONE);
				sendingstatus.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the right container, then fills the avatar by message type: received rows use the
	 * sender's avatar and open their member page, sent rows use the stored user logo and open the
	 * user's own page, center rows hide the container.
	 */
	public void fillPhotoView() {
		mLayoutRightContainer.setVisibility(View.VISIBLE);
		switch (mMsg.getMessageType()) {
		case RECEIVER:
			chatname.setText(mMsg.name);
			
			// An avatar that is null or at most one character long is looked up in the phone book
			// by group member id, or by message id when that id is null; a found url is written
			// back into mMsg, so later fills skip the lookup.
			if((mMsg.getAvatar() == null || mMsg.getAvatar().length() <= 1)){
				if(UserMethod.getPhoneBookPtr() != null){	
					PhoneBookItemBean phoneBookItemBean;
					if(mMsg.getGROUPMEMBER_ID() == null){
						phoneBookItemBean = UserMethod.getUserItemBean(null,mMsg.getMessageId());
					}else{
						phoneBookItemBean = UserMethod.getUserItemBean(null,mMsg.getGROUPMEMBER_ID());
					}
					if(phoneBookItemBean != null){
						mMsg.setAvatar(phoneBookItemBean.getFace_url());
					}
				}
			}
			
			// This fixed sender name gets a bundled logo and no click listener.
			if(mMsg.name.equals("第一父母")){
				mIvPhotoView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.firstparent_chat_logo));
			}else{
				
				// An empty avatar falls back to a default head image set as the background.
				if(mMsg.getAvatar() != null && mMsg.getAvatar().length() > 0){
					ImageLoading.from(mContext).displayImage(mIvPhotoView, mMsg.getAvatar(), R.color.transparent);
				}else{
					mIvPhotoView.setBackgroundResource(R.drawable.test_head_logo);
				}
				
				mIvPhotoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a member entry from the message, group member id first and
						// message id otherwise, with group id "0", passed under the "dataj" extra.
						PhoneBookItemBean item = new PhoneBookItemBean();
						if(mMsg.getGROUPMEMBER_ID() != null){
							item.setAccountId(mMsg.getGROUPMEMBER_ID());
						}else{
							item.setAccountId(mMsg.getMessageId());
						}
						item.setFace_url(mMsg.getAvatar());
						item.setName(mMsg.getName());
						item.setGroupId("0");
						if(item != null){
							Intent intento = new Intent();
							intento.putExtra("dataj", item);
							intento.setClass(mContext, MemberInfoActivity.class);
							mContext.startActivity(intento);
						}
					}
				});
			}
			break;
		case SEND:
			// The stored logo must be longer than one character to load; otherwise the template's
			// image stays.
			String userlogo = SharePrefUtil.getString(mContext, SetConst.USER_LOGO(mContext), "");
			if(userlogo.length() > 1){
				ImageLoading.from(mContext).displayImage(mIvPhotoView, userlogo, R.color.transparent);
			}
			mIvPhotoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intento = new Intent();
					intento.setClass(mContext, PersonalInfoActivity.class);
					mContext.startActivity(intento);
				}
			});
			break;
		case NOTICE:
			mLayoutRightContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Both helpers cast the context, so they only work when the row was built with a
	 * JzhChatBaseActivity.
	 */
	protected void refreshAdapter() {
		((JzhChatBaseActivity) mContext).refreshAdapter();
	}
	
	protected void reSend() {
		((JzhChatBaseActivity) mContext).reSendMessage(mMsg);
		
	}
	
	public View getRootView() {
		return mRootView;
	}
	
	/**
	 * Receives the dialog's choice as what 1 with the chosen label in the bundle under "dataj";
	 * other what values are ignored.
	 */
	private Handler dialoghandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				
				String datajj = data.getString("dataj");
				dealDialogResult(datajj);
				break;
			}
		}
		@SuppressLint("NewApi")
		private void dealDialogResult(String datajj) {
			
			// Labels are matched exactly, so they must be spelled as in the subclass menu arrays.
			if (datajj.equals("复制")) {
								
				// Chooses between the newer and older clipboard service classes by SDK level; both
				// copy the raw message content.
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager cmb = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mMsg.getContent());
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mMsg.getContent());
				}
				
			}else if (datajj.equals("转发")){
				
				Intent intento = new Intent();
				intento.setClass(mContext, TransmitOrginalChatListActivity.class);
				intento.putExtra("dataj", mMsg);
				mContext.startActivity(intento);
				
			}else if (datajj.equals("重发")){
				reSend();
			}else if (datajj.equals("收藏")){
				favor();
			}else if (datajj.equals("转发到公告")){
				// Text messages are filtered first: content that is empty after filterFace is
				// refused with an alert, otherwise the filtered text replaces the content of the
				// shared mMsg before the notice screen opens.
				if (mMsg.getContentType() == ChatMessageBean.CONTENT_TYPE.TEXT
						|| mMsg.getContentType() == ChatMessageBean.CONTENT_TYPE.JZHTEXT) {
					String msg = new String(mMsg.getContent());
					msg = filterFace(msg); 
					if (msg.length() <= 0) {
						ShowMsg.alertText((Activity)mContext, "不能转发纯表情");
						return;
					}
					mMsg.setContent(msg);
				}
				Intent intento = new Intent();
				intento.setClass(mContext, SendNoticeActivity.class);
				intento.putExtra("dataj", mMsg);
				mContext.startActivity(intento);
				
			}else if (datajj.equals("回复")){
				((JzhChatBaseActivity)mContext).replyToAccount(mMsg.getSenderAccountId(), mMsg.getName());
			}
		
		}
	};
	
	public void transVoiceMsg(JzhChatMessageBean msg) {
	}

	/**
	 * Chooses the activity type to show the dialog on by exact class name; any other context is
	 * cast to JzhChatBaseActivity.
	 */
	protected void alertDialogForLongClick(String[] array) {
		if(mContext.getClass().getName().equals(FirstHisMsgActivity.class.getName())){
			new AlertDialogForItems(dialoghandler, array, "提示").showDialog((FirstHisMsgActivity)mContext);
		}else if(mContext.getClass().getName().equals(JzhDetailInProgressingActivity.class.getName())){
			new AlertDialogForItems(dialoghandler, array, "提示").showDialog((JzhDetailInProgressingActivity)mContext);
		}else{
			new AlertDialogForItems(dialoghandler, array, "提示").showDialog((JzhChatBaseActivity)mContext);
		}
	}
	
	/**
	 * 收藏
	 */
	public void favor() {
		// Routes favoriting by exact context class name; other contexts match neither branch and
		// nothing is saved.
		if(mContext.getClass().getName().equals(FirstHisMsgActivity.class.getName())){
			((FirstHisMsgActivity)mContext).favor(mMsg);
			
		}else if(mContext.getClass().getName().equals(JzhDetailInProgressingActivity.class.getName())
				|| mContext.getClass().getName().equals(JzhDetailFinishedActivity.class.getName())
				){
			((JzhChatBaseActivity)mContext).favor(mMsg);
		}
	}

	/**
	 * 过滤表情
	 */
	public String filterFace(String msg) {
		
		// Removes characters in U+1F000–U+1F7FF and U+2600–U+27FF, trims, then removes tokens like
		// "[zem12]" and trims again, e.g. "hi [zem3] ☀" becomes "hi [zem3]" and then "hi".
		Pattern emoji = Pattern
				.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		String ret = emoji.matcher(msg).replaceAll("").trim();
		
		Pattern sysEmo = Pattern.compile("\\[zem\\d+\\]");
		ret = sysEmo.matcher(ret).replaceAll("").trim();
		
		return ret;
	}

	
}
