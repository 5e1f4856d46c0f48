/*
 * Runs a group conversation by overriding ChatActivity's hooks. Messages are read from and written
 * to the group message table, sends go out as a group send request, and the conversation list row
 * gets the sender's name in front of the summary. A pushed message is taken only when its group id
 * equals accountId, and is then stored as a received row. Opening the settings takes two steps:
 * openSettings sends a member request, and its success result opens QunChatSettingActivity with
 * those members. onResume applies a rename that the settings screen flagged in shared preferences.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.Intent;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.qunchat.QunChatSettingActivity;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PushReceiveBean;
import cn.solvitia.nm.app.db.QunChatMessageTable;
import cn.solvitia.nm.app.db.Table;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.util.List;

/**
 * 群聊 ("dataj" = PhoneBookItemBean whose accountId is the group id, "quntype" = "2" class group
 * or "3" custom group). Same flow as ChatActivity on QUN_CHAT_MESSAGE_PAGE and
 * API_SENDGROPMESSAGE; the title button loads the members (API_GETQUNMEMBER) and opens the group
 * settings, and leaving or dismissing the group there (result 1) closes this screen.
 */
public class GroupChatActivity extends ChatActivity {

	/**
	 * Call id of the member request, checked in both result callbacks to pick its results out from
	 * the base screen's own requests.
	 */
	private static final int CALLID_GETQUNMEMBER = 102;
	/**
	 * Request code of the settings screen, matched in onActivityResult.
	 */
	private static final int REQUEST_QUN_SETTING = 12;

	@Override
	public void initDatas() {
		// A missing extra falls back to "3". It is set before super.initDatas() so that quntype
		// already holds a value if the base setup reaches mainMessageType().
		quntype = getIntent().getStringExtra("quntype");
		if (quntype == null) {
			quntype = "3";
		}
		super.initDatas();
		// Assigned after super.initDatas(), so "2" replaces anything the base setup put in
		// selectPicReturn.
		selectPicReturn = "2";
	}

	@Override
	protected String tableName() {
		return QunChatMessageTable.T_NAME;
	}

	@Override
	protected Table table() {
		return new QunChatMessageTable(this);
	}

	@Override
	protected List<ChatMessageBean> selectMessages(int count) {
		return new ChatUtil(this).selectQunChatMessage(accountId, tableName(), "0", String.valueOf(count));
	}

	@Override
	protected void insertSendRow(String id, long time, String voicetime, String content,
			ChatMessageBean.CONTENT_TYPE type) {
		// The row stores the logged-in account and myName as sender and the group id as receiver,
		// with an empty avatar and an empty server message id, and a state of "2", unlike the "0"
		// or "1" that storeReceived writes.
		new ChatUtil(this).insertGroupChatMessage(this, id, UserMethod.getLoginUser(this).account_id, myName,
				accountId, "", time, voicetime, content, type.toString(), ChatMessageBean.MESSAGE_TYPE.SEND.toString(),
				"2", "", tableName());
	}

	@Override
	protected HttpRequest newSendRequest(String content, String msgType, String fileId, String articleId,
			String sourceType) {
		// Reuses the base REQUEST_CODE_CHAT_MESSAGE call id, so a group send's result arrives
		// under the same id as a one-to-one send.
		return new TestYBT_SendQunMessageRequest(this, REQUEST_CODE_CHAT_MESSAGE, accountId, content, msgType, fileId,
				parentId, articleId, sourceType);
	}

	@Override
	protected void updateConversation(String summary, long time) {
		// The summary is prefixed with the sender's name: myName "A" and summary "hello" store
		// "A:hello".
		ChatUtil.updateQunMessageMain(this, accountId, quntype, phoneBookItemBean.getName(), myName + ":" + summary,
				"1", String.valueOf(time), "0", "", "", "1", "");
	}

	@Override
	protected String mainMessageType() {
		return quntype;
	}

	@Override
	protected String pushType() {
		return "3";
	}

	@Override
	protected boolean isThisChat(PushReceiveBean info) {
		// The group id is always compared against accountId, so a push with no group id gives
		// false here and is not treated as part of this chat.
		return accountId.equals(info.getGroupId());
	}

	/** Stores a pushed group message the way PushUtil.qunChatPush does when this screen is not on top. */
	@Override
	protected void storeReceived(PushReceiveBean info) {
		String contentType = contentTypeOf(info.getMsgType());
		// Message types that contentTypeOf cannot map are dropped without being stored.
		if (contentType == null) {
			return;
		}
		String voicetime = "";
		String content = info.getMsgContent();
		String state = "1";
		if ("2".equals(info.getMsgType()) || "3".equals(info.getMsgType())) {
			// Voice and image pushes take their content from the first fileInfo entry, so such a
			// push must carry at least one file.
			content = info.getFileInfo().get(0).fileUrl;
		}
		if ("2".equals(info.getMsgType())) {
			// A voice row also keeps the duration from fileParam and starts with state "0" instead
			// of "1".
			voicetime = info.getFileInfo().get(0).fileParam;
			state = "0";
		}
		// The local row id is the current time in milliseconds. createdate must parse as a long,
		// or Long.parseLong throws.
		new ChatUtil(this).insertGroupChatMessage(this, String.valueOf(System.currentTimeMillis()), info.getFromUid(),
				info.getFromUname(), info.getGroupId(), avatarOf(info), Long.parseLong(info.getCreatedate()), voicetime,
				content, contentType, ChatMessageBean.MESSAGE_TYPE.RECEIVER.toString(), state, info.getId(), tableName());
	}

	/** 群资料: members first, then the settings screen. */
	@Override
	protected void openSettings() {
		SendRequets(new YBT_GetQunMemberRequest(this, CALLID_GETQUNMEMBER, accountId), "post", false);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// super runs first so the base screen still handles its own call ids. This override acts
		// only on the member request.
		super.onSuccessResult(result);
		if (result.getCallid() == CALLID_GETQUNMEMBER) {
			YBT_GetQunMemberResult re = (YBT_GetQunMemberResult) result;
			// Only resultCode 1 counts as success. A null datas falls through to the failure alert
			// with no detail text.
			if (re.datas != null && re.datas.resultCode == 1) {
				Intent intent = new Intent(this, QunChatSettingActivity.class);
				intent.putExtra("qunid", accountId);
				intent.putExtra("qunname", phoneBookItemBean.getName());
				intent.putExtra("qunManagerId", re.getManagerId());
				intent.putExtra("datas", re.datas);
				intent.putExtra("quntype", quntype);
				startActivityForResult(intent, REQUEST_QUN_SETTING);
			} else {
				alertCommonText("获取群资料失败" + (re.datas != null ? re.datas.resultMsg : ""));
			}
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		if (result.getCallid() == CALLID_GETQUNMEMBER) {
			// Failure results for this call are cast to HttpFailResult to append the error text.
			alertCommonText("获取群资料失败" + ((HttpFailResult) result).getError());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from the settings screen closes this chat and is not passed on to super.
		if (requestCode == REQUEST_QUN_SETTING && resultCode == 1) {
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The settings screen sets "updatequnname" after renaming the group.
		if ("1".equals(SharePrefUtil.getString(this, "updatequnname", "0"))) {
			// The flag is reset before the new name is read, so each rename is applied only once.
			SharePrefUtil.saveString(this, "updatequnname", "0");
			phoneBookItemBean.setName(SharePrefUtil.getString(this, "updatequnnamevalue", phoneBookItemBean.getName()));
			tv_title.setText(phoneBookItemBean.getName());
		}
	}
}
