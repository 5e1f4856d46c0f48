/*
 * The one-to-one chat screen, built on ChatBaseActivity. It loads the newest messages with
 * accountId from the local table, sends text, voice, picture, location and forwarded messages, and
 * stores incoming chat pushes while it exists. Every send starts in addSendRow, which stores a row
 * keyed by the send time and returns that key. Uploads and the final send request carry the key as
 * their tag, so onSuccessResult and onFailResult can find the row again and set its file id,
 * server id and send state. loadNum is how many of the newest messages are shown. refreshList
 * always re-reads that many rows from the database rather than patching mMessages.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.adapter.ChatAdapter;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.PushReceiveBean;
import cn.solvitia.nm.app.bean.SendChatMessageSuccessBean;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.Table;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.map.MyLocationBean;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.view.ChatRefreshListView;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊 with one person ("dataj" = PhoneBookItemBean of the other person). Messages are kept in
 * CHAT_MESSAGE_PAGE: a sent one is stored at once with SENDSTATE "2" (sending), its voice or
 * picture is uploaded first (callid 98 / 99), then API_TEST_SENDCHATMESSAGE is called and the
 * answer sets SENDSTATE "1" (sent) or "0" (failed, can be resent). Messages pushed while this
 * screen is on top are stored here (the push receiver leaves them to this screen). With
 * "transmitFlag" the message "transmitdata" is forwarded on entry. GroupChatActivity reuses this
 * flow through the overridable table / request / push methods below.
 */
public class ChatActivity extends ChatBaseActivity {

	/**
	 * The broadcast action PushReceiver is registered for in setDatas. It is unregistered in
	 * onDestroy.
	 */
	protected static final String PUSH_ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

	protected String accountId;
	protected String myName;
	/**
	 * The size of the first load and the number of rows each pull-down adds.
	 */
	private int pageSize = 15;
	/** 当前显示的消息条数 */
	protected int loadNum = 0;
	private BroadcastReceiver pushReceiver;

	@Override
	public void initDatas() {
		super.initDatas();
		// Passed with accountId to ChatUtil.saveChatingMemberId in onResume and onPause.
		selectPicReturn = "1";
		accountId = phoneBookItemBean.getAccountId();
		// The sender name stored on sent rows: the nickname, or the login mobile when the nickname
		// is empty.
		myName = TextUtils.isEmpty(UserMethod.userNickName) ? UserMethod.getLoginUser(this).mobile
				: UserMethod.userNickName;
		if ("1".equals(cometype)) {
			initMainPageComeFromPhoneBook();
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		ly_back.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	@Override
	public void setDatas() {
		super.setDatas();
		tv_title.setText(phoneBookItemBean.getName());
		// The first load holds at most pageSize rows. loadNum then records how many refreshList
		// must reload.
		mMessages = selectMessages(pageSize);
		loadNum = mMessages.size();
		mAdapter = new ChatAdapter(mApplication, this, mMessages);
		mClvList.setAdapter(mAdapter);
		// Selecting the position past the last row scrolls to the newest message.
		mClvList.setSelection(mMessages.size());
		mClvList.setOnRefreshListener(new ChatRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadOlderMessages();
			}
		});
		pushReceiver = new PushReceiver();
		// Registered for the activity's whole life until onDestroy, not only while it is resumed,
		// so pushes are stored even while the screen is paused.
		registerReceiver(pushReceiver, new IntentFilter(PUSH_ACTION));
		// A forward asked for by the opener is sent only now, because addSendRow refreshes the
		// list and adapter created above.
		if (transmitFlag && transmitChatBean != null) {
			sendTransmit(transmitChatBean);
		}
	}

	// ---- what differs between the one-to-one and the group chat ----

	protected String tableName() {
		return ChatMessageTable.T_NAME;
	}

	protected Table table() {
		return new ChatMessageTable(this);
	}

	protected List<ChatMessageBean> selectMessages(int count) {
		return new ChatUtil(this).selectChatMessage(accountId, tableName(), "0", String.valueOf(count));
	}

	protected void insertSendRow(String id, long time, String voicetime, String content, ChatMessageBean.CONTENT_TYPE type) {
		// SENDSTATE "2" marks the row as sending until a result sets "1" or "0". The server id
		// starts empty and is filled in on success.
		new ChatUtil(this).insertChatMessage(this, id, myName, accountId, "", time, voicetime, content,
				type.toString(), ChatMessageBean.MESSAGE_TYPE.SEND.toString(), "2", "", tableName(), this);
	}

