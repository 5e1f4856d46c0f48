/*
 * Builds and fills the view for one chat message in a list. getInstance picks a subclass from the
 * message's content type, then inflates a receive, send or centered layout from its message type
 * and finds the shared views before calling the subclass hook onInitViews. fillContent later sets
 * the timestamp, send status, message body and avatar, in that order. Long-click menus go through
 * AlertDialogForItems, whose choice comes back to dialoghandler and is dispatched on the label
 * text. Many actions cast mContext to the hosting activity, chosen by exact class name, so the
 * context must be one of those activity types.
 */
package cn.solvitia.nm.app.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import cn.solvitia.nm.app.activity.jzh.JzhDetailInProgressingActivity;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.me.SetConst;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.firstparent.activity.FirstHisMsgActivity;
import cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity;
import cn.solvitia.nm.app.firstparent.activity.FirstSettingActivity;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.view.HandyTextView;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MessageItem {
	private final long timeSize = 5 * 60 * 1000;
	protected Context mContext;
	protected View mRootView;
	protected LayoutInflater mInflater;
	protected ChatMessageBean mMsg;
	protected int mBackground;
	protected TextView transmitfrom;
	protected long lasetime;
	private RelativeLayout mLayoutTimeStampContainer;
	private HandyTextView mHtvTimeStampTime;
	private HandyTextView mHtvTimeStampDistance;
	private RelativeLayout mLayoutLeftContainer;
	private LinearLayout mLayoutStatus;
	protected LinearLayout mLayoutMessageContainer;
	protected ImageView mHtvStatus;
	protected ProgressBar sendingstatus;
	private LinearLayout mLayoutRightContainer;
	protected ImageView mIvPhotoView;
	protected TextView chatname;

	public MessageItem(ChatMessageBean _msgObject, Context context) {
		mMsg = _msgObject;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The content type must be one of the eight listed cases. The item is initialised before it is
	 * returned, so callers get a root view ready for fillContent.
	 */
	public static MessageItem getInstance(ChatMessageBean _msgObject,
			Context context) {
		MessageItem messageItem = null;
		switch (_msgObject.getContentType()) {
		case TEXT:
			messageItem = new TextMessageItem(_msgObject, context);
			break;
		case IMAGE:
			messageItem = new ImageMessageItem(_msgObject, context);
			break;
		case MAP:
			messageItem = new MapMessageItem(_msgObject, context);
			break;
		case VOICE:
			messageItem = new VoiceMessageItem(_msgObject, context);
			break;
		case QINZITEXT:
			messageItem = new QinZiTextMessageItem(_msgObject, context);
			break;
		case QINZILIST:
			messageItem = new QinZiNewsMessageItem(_msgObject, context);
			break;
		case ALLNOTICE:
			messageItem = new NoticeTextMessageItem(_msgObject, context);
			break;
		case TRANSMITFIRSTPARENTS:
			messageItem = new TransmitFitstparentsMessageItem(_msgObject,
					context);
			break;
		}
		// Inflation depends on the message type, not the content type, so any content subclass can
		// sit in a receive, send or center layout.
		messageItem.init(_msgObject.getMessageType());
		return messageItem;
	}

	/**
	 * Each case inflates with a null parent, so the view is not attached here; the adapter that
	 * calls getRootView attaches it.
	 */
	private void init(ChatMessageBean.MESSAGE_TYPE messageType) {

		switch (messageType) {
		case RECEIVER:
			mRootView = mInflater.inflate(R.layout.message_group_receive_template,
					null);
			mBackground = R.drawable.bg_message_box_receive;
			transmitfrom = (TextView) mRootView
					.findViewById(R.id.transmitfrom);
			break;

		case SEND:
			mRootView = mInflater.inflate(R.layout.message_group_send_template,
					null);
			mBackground = R.drawable.bg_message_box_send;
			transmitfrom = (TextView) mRootView
					.findViewById(R.id.transmitfrom);
			break;

		// Centered items set no background or transmitfrom, so mBackground stays 0 and
		// transmitfrom stays null.
		case NOTICE:
			mRootView = mInflater.inflate(R.layout.message_group_center_template,
					null);
			break;
		}

		// Only an unlisted message type leaves mRootView null; in that case no views are looked
		// up, and later fill calls would fail on null fields.
		if (mRootView != null) {
			initViews(mRootView);
		}
	}

	protected void initViews(View view) {

		mLayoutTimeStampContainer = (RelativeLayout) view
				.findViewById(R.id.message_layout_timecontainer);

		mHtvTimeStampTime = (HandyTextView) view
				.findViewById(R.id.message_timestamp_htv_time);
		mHtvTimeStampDistance = (HandyTextView) view
				.findViewById(R.id.message_timestamp_htv_distance);

		mLayoutLeftContainer = (RelativeLayout) view
				.findViewById(R.id.message_layout_leftcontainer);

		mLayoutStatus = (LinearLayout) view
				.findViewById(R.id.message_layout_status);
		mHtvStatus = (ImageView) view.findViewById(R.id.message_htv_status);
		sendingstatus = (ProgressBar) view.findViewById(R.id.sendingstatus);

		mLayoutMessageContainer = (LinearLayout) view
				.findViewById(R.id.message_layout_messagecontainer);
		// When mBackground is 0, as for NOTICE, this clears any background set by the layout.
		mLayoutMessageContainer.setBackgroundResource(mBackground);

		mLayoutRightContainer = (LinearLayout) view
				.findViewById(R.id.message_layout_rightcontainer);
		mIvPhotoView = (ImageView) view.findViewById(R.id.message_iv_userphoto);
		chatname = (TextView) view.findViewById(R.id.chatname);
		// Runs last, so subclasses can rely on every base view field already being found.
		onInitViews();
	}

	/**
	 * A failure in one step is printed and skips the later steps; for example, a null send state
	 * stops the message body and avatar from being filled.
	 */
	public void fillContent() {
		try {
			fillTimeStamp();
			fillStatus();
			fillMessage();
			fillPhotoView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	protected abstract void onInitViews();

	protected abstract void onFillMessage();

	protected void fillMessage() {
		onFillMessage();
	}

	/**
	 * A time of 0 hides the whole timestamp row; any other value is formatted from both the date
	 * string and the raw millis.
	 */
	protected void fillTimeStamp() {
		if (this.mMsg.getTime() == 0) {
			mLayoutTimeStampContainer.setVisibility(View.GONE);
		}
		if (this.mMsg.getTime() != 0) {
			Date date = new Date(mMsg.getTime());
			mHtvTimeStampTime.setText(TimeUtil.messageMainShowDate(
					TimeUtil.dateToString(date), mMsg.getTime()));
		}
		// Both branches empty the distance text, so it never shows anything.
		if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.NOTICE)) {
			mHtvTimeStampDistance.setText("");
		} else {
			mHtvTimeStampDistance.setText("");
		}

	}

	/**
	 * Only sent messages show status views. Here "2" shows the progress bar; "0" shows the status
	 * icon; "1" and "-3" hide both. Any other value keeps whatever visibility the layout or an
	 * earlier fill left.
	 */
	protected void fillStatus() {
		switch (mMsg.getMessageType()) {
		case SEND:
			mLayoutLeftContainer.setVisibility(View.VISIBLE);
			if (this.mMsg.getSendState().equals("2")) {
				mHtvStatus.setVisibility(View.GONE);
				sendingstatus.setVisibility(View.VISIBLE);
			} else {
				if (this.mMsg.getSendState().equals("1")) {
					mHtvStatus.setVisibility(View.GONE);
					sendingstatus.setVisibility(View.GONE);
				} else {
					if (this.mMsg.getSendState().equals("0")) {
						mHtvStatus.setVisibility(View.VISIBLE);
						sendingstatus.setVisibility(View.GONE);
					} else {
						if (this.mMsg.getSendState().equals("-3")) {
							mHtvStatus.setVisibility(View.GONE);
							sendingstatus.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case RECEIVER:
			break;

		default:
			break;
		}

	}

	/**
	 * The right container is made visible first, so a reused item is reset before the NOTICE case
	 * hides it again.
	 */
	public void fillPhotoView() {
		mLayoutRightContainer.setVisibility(View.VISIBLE);

		switch (mMsg.getMessageType()) {
		case RECEIVER:
			chatname.setText(mMsg.name);
			// An avatar of length 0 or 1 counts as missing and triggers the phone-book lookup
			// below; the result is only logged.
			boolean result = mMsg.getAvatar() == null || mMsg.getAvatar().length() <= 1;
			Log.i("resu check =", result+"");
			if (mMsg.getAvatar() == null || mMsg.getAvatar().length() <= 1  ) {
				// 从通信录获取
				if (UserMethod.getPhoneBookPtr() != null) {
					PhoneBookItemBean item = null;
					// The group-member id wins over the message id when present, both here and in
					// the click handler.
					if (mMsg.getGROUPMEMBER_ID()==null) {
						item = UserMethod.getUserItemBean(null,
								mMsg.getMessageId());
					} else{
						item = UserMethod.getUserItemBean(null,
								mMsg.getGROUPMEMBER_ID());
					}
					if (item != null) {
						// Writes the found face URL back into the message, so later fills skip the
						// lookup.
						mMsg.setAvatar(item.getFace_url());
					}
				}
			}
			// For chat type "3" the image comes from ChatUtil using the message id without its
			// first character, e.g. "m42" becomes "42"; the stored avatar is ignored.
			if(mMsg.chatType != null && "3".equals(mMsg.chatType)){
				//获取三方头像
				Picasso.with(mContext)
				.load(ChatUtil.getMpImagempId(mMsg.messageId.substring(1)))
				.placeholder(R.color.defalt_pic_color)
				.error(R.color.defalt_pic_color)
				.into(mIvPhotoView);
			}else if (mMsg.getAvatar() != null && mMsg.getAvatar().length() > 0) {

				Picasso.with(mContext).load(mMsg.getAvatar())
						.placeholder(R.color.defalt_pic_color).
						error(R.color.defalt_pic_color).into(mIvPhotoView);
			} else {
				mIvPhotoView.setBackgroundResource(R.drawable.test_head_logo);
			}
			// Builds a fresh PhoneBookItemBean on each click from the message, not from the
			// phone-book entry found above.
			mIvPhotoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.i("Integer.valueOf(item.getAccountId())<0", "=+++++++");
					PhoneBookItemBean item = new PhoneBookItemBean();
					if(mMsg.getGROUPMEMBER_ID()!=null){
						item.setAccountId(mMsg.getGROUPMEMBER_ID());
					}else{
						item.setAccountId(mMsg.getMessageId());
					}
					
					item.setFace_url(mMsg.getAvatar());
					item.setName(mMsg.getName());
					item.setGroupId("0");
					// The id must parse as an integer; a non-numeric id makes Integer.valueOf
					// throw NumberFormatException inside the click.
					Integer accountId = Integer.valueOf(item.getAccountId());
					// A negative id such as "-7" gives accountId 7, a bean id of "-7" and mpType
					// 7, and opens FirstSettingActivity; zero or positive ids open
					// MemberInfoActivity.
					if (Integer.valueOf(item.getAccountId()) < 0) {
						accountId = Math.abs(accountId);
						PhoneBookItemBean bean = new PhoneBookItemBean();
						bean.setAccountId("-" + accountId);
						bean.setName(mMsg.getName());
						bean.setFace_url(mMsg.getAvatar());
						bean.setMpType(accountId);
						Intent intent = new Intent();
						intent.setClass(mContext,
								FirstSettingActivity.class);
						intent.putExtra("dataj", bean);
						mContext.startActivity(intent);
					} else {
						if (item != null) {
							Intent intent = new Intent();
							intent.putExtra("dataj", item);
							intent.setClass(mContext,
									MemberInfoActivity.class);
							mContext.startActivity(intent);
						}
					}
				}
			});
			break;
		case SEND:

			// The user's own logo comes from shared preferences, defaulting to "", and is loaded
			// only when longer than one character; otherwise the layout's default image stays.
			String userlogo = SharePrefUtil.getString(mContext,
					SetConst.USER_LOGO(mContext), "");
			if (userlogo.length() > 1) {
				Picasso.with(mContext).load(userlogo)
						.placeholder(R.color.defalt_pic_color).
						error(R.color.defalt_pic_color).
						into(mIvPhotoView);
			}
			mIvPhotoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PersonalInfoActivity.class);
					mContext.startActivity(intent);
				}

			});

			break;
		// Center messages show no avatar column.
		case NOTICE:
			mLayoutRightContainer.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Requires the context to be a ChatBaseActivity; any other host throws ClassCastException.
	 */
	protected void refreshAdapter() {
		((ChatBaseActivity) mContext).refreshAdapter();
	}

	protected void reSend() {
		((ChatBaseActivity) mContext).reSendMessage(mMsg);
	}

	/**
	 * Matching on the exact class name means a subclass of FirstHisMsgActivity takes the
	 * ChatBaseActivity branch.
	 */
	protected void transmitToClasszone() {
		if (FirstHisMsgActivity.class.getName().equals(
				mContext.getClass().getName())) {
			((FirstHisMsgActivity) mContext).transmitToClasszone(mMsg);
		} else {
			((ChatBaseActivity) mContext).transmitToClasszone(mMsg);
		}
	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * The chosen label is delivered to dialoghandler, not returned; array holds the labels that
	 * dealDialogResult compares against.
	 */
	protected void alertDialogForLongClick(final String[] array) {
		if (mContext.getClass().getName()
				.equals(FirstHisMsgActivity.class.getName())) {
			new AlertDialogForItems(dialoghandler, array, "提示")
					.showDialog((FirstHisMsgActivity) mContext);

		} else if (mContext.getClass().getName()
				.equals(JzhDetailInProgressingActivity.class.getName())) {
			new AlertDialogForItems(dialoghandler, array, "提示")
					.showDialog((JzhDetailInProgressingActivity) mContext);

		} else {
			new AlertDialogForItems(dialoghandler, array, "提示")
					.showDialog((ChatBaseActivity) mContext);
		}
	}

	public void transVoiceMsg(ChatMessageBean mMsg) {
	}

	public void favor() {
		if (mContext.getClass().getName()
				.equals(FirstHisMsgActivity.class.getName())) {
			((FirstHisMsgActivity) mContext).favor(mMsg);

		} else if (mContext.getClass().getName()
				.equals(FirstParentHomeActivity.class.getName())) {

			((FirstParentHomeActivity) mContext).favor(mMsg);
		} else if (mContext.getClass().getName()
				.equals(JzhDetailInProgressingActivity.class.getName())) {

			((JzhChatBaseActivity) mContext).favor(mMsg);
		} else {
			((ChatBaseActivity) mContext).favor(mMsg);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the item, normally the
	 * UI thread.
	 */
	private Handler dialoghandler = new Handler() {
		public void handleMessage(Message msg) {
			String data = null;
			switch (msg.what) {
			case 1:
				// Only what == 1 carries a choice; the label is read from the "dataj" bundle key.
				data = msg.getData().getString("dataj");
				dealDialogResult(data);
				break;
			default:
				break;
			}
		}

		@SuppressLint("NewApi")
		private void dealDialogResult(String data) {

			if (data.equals("复制")) {

				// On API levels above 11 the content ClipboardManager is used; older levels fall
				// back to the text ClipboardManager, both copying the raw message content.
				if (android.os.Build.VERSION.SDK_INT > 11) {
					ClipboardManager cmb = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mMsg.getContent());
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mMsg.getContent());
				}

			} else if (data.equals("转发")) {
				Intent intent = new Intent();
				intent.setClass(mContext, TransmitOrginalChatListActivity.class);
				intent.putExtra("dataj", mMsg);
				mContext.startActivity(intent);
			} else if (data.equals("重发")) {
				reSend();
			} else if (data.equals("收藏")) {
				favor();
			} else if (data.equals("转发到公告")) {
				// Only text messages are filtered; other content types go on unchanged.
				if (mMsg.getContentType() == ChatMessageBean.CONTENT_TYPE.TEXT) {
					String content = new String(mMsg.getContent());
					content = filterFace(content);
					if (content.length() > 0) {
						// Replaces the content of the shared message object itself, so the list
						// item then holds the filtered text.
						mMsg.setContent(content);
					} else {
						// Content that is nothing but symbols and tags, such as "[zem3]", filters
						// to empty, so an alert is shown and nothing is forwarded.
						ShowMsg.alertText((Activity) mContext, "不能转发纯表情");
						return;
					}
				}

				Intent intent = new Intent();
				intent.setClass(mContext, SendNoticeActivity.class);
				intent.putExtra("dataj", mMsg);
				mContext.startActivity(intent);
			} else if (data.equals("转发到班级圈")) {
				if (mMsg.getContentType() == ChatMessageBean.CONTENT_TYPE.TEXT) {
					String content = new String(mMsg.getContent());
					content = filterFace(content);
					if (content.length() > 0) {
						mMsg.setContent(content);
					} else {
						ShowMsg.alertText((Activity) mContext, "不能转发纯表情");
						return;
					}
				}
				transmitToClasszone();
			}
		}

	};

	/**
	 * Strips code points U+1F000 to U+1F7FF and U+2600 to U+27FF, then trims.
	 */
	public String filterFace(String content) {

		Pattern pa = Pattern
				.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher ma = pa.matcher(content);
		String str = ma.replaceAll("").trim();

		// Second pass removes bracketed tags such as "[zem12]" and trims again, so "hi [zem12]"
		// becomes "hi".
		Pattern pa2 = Pattern.compile("\\[zem\\d+\\]");
		return pa2.matcher(str).replaceAll("").trim();
	}
}
