/*
 * Builds the row view for one favorited message and handles its long-press actions. getInstance
 * picks a subclass from msgType and then runs initView, which inflates the shared row and lets the
 * subclass add its views, followed by fillContent, which sets the time, avatar and source name. A
 * long press opens an AlertDialogForItems. The choice comes back through dialoghandler and either
 * forwards the message to a chat list, turns it into a notice, or asks the hosting
 * FavorMainActivity to delete it. The dialog and delete steps cast the Context to
 * FavorMainActivity, so it must be one.
 */
package cn.solvitia.nm.app.favor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;

import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FavorListItem {

	protected FavorItemBean favorItemBean;
	protected LayoutInflater mInflater;
	protected View mRootView;
	protected Context mContext;
	protected ImageView user_logo;
	protected TextView favorname;
	protected TextView favortime;
	protected LinearLayout favor_layout_messagecontainer;

	public FavorListItem(FavorItemBean favorItemBean, Context mContext) {
		super();
		this.favorItemBean = favorItemBean;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Type "1", any unknown type and a null msgType all produce a text item. initView must run
	 * before fillContent, because fillContent writes to the views that initView looks up.
	 */
	public static FavorListItem getInstance(FavorItemBean favorItemBean,
			Context mContext) {
		FavorListItem favorListItem = null;
		if ("1".equals(favorItemBean.getMsgType())) {
			favorListItem = new TextFavorItem(favorItemBean, mContext);
		} else if ("2".equals(favorItemBean.getMsgType())) {
			favorListItem = new VoiceFavorItem(favorItemBean, mContext);
		} else if ("3".equals(favorItemBean.getMsgType())) {
			favorListItem = new ImageFavorItem(favorItemBean, mContext);
		} else if ("6".equals(favorItemBean.getMsgType())) {
			favorListItem = new FirstParentsFavorItem(favorItemBean,
					mContext);
		} else {
			favorListItem = new TextFavorItem(favorItemBean, mContext);
		}

		favorListItem.initView();
		favorListItem.fillContent();
		return favorListItem;
	}

	/**
	 * Looks up the shared views before calling onInitViews, so subclasses can rely on them. It
	 * then attaches the long-press listener to both the message container and the whole row.
	 */
	protected void initView() {
		mRootView = mInflater.inflate(R.layout.favor_list_item, null);

		user_logo = (ImageView) mRootView.findViewById(R.id.user_logo);
		favorname = (TextView) mRootView.findViewById(R.id.favorname);
		favortime = (TextView) mRootView.findViewById(R.id.favortime);
		favor_layout_messagecontainer = (LinearLayout) mRootView
				.findViewById(R.id.favor_layout_messagecontainer);
		onInitViews();

		favor_layout_messagecontainer.setOnLongClickListener(olcl);
		mRootView.setOnLongClickListener(olcl);

	}

	public abstract void onInitViews();

	public View getRootView() {
		return mRootView;
	}

	/**
	 * With no logged-in user, userType stays 2, which gets the two-option menu; returning true
	 * consumes the long press.
	 */
	protected View.OnLongClickListener olcl = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			UserBean user = UserMethod.getLoginUser(mContext);
			int userType = 2;
			if (user != null) {
				userType = user.UserType;
			}
			String[] arrayTeacher = { "发送给朋友", "发送到公告", "删除" };
			String[] array = { "发送给朋友", "删除" };

			// 用户类型0和9可以发送到公告
			if (userType == 0 || userType == 9) {
				alertDialogForLongClick(arrayTeacher);
			} else {
				alertDialogForLongClick(array);
			}
			return true;
		}
	};

	/**
	 * Casts mContext to FavorMainActivity because showDialog needs an Activity.
	 */
	protected void alertDialogForLongClick(String array[]) {
		AlertDialogForItems mAlertDialogForItems = new AlertDialogForItems(
				dialoghandler, array, "提示");
		mAlertDialogForItems.showDialog((FavorMainActivity) mContext);
	}

	/**
	 * Only what 1 (an item was picked) is handled; the 1010 message sent on cancel is ignored. The
	 * picked label is matched against the same strings the menu was built from, so the two sets of
	 * strings must stay identical.
	 */
	private Handler dialoghandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String content = msg.getData().getString("dataj");
				dealDialogResult(content);
				break;
			}
		}

		private void dealDialogResult(String content) {
			if (content.equals("发送给朋友")) {
				snedToFriend();
			} else if (content.equals("发送到公告")) {
				sendToNotice();
			} else if (content.equals("删除")) {
				((FavorMainActivity) mContext)
				.delFavor(favorItemBean.getId());
			}
		}
	};

	/**
	 * The avatar is loaded whenever msgSrcAccountImgUrl is non-empty. Source types "1" and "3"
	 * then load it again and set the account name. Type "2" sets a fixed drawable as the
	 * background and shows msgSrcXxtName, and types "4" and "5" show fixed labels. Any other type
	 * leaves favorname unchanged.
	 */
	public void fillContent() {
		favortime.setText(favorItemBean.doneTime);
		
		if(favorItemBean.msgSrcAccountImgUrl!=null&&!favorItemBean.msgSrcAccountImgUrl.equals("")){
			ImageLoading.from(mContext).displayImage(user_logo,
					favorItemBean.msgSrcAccountImgUrl, R.color.transparent);
		}
		
		if ("1".equals(favorItemBean.msgSrcAccountType)) {
			ImageLoading.from(mContext).displayImage(user_logo,
					favorItemBean.msgSrcAccountImgUrl, R.color.transparent);
			favorname.setText(favorItemBean.msgSrcAccountName);
		} else if ("2".equals(favorItemBean.msgSrcAccountType)) {
			user_logo.setBackgroundResource(R.drawable.test_head_logo);
			favorname.setText(favorItemBean.msgSrcXxtName);
		} else if ("3".equals(favorItemBean.msgSrcAccountType)) {
			ImageLoading.from(mContext).displayImage(user_logo,
					favorItemBean.msgSrcAccountImgUrl, R.color.transparent);
			favorname.setText(favorItemBean.msgSrcAccountName);
		} else if ("4".equals(favorItemBean.msgSrcAccountType)) {
			favorname.setText("家教资源库");
		} else if ("5".equals(favorItemBean.msgSrcAccountType)) {
			favorname.setText("短信模板");
		}

	}

	/**
	 * 发送给朋友
	 */
	private void snedToFriend() {
		// Builds a ChatMessageBean from the favorite and opens TransmitOrginalChatListActivity
		// with it under "dataj". Text sends msgContent as the content, while voice and image send
		// a file path built from msgResourceId. Type "6" leaves content null and instead puts the
		// article, re-encoded as ItemStruct JSON, into the transmit content. Any other msgType
		// leaves both the content type and the content null.
		String content = null;

		ChatMessageBean.CONTENT_TYPE bodytype = null;
		String voiceLength = "0";
		ChatMessageBean msg = new ChatMessageBean();
		if ("1".equals(favorItemBean.msgType)) {
			bodytype = ChatMessageBean.CONTENT_TYPE.TEXT;
			content = favorItemBean.msgContent;

		} else if ("2".equals(favorItemBean.msgType)) {
			bodytype = ChatMessageBean.CONTENT_TYPE.VOICE;
			voiceLength = favorItemBean.getMsgParam();
			content = "/ajax/getFile.do?fileId="
					+ favorItemBean.getMsgResourceId();

		} else if ("3".equals(favorItemBean.msgType)) {
			bodytype = ChatMessageBean.CONTENT_TYPE.IMAGE;
			content = "/ajax/getFile.do?fileId="
					+ favorItemBean.getMsgResourceId();
		}else if ("6".equals(favorItemBean.msgType)) {
			bodytype=ChatMessageBean.CONTENT_TYPE.QINZILIST;
			// 获得Gson实例
			Gson gson = new Gson();
			FavorArticleBean item = gson.fromJson(favorItemBean.msgContent,
					FavorArticleBean.class);
			PushXmlHandler.ItemStruct is = new PushXmlHandler.ItemStruct();
			is.ArticleId = item.articles.articleId;
			is.Description = item.articles.description;
			is.PicUrl = item.articles.picUrl;
			is.Title = item.articles.title;
			is.Url = item.articles.url;
			is.sourceType="1";
			String transmitContent = gson.toJson(is);
			msg.setTransmitContent(transmitContent);
		}
		msg.setContentType(bodytype);
		msg.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
		msg.setContent(content);
		// voiceLength stays "0" except for voice messages, where it comes from msgParam and must
		// parse as an int.
		msg.setVoicetime(Integer.parseInt(voiceLength));	
		Intent intento = new Intent();
		intento.setClass(mContext,
				TransmitOrginalChatListActivity.class);
		intento.putExtra("dataj", msg);
		mContext.startActivity(intento);

	}

	/**
	 * 发送到公告
	 */
	private void sendToNotice() {

		// Works like snedToFriend, but opens SendNoticeActivity and also copies the source account
		// id, name and avatar into the message. Text is first passed through filterFace; if
		// nothing remains, an alert is shown and no activity starts.
		String content = null;

		ChatMessageBean.CONTENT_TYPE bodytype = null;
		String voiceLength = "0";
		ChatMessageBean mMsg = new ChatMessageBean();
		if ("1".equals(favorItemBean.msgType)) {
			bodytype = ChatMessageBean.CONTENT_TYPE.TEXT;
			String msg = new String(favorItemBean.msgContent);
			msg = filterFace(msg);

			if (msg.length() <= 0) {
				ShowMsg.alertText((Activity) mContext, "不能转发纯表情");
				return;
			}
			mMsg.setContent(msg);
			content = msg;
		} else if ("2".equals(favorItemBean.msgType)) {
			bodytype = ChatMessageBean.CONTENT_TYPE.VOICE;
			voiceLength = favorItemBean.getMsgParam();
			content = "/ajax/getFile.do?fileId="
					+ favorItemBean.getMsgResourceId();
		} else if ("3".equals(favorItemBean.msgType)) {
			bodytype = ChatMessageBean.CONTENT_TYPE.IMAGE;
			content = "/ajax/getFile.do?fileId="
					+ favorItemBean.getMsgResourceId();
		}else if("6".equals(favorItemBean.msgType)){
			bodytype = ChatMessageBean.CONTENT_TYPE.QINZILIST;
			// 获得Gson实例
			Gson gson = new Gson();
			FavorArticleBean item = gson.fromJson(favorItemBean.msgContent,
					FavorArticleBean.class);
			PushXmlHandler.ItemStruct is = new PushXmlHandler.ItemStruct();
			is.ArticleId = item.articles.articleId;
			is.Description = item.articles.description;
			is.PicUrl = item.articles.picUrl;
			is.Title = item.articles.title;
			is.Url = item.articles.url;
			is.sourceType="1";
			String transmitContent = gson.toJson(is);
			mMsg.setTransmitContent(transmitContent);
		}


		mMsg.setMessageId(favorItemBean.accountId);
		mMsg.setName(favorItemBean.msgSrcAccountName);
		mMsg.setAvatar(favorItemBean.msgSrcAccountImgUrl);

		mMsg.setContentType(bodytype);
		mMsg.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
		mMsg.setContent(content);
		mMsg.setVoicetime(Integer.parseInt(voiceLength));

		Intent intento = new Intent();
		intento.setClass(mContext, SendNoticeActivity.class);
		intento.putExtra("dataj", mMsg);

		mContext.startActivity(intento);
		// Finishes the host only when its class name exactly equals FavorMainActivity's, so a
		// subclass host stays open.
		String calssname = this.mContext.getClass().getName();
		if (calssname.equals(FavorMainActivity.class.getName())) {
			((FavorMainActivity) mContext).finish();
		}
	}

	/**
	 * Removes every character in the three listed ranges and trims, then removes tokens of the
	 * form [zem<digits>] and trims again. For example, "hello [zem12] " becomes "hello", and
	 * "[zem3]" alone becomes empty, which sendToNotice rejects.
	 */
	public String filterFace(String msg) {
		Pattern p = Pattern
				.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
						Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = p.matcher(msg);
		String ret = m.replaceAll("").trim();
		Pattern p1 = Pattern.compile("\\[zem\\d+\\]");
		m = p1.matcher(ret);
		ret = m.replaceAll("").trim();
		return ret;
	}

}