	protected HttpRequest newSendRequest(String content, String msgType, String fileId, String articleId,
			String sourceType) {
		return new TestYBT_SendMessageRequest(this, REQUEST_CODE_CHAT_MESSAGE, accountId, content, msgType, fileId,
				parentId, articleId, sourceType);
	}

	/** 更新会话列表 (MESSAGE_MAIN_PAGE type "4"), read. */
	protected void updateConversation(String summary, long time) {
		ChatUtil.updateMessageMain(this, accountId, "4", phoneBookItemBean.getName(), summary, "1",
				String.valueOf(time), "0", "", phoneBookItemBean.getFace_url(), "1", "");
	}

	protected String mainMessageType() {
		return "4";
	}

	/** pushType of the messages of this kind of chat */
	protected String pushType() {
		return "2";
	}

	/** whether a pushed message belongs to the conversation on screen */
	protected boolean isThisChat(PushReceiveBean info) {
		// A push belongs on screen when its sender is the contact of this chat.
		return accountId.equals(info.getFromUid());
	}

	/**
	 * Stores a pushed one-to-one message the way PushUtil.chatPush does when this screen is not on
	 * top. Notices (msgType 4) are not stored. A message already stored (same server id) is skipped.
	 */
	protected void storeReceived(PushReceiveBean info) {
		// Types without a content type, such as 4, are not stored.
		String contentType = contentTypeOf(info.getMsgType());
		if (contentType == null) {
			return;
		}
		String voicetime = "";
		String content = info.getMsgContent();
		String state = "1";
		if ("2".equals(info.getMsgType()) || "3".equals(info.getMsgType())) {
			// For voice (2) and picture (3), the content stored is the first file's URL instead of
			// the message text.
			content = info.getFileInfo().get(0).fileUrl;
		}
		if ("2".equals(info.getMsgType())) {
			voicetime = info.getFileInfo().get(0).fileParam;
			// Voice rows also take the file's fileParam as voicetime, and state "0" instead of
			// "1".
			state = "0";
		}
		// The local id is the current time in ms, the time comes from the push's createdate parsed
		// as a long, and the push's own id goes in as the server id.
		new ChatUtil(this).insertChatMessage(this, String.valueOf(System.currentTimeMillis()), info.getFromUname(),
				info.getFromUid(), avatarOf(info), Long.parseLong(info.getCreatedate()), voicetime, content,
				contentType, ChatMessageBean.MESSAGE_TYPE.RECEIVER.toString(), state, info.getId(), tableName(), this);
	}

	// ---- shared flow ----

	/** CONTENTTYPE column value for a pushed msgType; null for types that are not stored. */
	protected static String contentTypeOf(String msgType) {
		if ("1".equals(msgType)) {
			return ChatMessageBean.CONTENT_TYPE.TEXT.toString();
		} else if ("2".equals(msgType)) {
			return ChatMessageBean.CONTENT_TYPE.VOICE.toString();
		} else if ("3".equals(msgType)) {
			return ChatMessageBean.CONTENT_TYPE.IMAGE.toString();
		} else if ("5".equals(msgType)) {
			return ChatMessageBean.CONTENT_TYPE.MAP.toString();
		} else if ("6".equals(msgType)) {
			return ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS.toString();
		}
		return null;
	}

	/** The sender's picture from the loaded phone book, "" when unknown. */
	protected String avatarOf(PushReceiveBean info) {
		// The phone book is searched only once it is loaded. The push's group id and sender id
		// pick the entry.
		if (UserMethod.getPhoneBookPtr() != null) {
			PhoneBookItemBean item = UserMethod.getUserItemBean(info.getGroupId(), info.getFromUid());
			if (item != null && item.getFace_url() != null) {
				return item.getFace_url();
			}
		}
		return "";
	}

	/** Stores a sent message (SENDSTATE "2"), shows it and updates the conversation list. */
	private String addSendRow(ChatMessageBean.CONTENT_TYPE type, String content, int voicetime, String summary) {
		long sendtime = System.currentTimeMillis();
		// The send time in ms is used both as the row id and as the request tag.
		String idTag = String.valueOf(sendtime);
		// voicetime is stored only for voice rows. Every other type gets "".
		insertSendRow(idTag, sendtime, type == ChatMessageBean.CONTENT_TYPE.VOICE ? String.valueOf(voicetime) : "",
				content, type);
		// One more row to show, so the refresh below includes the new one.
		loadNum++;
		refreshList();
		updateConversation(summary, sendtime);
		return idTag;
	}

	private void send(String idTag, String content, String msgType, String fileId, String articleId, String sourceType) {
		HttpRequest request = newSendRequest(content, msgType, fileId, articleId, sourceType);
		// Results come back with this tag, which lets setSendState and setFileId find the local
		// row.
		request.setTag(idTag);
		SendRequets(request, "post", false);
	}

	private void upload(String idTag, int callid, String path, String fileType, String fileName, String param) {
		// Callers pass fileType "1" for pictures and "2" for voice, and param carries the voice
		// length in the voice case.
		YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this, callid, path, fileType, fileName, "2", param);
		request.setTag(idTag);
		SendRequets(request, "post", false);
	}

	private void sendTextChat() {
		String content = mEetTextDitorEditer.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// The editor is cleared only when there is text. Blank input has already returned above
		// without sending.
		mEetTextDitorEditer.setText(null);
		String idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.TEXT, content, 0, content);
		send(idTag, content, "1", null, null, null);
	}

	@Override
	protected void sendVoiceMessage(int time, String voiceName) {
		super.sendVoiceMessage(time, voiceName);
		String idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.VOICE, voiceName, time, "语音消息");
		upload(idTag, CallId_UpLoadVoice, CommonUtil.getSendVoicePath() + voiceName, "2", voiceName,
				String.valueOf(time));
	}

	@Override
	protected void sendImage(String path, boolean isOrginalImage) {
		super.sendImage(path, isOrginalImage);
		if (path == null) {
			return;
		}
		// The list shows finalPath when the base class set one. The untouched path is uploaded
		// only for original-image sends.
		String shown = finalPath != null ? finalPath : path;
		String sendpath = isOrginalImage ? path : shown;
		String idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.IMAGE, shown, 0, "图片消息");
		upload(idTag, CallId_UpLoadPic, sendpath, "1", FileUtils.getFileName(sendpath), "");
	}

	@Override
	protected void sendLocation() {
		super.sendLocation();
		// With no stored location (latitude "0"), nothing is sent.
		if (SharePrefUtil.getString(this, "Latitude", "0").equals("0")) {
			return;
		}
		MyLocationBean local = new MyLocationBean();
		local.setLatitude(SharePrefUtil.getString(this, "Latitude", "0"));
		local.setLongitude(SharePrefUtil.getString(this, "Longitude", "0"));
		local.setAddress(SharePrefUtil.getString(this, "address", "定位失败"));
		// The location is the JSON of MyLocationBean, used both as the stored content and as the
		// message body.
		String content = new Gson().toJson(local);
		String idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.MAP, content, 0, "位置消息");
		send(idTag, content, "5", null, null, null);
	}

	/** The server file id of a picture or voice: from a getFile.do address, or the stored FILEID. */
	private static String fileIdOf(ChatMessageBean msg) {
		if (msg.getContent() != null && msg.getContent().contains("getFile.do")) {
			// Example: an address ending in getFile.do?id=abc gives "abc", the part between the
			// first and second '='.
			return msg.getContent().split("=")[1];
		}
		// An empty stored FILEID counts as none, which makes sendTransmit upload the file again.
		return TextUtils.isEmpty(msg.getFILEID()) ? null : msg.getFILEID();
	}

	/**
	 * 转发: sends msg in this conversation. A picture or voice already on the server is sent by its
	 * file id; a local one is uploaded again. Articles (forwarded or from a public account or the
	 * favourites) go out as type 6 with their article id.
	 */
	protected void sendTransmit(ChatMessageBean msg) {
		String idTag;
		String fileId;
		switch (msg.getContentType()) {
		case TEXT:
		case QINZITEXT:
			idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.TEXT, msg.getContent(), 0, msg.getContent());
			send(idTag, msg.getContent(), "1", null, null, null);
			break;
		case IMAGE:
			fileId = fileIdOf(msg);
			idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.IMAGE, msg.getContent(), 0, "图片消息");
			if (fileId != null) {
				// The reused file id is written to the row at once, just as it would be after an
				// upload.
				setFileId(idTag, fileId);
				send(idTag, "图片消息", "3", fileId, null, null);
			} else {
				upload(idTag, CallId_UpLoadPic, msg.getContent(), "1", FileUtils.getFileName(msg.getContent()), "");
			}
			break;
		case VOICE:
			fileId = fileIdOf(msg);
			idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.VOICE, msg.getContent(), msg.getVoicetime(), "语音消息");
			if (fileId != null) {
				setFileId(idTag, fileId);
				send(idTag, "语音消息", "2", fileId, null, null);
			} else {
				// Local voice content is only a file name, so the send-voice folder is put in
				// front of it.
				upload(idTag, CallId_UpLoadVoice, CommonUtil.getSendVoicePath() + msg.getContent(), "2",
						msg.getContent(), String.valueOf(msg.getVoicetime()));
			}
			break;
		case MAP:
			idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.MAP, msg.getContent(), 0, "位置消息");
			send(idTag, msg.getContent(), "5", null, null, null);
			break;
		case TRANSMITFIRSTPARENTS:
		case QINZILIST:
			// For QINZILIST the article JSON is in the transmit content, and otherwise in the
			// content. Both are stored as TRANSMITFIRSTPARENTS.
			String article = msg.getContentType() == ChatMessageBean.CONTENT_TYPE.QINZILIST ? msg.getTransmitContent()
					: msg.getContent();
			PushXmlHandler.ItemStruct item = new Gson().fromJson(article, PushXmlHandler.ItemStruct.class);
			// An empty source type is sent as "1".
			String sourceType = TextUtils.isEmpty(item.getSourceType()) ? "1" : item.getSourceType();
			idTag = addSendRow(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS, article, 0, "图文消息");
			send(idTag, article, "6", null, item.ArticleId, sourceType);
			break;
		// Other content types are not forwarded, and no row is added for them.
		default:
			break;
		}
	}

	private void setFileId(String id, String fileId) {
		ContentValues values = new ContentValues();
		values.put(ChatMessageTable.FILEID, fileId);
		table().updateBy(values, "ID", id);
	}

	private void setSendState(Object id, String state, String serverId) {
		// A result without a tag has no row to update.
		if (id == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(ChatMessageTable.SENDSTATE, state);
		// The server id is written only when the server returned one, so a failure keeps any
		// earlier value.
		if (!TextUtils.isEmpty(serverId)) {
			values.put(ChatMessageTable.SERVER_ID, serverId);
		}
		table().updateBy(values, "ID", id.toString());
		refreshList();
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		int callid = result.getCallid();
		if (callid == REQUEST_CODE_CHAT_MESSAGE) {
			SendChatMessageSuccessBean bean = null;
			// An answer that can't be parsed is treated as a failed send.
			try {
				bean = new Gson().fromJson(result.content, SendChatMessageSuccessBean.class);
			} catch (Exception e) {
				bean = null;
			}
			if (bean != null && "1".equals(bean.getResultCode())) {
				// resultCode "1" marks the row as sent and stores the server's message id.
				// Anything else marks it "0", so it can be resent.
				setSendState(result.getTag(), "1", bean.getResultMap() != null ? bean.getResultMap().getId() : null);
			} else {
				setSendState(result.getTag(), "0", null);
			}
		} else if (callid == CallId_UpLoadVoice || callid == CallId_UpLoadPic) {
			YBT_UpLoadFileResult upload = (YBT_UpLoadFileResult) result;
			if (upload.datas != null && "1".equals(upload.datas.resultCode)) {
				String idTag = String.valueOf(result.getTag());
				// After an upload succeeds, the row gets the file id and the message is then sent
				// under the same tag, so that result also lands on this row.
				setFileId(idTag, upload.datas.fileId);
				if (callid == CallId_UpLoadVoice) {
					send(idTag, "语音消息", "2", upload.datas.fileId, null, null);
				} else {
					send(idTag, "图片消息", "3", upload.datas.fileId, null, null);
				}
			} else {
				setSendState(result.getTag(), "0", null);
			}
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		int callid = result.getCallid();
		if (callid == REQUEST_CODE_CHAT_MESSAGE || callid == CallId_UpLoadVoice || callid == CallId_UpLoadPic) {
			setSendState(result.getTag(), "0", null);
		}
	}

	/** Reloads the loadNum newest messages of this conversation. */
	@Override
	protected void refreshList() {
		super.refreshList();
		// At least one row is read. For example, loadNum 0 after the conversation was cleared asks
		// for 1.
		List<ChatMessageBean> list = selectMessages(Math.max(loadNum, 1));
		mMessages.clear();
		mMessages.addAll(list);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/** 下拉: pageSize older messages. */
	private void loadOlderMessages() {
		int before = mMessages.size();
		// Re-reads the shown rows plus one page: with 15 shown, 30 are asked for.
		List<ChatMessageBean> list = selectMessages(before + pageSize);
		mMessages.clear();
		mMessages.addAll(list);
		loadNum = mMessages.size();
		mClvList.onRefreshComplete();
		mAdapter.notifyDataSetChanged();
		// No growth means the start of the history has been reached.
		if (mMessages.size() <= before) {
			mClvList.setSelection(0);
			alertCommonText("没有更多记录");
		} else {
			// Keeps the old top message in place. With 15 shown before and 30 now, that message
			// sits at position 15.
			mClvList.setSelection(mMessages.size() - before);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(mBtnTextDitorSend)) {
			sendTextChat();
		} else if (v.equals(bt_back) || v.equals(bt_logo) || v.equals(ly_back)) {
			// Every back control takes the same path as the hardware back key.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else if (v.equals(bt_right)) {
			openSettings();
		}
	}

	protected void openSettings() {
		Intent intent = new Intent(this, ChatSettingActivity.class);
		intent.putExtra("dataj", phoneBookItemBean);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new ChatUtil(this);
		// Records this contact as the open chat. onPause sets it back to "0".
		ChatUtil.saveChatingMemberId(accountId, selectPicReturn);
		// The settings screen sets "clearmessage" after deleting this conversation's messages.
		if ("1".equals(SharePrefUtil.getString(this, "clearmessage", "0"))) {
			// The flag is reset and loadNum set to 0, so the refresh below reads the cleared table
			// without the old count.
			SharePrefUtil.saveString(this, "clearmessage", "0");
			loadNum = 0;
		}
		refreshList();
		// The conversation is also marked read in onPause and after every push for this chat, so
		// it stays read while the screen is open.
		clearUnread();
	}

	@Override
	protected void onPause() {
		new ChatUtil(this);
		ChatUtil.saveChatingMemberId("0", selectPicReturn);
		clearUnread();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
		super.onDestroy();
	}

	/** 会话未读数清零并标记为已读 */
	private void clearUnread() {
		ContentValues values = new ContentValues();
		values.put(MessageMainpageTable.MESSAGE_READABLE, "1");
		values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		// The row is matched by MESSAGE_ID = accountId and MESSAGE_TYPE = mainMessageType(), so a
		// subclass clears only its own conversation row.
		new MessageMainpageTable(this).updateBy(values, MessageMainpageTable.MESSAGE_ID, accountId, "MESSAGE_TYPE",
				mainMessageType());
	}

	/**
	 * Chat pushes (Getui action 10001) of this kind: stored here, and shown when they belong to this
	 * conversation. The user's own messages are ignored, as GexinSdkMsgReceiver does.
	 */
	private class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Only action 10001 with a payload is handled.
			if (bundle == null || bundle.getInt("action") != 10001 || bundle.getByteArray("payload") == null) {
				return;
			}
			String data = new String(bundle.getByteArray("payload"));
			try {
				// Payloads that are not JSON, or whose pushType differs from pushType(), are
				// ignored.
				if (!pushType().equals(new JSONObject(data).getString("pushType"))) {
					return;
				}
			} catch (JSONException e) {
				return;
			}
			PushReceiveBean info = new Gson().fromJson(data, PushReceiveBean.class);
			// Pushes with no sender, or sent by the logged-in account, are dropped.
			if (info.getFromUid() == null || info.getFromUid().equals(UserMethod.getLoginUser(ChatActivity.this).account_id)) {
				return;
			}
			storeReceived(info);
			// Pushes from other conversations are stored but not shown, and loadNum grows only for
			// this chat's pushes.
			if (isThisChat(info)) {
				loadNum++;
				refreshList();
				clearUnread();
			}
		}
	}
}
