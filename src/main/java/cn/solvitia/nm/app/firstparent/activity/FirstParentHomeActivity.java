/*
 * Runs the chat screen with one first-parent contact: messages live in QinziMessageTable, and
 * mMessages holds a window of them, reversed from query order before display. Each outgoing
 * message gets an id tag made from its send time in milliseconds; it is added to the list,
 * inserted into the table and sent with that tag. Voice and image are uploaded first (call ids 98
 * and 99), and a successful upload starts the actual send. onSuccessResult and onFailResult use
 * the returned tag to set the row's SENDSTATE to 1 or 0, then post message 0 to myReceiverHandler,
 * which reloads the list from the table. Two broadcast receivers and onRestart also trigger
 * reloads, and leaving by back or the title stores the contact as read with zero unread.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.chat.ChatBaseActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.adapter.ChatAdapter;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.GetUnReadMessageBean;
import cn.solvitia.nm.app.bean.SendChatMessageSuccessBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.MpMainpageTable;
import cn.solvitia.nm.app.db.QinziMessageTable;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.fragment.message.YBT_GetUnReadMessageRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.RequestBaseBean;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.map.MyLocationBean;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;
import cn.solvitia.nm.app.view.ChatRefreshListView;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstParentHomeActivity extends ChatBaseActivity{
	
	private String mpMessageName;//标题名称
	
	private String mpType;//机构id
	private String accountId;//接收方账号id
	
	private String mainMessageType; //消息类型
	
	private IntentFilter filter = new IntentFilter();
	/**
	 * Incremented each time getUnreadMessage sends a request.
	 */
	private int selectFromNetPage = 1;
	private int selectFromDbPage = 1;
	/**
	 * Step size for history: the first screen loads this many records, each pull-to-refresh asks
	 * for this many more, and it is sent as the page size of unread-message requests.
	 */
	private int pageSize = 15;
	/**
	 * Last received message id, overwritten in setDatas from the per-account preference; while it
	 * is "0" getUnreadMessage sends nothing.
	 */
	private String requestId = "1";
	private int pageCount = 1;//总页数
	/**
	 * Count of stored messages the list should cover; getChatMessageFromDb grows it by pageSize
	 * only when a full page comes back, and refreshReloadchatList resets it.
	 */
	private int loadNum = 0;//本地消息加载数量
	private String myName = null;
	/**
	 * Call id that lets onSuccessResult route the token reply to the token field.
	 */
	private int TOKEN_REQUESTID = 11;
	private String token = null;
	/**
	 * Carries the server file id from the last image or voice upload until the next successful
	 * chat-message response writes it into the FILEID column and clears it.
	 */
	private String fileId="";
	
	private String mp_img;
	
	
	/**
	 * Set on every successful response and cleared in onDestroy.
	 */
	private boolean flag = false;
	
	@Override
	public void initDatas() {
		super.initDatas();
		myName = UserMethod.getLoginUser(this).mobile;
		// Created here rather than at declaration, which is why onDestroy checks it for null
		// before unregistering.
		receiver = new MyReceiver2(); 
		// MyReceiver2 reloads the list on any broadcast with this action.
		filter.addAction("cn.solvitia.nm.app.fragment.parentschild.ParentschildFragment");
		registerReceiver(receiver, filter);
		// pushReceiver handles push payloads with action code 10001 and may schedule a delayed
		// reload.
		registerReceiver(pushReceiver, new IntentFilter("com.igexin.sdk.action.YOUR_GETUI_APP_ID"));
		selectPicReturn = "3";
	}
	
	@Override
	public void setListener() {
		super.setListener();
		
		bt_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		// The right button gets the settings icon and opens FirstSettingActivity in onClick.
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setBackgroundResource(R.drawable.chatset_logo);
		// Tapping the title also leaves the screen, like the back button.
		tv_title.setOnClickListener(this);

	}
	@Override
	public void setDatas() {
		super.setDatas();
		
		// accountId identifies the conversation in the message table, and mpType is the key used
		// for MpMainpageTable.
		mpMessageName = phoneBookItemBean.getName();
		tv_title.setText(mpMessageName);
		mpType = String.valueOf(phoneBookItemBean.getMpType()).toString();
		accountId = phoneBookItemBean.getAccountId();
		// Type "7" is the key used with accountId when saveData and onRestart read or update
		// MessageMainpageTable.
		mainMessageType = "7";
		mMessages.clear();
		// The query result replaces the list object, so the adapter below must be built from this
		// new list; it holds up to pageSize records and is reversed before display.
		mMessages = new ChatUtil(this).selectQinziMessage(accountId, QinziMessageTable.T_NAME, 
				"0", String.valueOf(pageSize));
		// loadNum starts at what was actually found, e.g. 9 when only 9 messages are stored.
		loadNum=mMessages.size();
		Collections.reverse(mMessages);
		mAdapter = new ChatAdapter(mApplication, this, mMessages);
		mClvList.setAdapter(mAdapter);
		// Scrolls to the end so the latest message is visible.
		mClvList.setSelection(mMessages.size());
		mClvList.setOnRefreshListener(orcl);
		// Key is the account id followed by "chat_message_last_id", the same key the unread
		// handler advances.
		requestId = SharePrefUtil.getString(this, UserMethod.getLoginUser(this).account_id+"chat_message_last_id", "0");
	}
	
	
	/**
	 * Loads older history on pull-to-refresh by requesting loadNum + pageSize records and
	 * rebuilding mMessages in reversed order. With loadNum 15 and pageSize 15 it asks for 30; if
	 * 30 come back the list jumps to row 15, near where the reader was, and loadNum becomes 30; if
	 * only 22 come back it shows "没有更多记录" and loadNum stays 15, so the next pull asks for 30
	 * again.
	 */
	public void getChatMessageFromDb() {

		List<ChatMessageBean> dbChatList = new ChatUtil(this).selectQinziMessage(accountId, QinziMessageTable.T_NAME, "0", String.valueOf(loadNum + pageSize));

		// Cleared and refilled in place rather than replaced, because the adapter holds this same
		// list object.
		mMessages.clear();
		for (int j = 0; j < dbChatList.size(); j++) {

			mMessages.add(dbChatList.get(j));
		}

		// Ends the refresh indicator before the list is redrawn.
		mClvList.onRefreshComplete();
		Collections.reverse(mMessages);
		mAdapter.notifyDataSetChanged();

		mClvList.setSelection(1);
		if (mMessages.size() < (loadNum + pageSize)) {
			mClvList.setSelection(1);
			alertCommonText("没有更多记录");
		} else {
			mClvList.setSelection(pageSize);
			loadNum = loadNum + pageSize;
		}
	}
	 /**
	  * Pull-to-refresh reads only older history from the local table, with no network request.
	  */
	 ChatRefreshListView.OnRefreshListener orcl = new ChatRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getChatMessageFromDb(); 
		}
	};
	@Override
	public void onClick(View v) {
		
		// The base class handles its own buttons first; the branches below add this screen's
		// actions.
		super.onClick(v);//包括发送消息按钮
		if (v.equals(mBtnTextDitorSend)) {
			sendTextChat();

		} 
		else if(v.equals(bt_back) || v.equals(bt_logo) || v.equals(tv_title)) {
			// Stores zero unread and read state for this contact before closing.
			saveData();
			finish();

		}
		else if(v.equals(bt_right)){
			Intent intento = new Intent();
			intento.setClass(this, FirstSettingActivity.class);
			// The settings screen receives the whole contact under the key "dataj".
			intento.putExtra("dataj", phoneBookItemBean);
			startActivity(intento);
		}		
		
	}
	/**
	 * Posts the token request under call id 11; onSuccessResult stores the returned user token in
	 * token.
	 */
	private void getToken() {
		YBT_QinziTokenRequest request = new YBT_QinziTokenRequest(this, TOKEN_REQUESTID);
		SendRequets(request, "post", false);
	}

	/**
	 * Short text of the last outgoing message: the typed text, or a fixed label for image and
	 * location.
	 */
	private String chatContent = "";
	private void sendTextChat(){
		//获取文本框的输入
		String content = mEetTextDitorEditer.getText().toString().trim();
		chatContent = content;
		//输入为空时不发送
		if(!TextUtils.isEmpty(content)){
			// The editor is cleared only after non-blank input, so whitespace-only input stays and
			// nothing is sent.
			mEetTextDitorEditer.setText(null);
			long sendtime = System.currentTimeMillis();
			// Send time in milliseconds doubles as the message id: it keys the row inserted below
			// and is set as the request tag, so the response can update that row's SENDSTATE.
			String idTag = String.valueOf(sendtime);
			ChatMessageBean chat_text = new ChatMessageBean(idTag,"nearby_people_other", sendtime, 0, 
					content, ChatMessageBean.CONTENT_TYPE.TEXT,
					ChatMessageBean.MESSAGE_TYPE.SEND,"2", myName, UserMethod.getLoginUser(this).account_id,"");
			// Shown at once, before the server answers; the row's stored send state is set later
			// by the response handlers.
			mMessages.add(chat_text);
			mAdapter.notifyDataSetChanged();
			mClvList.setSelection(mMessages.size());
			new ChatUtil(this).insertFirstParentsMessage(this,idTag,myName,mpType, accountId,"",System.currentTimeMillis(),"",
								content,
								ChatMessageBean.CONTENT_TYPE.TEXT.toString(),
								ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",QinziMessageTable.T_NAME,this);
			
			log("参数为："+mpType+content);
			// accountId must be an integer string; it is parsed and made positive for the
			// recipient, so "-12" is sent as "12", and a non-numeric id makes parseInt throw
			// before the request goes out. Type "1" marks text.
			YBT_FirstParentsSendMessageRequest sendRequest = new YBT_FirstParentsSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE,
					String.valueOf(Math.abs(Integer.parseInt(accountId))),
					content,"1",null);
			sendRequest.setTag(idTag);
			SendRequets(sendRequest, "post", false);

		}
	}
	
		//发送语音
	@Override
	protected void sendVoiceMessage(int time, String voiceName) {
		super.sendVoiceMessage(time, voiceName);
		long sendtime = System.currentTimeMillis();
		String idTag = String.valueOf(sendtime);
		// The voice bubble stores the file name as content and time as its length.
		ChatMessageBean chat_text = new ChatMessageBean(idTag,"nearby_people_other", sendtime,time, 
				voiceName, ChatMessageBean.CONTENT_TYPE.VOICE,
				ChatMessageBean.MESSAGE_TYPE.SEND,"2", myName,  UserMethod.getLoginUser(this).account_id,"");
		mMessages.add(chat_text);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
		// time is stored in the file-parameter column of the row.
		new ChatUtil(this).insertFirstParentsMessage(this,idTag,myName,mpType, accountId,"",System.currentTimeMillis(),String.valueOf(time),
				voiceName,
				ChatMessageBean.CONTENT_TYPE.VOICE.toString(),
				ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",QinziMessageTable.T_NAME,this);
		// Nothing goes to the chat endpoint yet: the upload's result starts the send, tagged with
		// the same idTag.
		uploadVoice(CommonUtil.getSendVoicePath(), voiceName,time,idTag);
	}

	/**
	 * File sent for upload: the picked path for an original image, otherwise finalPath.
	 */
	String sendpath=null;
	/**
	 * 发送图片
	 * 
	 * @param path
	 * @param isOrginalImage
	 */
	@Override
	protected void sendImage(String path, boolean isOrginalImage) {
		super.sendImage(path, isOrginalImage);
		chatContent = "图片消息";
		
		if (isOrginalImage == true) {
			sendpath = path;
		}
		else{
			// The bubble and the stored row use finalPath in either case; only the upload path
			// differs.
			sendpath = finalPath;
		}
		
		long sendtime = System.currentTimeMillis();
		String idTag = String.valueOf(sendtime);
		final ChatMessageBean chat_text = new ChatMessageBean(idTag,"nearby_people_other", sendtime,0, 
				finalPath, ChatMessageBean.CONTENT_TYPE.IMAGE,ChatMessageBean.MESSAGE_TYPE.SEND,"2", myName,  UserMethod.getLoginUser(this).account_id,"");
		mMessages.add(chat_text);
		
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
		new ChatUtil(this).insertFirstParentsMessage(this,idTag,myName,mpType, accountId,"",System.currentTimeMillis(),"",
				finalPath,
				ChatMessageBean.CONTENT_TYPE.IMAGE.toString(),
				ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",QinziMessageTable.T_NAME,this);
		// onUpLoadPicResult sends the chat message once this upload succeeds.
		upLoadPic(sendpath,idTag);
	}
	/**
	 * 上传语音
	 * @param path
	 * @param voiceName
	 * @param time
	 */
	public void uploadVoice(String path,String voiceName,int time,String idTag) {

		// Call id 98 routes the reply to onUpLoadVoiceResult; the file is the folder path plus the
		// file name, and the length is passed as text.
		YBT_UpLoadFileRequest request = new  YBT_UpLoadFileRequest(this, 98, path+voiceName, "2", voiceName, "2", String.valueOf(time));
		request.setTag(idTag);
		SendRequets(request, "post", false);
	}
	/**
	 * 上传图片
	 * @param path
	 */
	public void upLoadPic(String path,String idTag) {

		// Call id 99 routes the reply to onUpLoadPicResult; the file name is taken from the path.
		YBT_UpLoadFileRequest request = new  YBT_UpLoadFileRequest(this, 99, path, "1", FileUtils.getFileName(path), "2", "");
		request.setTag(idTag);
		SendRequets(request, "post", false);
	}
	/**
	 * 上传语音后返回
	 * @param result
	 */
	public void onUpLoadVoiceResult(YBT_UpLoadFileResult result) {
		// Only result code "1" sends the message, type "2" with the uploaded file id, carrying the
		// upload's tag so the response updates the same row.
		if(result.datas.resultCode.equals("1")) {
			YBT_FirstParentsSendMessageRequest sendRequest = new YBT_FirstParentsSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE,
					mpType,"语音消息","2",result.datas.fileId);
			sendRequest.setTag(result.getTag());
			SendRequets(sendRequest, "post", false);

		}
	}
	/**
	 * 上传图片后返回
	 * @param result
	 */
	public void onUpLoadPicResult(YBT_UpLoadFileResult result) {
		// Same as for voice, but with type "3" and the fixed label for images.
		if(result.datas.resultCode.equals("1")) {
			YBT_FirstParentsSendMessageRequest sendRequest = new YBT_FirstParentsSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE,
					mpType,"图片消息","3",result.datas.fileId);
			sendRequest.setTag(result.getTag());
			SendRequets(sendRequest, "post", false);

		}
	}
	/**
	 * 发送位置信息
	 */
	@Override
	protected void sendLocation() {
		super.sendLocation();
		chatContent = "位置消息";
		// "0" is the default when no latitude is stored; then nothing is shown, stored or sent.
		if (!SharePrefUtil.getString(this, "Latitude", "0").equals("0")) {
			MyLocationBean local = new MyLocationBean();
			local.setLatitude(SharePrefUtil.getString(this,"Latitude", "0"));
			local.setLongitude(SharePrefUtil.getString(this,"Longitude", "0"));
			local.setAddress(SharePrefUtil.getString(this, "address", "定位失败"));
			Gson gson = new Gson();
			// This JSON of latitude, longitude and address is the message content both in the list
			// and on the server, sent as type "5".
			String localContent = gson.toJson(local);
			
			long sendtime = System.currentTimeMillis();
			String idTag = String.valueOf(sendtime);
			ChatMessageBean chat_text = new ChatMessageBean(idTag,"nearby_people_other", sendtime, 0, 
					localContent, ChatMessageBean.CONTENT_TYPE.MAP,
					ChatMessageBean.MESSAGE_TYPE.SEND,"2", myName,  UserMethod.getLoginUser(this).account_id,"");
			mMessages.add(chat_text);
			mAdapter.notifyDataSetChanged();
			mClvList.setSelection(mMessages.size());
			new ChatUtil(this).insertChatMessage(this,idTag,myName,accountId,"",System.currentTimeMillis(),"",
					localContent,
					ChatMessageBean.CONTENT_TYPE.MAP.toString(),
					ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",QinziMessageTable.T_NAME,this);
			
			YBT_FirstParentsSendMessageRequest sendRequest = new YBT_FirstParentsSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE,
					mpType,localContent,"5",null);
			sendRequest.setTag(idTag);
			SendRequets(sendRequest, "post", false);
		}
	}
	
	/**
	 * 从网络获取聊天离线信息
	 * @param pageNum
	 * @param fromId
	 */
	
	private void getUnreadMessage(int pageNum, String fromId) {
		
		// No request is made until a last-received id exists.
		if ("0".equals(requestId)) {
			return;
		} else {
			selectFromNetPage++;
			YBT_GetUnReadMessageRequest request = new YBT_GetUnReadMessageRequest(this, REQUEST_CODE_UNREADMESSAGE,
					"2", requestId, String.valueOf(pageSize), String.valueOf(pageNum), fromId, null);
			SendRequets(request, "post", false);
		}
	}
	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		flag = true;
		// For sends and uploads, result code "0" marks the tagged row failed and reloads, then
		// returns so the branches below are skipped.
		if (result.getCallid() == REQUEST_CODE_CHAT_MESSAGE || result.getCallid() == 98
				|| result.getCallid() == 99) {
			Gson gson = new Gson();
			RequestBaseBean item = gson.fromJson(result.content, RequestBaseBean.class);
			if (item.getResultCode().equals("0")) {
				// Update database, send state is fail, 0 is fail
				new QinziMessageTable(this).updateBy("SENDSTATE", "0", "ID", result.getTag().toString());
				myReceiverHandler.sendEmptyMessage(0);
				return;
			} 			
		}
		if (result.getCallid() == REQUEST_CODE_CHAT_MESSAGE) {
			Gson gson = new Gson();			
			// Success stores SENDSTATE 1 plus the file id kept from the last upload (empty for
			// text and location), then clears fileId so it cannot attach to a later message.
			if ("1".equals(gson.fromJson(result.content, SendChatMessageSuccessBean.class).getResultCode())) {
				// Update database, send state is success, 1 is success
				ContentValues contentValues = new ContentValues();
				contentValues.put(QinziMessageTable.SENDSTATE, "1");
				contentValues.put(QinziMessageTable.FILEID, fileId);
				new QinziMessageTable(this).updateBy(contentValues, "ID", result.getTag().toString());
				fileId = "";
				myReceiverHandler.sendEmptyMessage(0);
			} else {
				// Update database, send state is fail, 0 is fail
				ContentValues contentValues = new ContentValues();
				contentValues.put(QinziMessageTable.SENDSTATE, "0");
				new QinziMessageTable(this).updateBy(contentValues, "ID", result.getTag().toString());
				myReceiverHandler.sendEmptyMessage(0);
			}

		} else if (result.getCallid() == REQUEST_CODE_UNREADMESSAGE) {
			Gson gson = new Gson();
			GetUnReadMessageBean info = gson.fromJson(result.content, GetUnReadMessageBean.class);
			// Total page count is parsed before the result code is checked.
			pageCount = Integer.parseInt(info.getTotalPage());
			if (info.getResultCode().equals("1")) {
				// Walks the result list from last to first, so rows are inserted in reverse of
				// server order.
				for (int i = info.getResultList().size() - 1; i >= 0; i--) {
					GetUnReadMessageBean.UnReadMessageBean bean = info.getResultList().get(i);
					String content = "";
					String fileParam = "";
					String type = "TEXT";
					
					// Type codes map to stored content types: 1 text, 2 voice, 3 image, 4 article
					// list, 5 map, 6 forwarded article. Voice and image store the first file's
					// URL, voice also its fileParam, and an unknown code falls back to TEXT with
					// empty content.
					if(bean.getType().equals("1")) {
						content = bean.getContent();
						fileParam = "";
						type = "TEXT";
						
					} else if(bean.getType().equals("2")) {
						content = bean.getFileInfo().get(0).fileUrl;
						fileParam =bean.getFileInfo().get(0).fileParam;
						type = "VOICE";
						
					} else if(bean.getType().equals("3")) {
						content = bean.getFileInfo().get(0).fileUrl;
						fileParam = "";
						type = "IMAGE";
						
					} else if(bean.getType().equals("4")) {
						content = bean.getContent();
						fileParam = "";
						type = ChatMessageBean.CONTENT_TYPE.QINZILIST.toString();
					} else if (bean.getType().equals("5")) {
						content = bean.getContent();
						fileParam = "";
						type = ChatMessageBean.CONTENT_TYPE.MAP.toString();
					} else if (bean.getType().equals("6")) {
						content = bean.getContent();
						fileParam = "";
						type = ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS.toString();
					}
					
					// Received rows are keyed by the server message id and stored as "RECEIVER"
					// with the sender's id.
					new ChatUtil(this).insertFirstParentsMessage(this,bean.getId(),
					                myName, mpType, bean.getFromid(), "", Long.parseLong(bean.getCreatedate()),
					                fileParam, content, type,
									"RECEIVER", "2", "", 
									QinziMessageTable.T_NAME, this);
					
					// The stored last id only moves forward: with 120 stored and ids 118 and 125
					// in the page, it ends at 125. Both ids must be numeric strings for parseLong.
					String lastId = SharePrefUtil.getString(this, UserMethod.getLoginUser(this).account_id+"chat_message_last_id", "0");
					if (Long.parseLong(lastId) < Long.parseLong(bean.getId())) {
						SharePrefUtil.saveString(this, UserMethod.getLoginUser(this).account_id+"chat_message_last_id", bean.getId());
					}
				}
				mClvList.onRefreshComplete();

				// Reloads enough rows to cover what was shown plus the new batch.
				refreshReloadchatList(info.getResultList().size());
			
			} 
		} else if (result.getCallid() == TOKEN_REQUESTID) {
			
			// The reply to call id 11 is read as YBT_QinziTokenResult, and only the user token is
			// kept.
			YBT_QinziTokenResult info = (YBT_QinziTokenResult) result;
			token = info.datas.userToken;
		} else if (result.getCallid() == 99) {
			// The send request is issued before fileId is set here; fileId reaches the row only
			// when that send's success response arrives.
			onUpLoadPicResult((YBT_UpLoadFileResult) result);
			YBT_UpLoadFileResult uploadResult = (YBT_UpLoadFileResult) result;
			fileId = uploadResult.datas.fileId;
		} else if (result.getCallid() == 98) {
			onUpLoadVoiceResult((YBT_UpLoadFileResult) result);
			YBT_UpLoadFileResult uploadResult = (YBT_UpLoadFileResult) result;
			fileId = uploadResult.datas.fileId;
		}
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		// A failed upload or send marks the tagged row failed and reloads; a failed unread request
		// only stops the refresh indicator.
		if (result.getCallid() == REQUEST_CODE_CHAT_MESSAGE || result.getCallid() == 98
				|| result.getCallid() == 99) {
			// Update database, send state is fail, 0 is fail
			new QinziMessageTable(this).updateBy("SENDSTATE", "0", "ID", result.getTag().toString());
			myReceiverHandler.sendEmptyMessage(0);
		} else if (result.getCallid() == REQUEST_CODE_UNREADMESSAGE) {
			mClvList.onRefreshComplete();
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		super.onStopResult(callid, tag);
	}
	
	private MyReceiver2 receiver = null; 
	private MyReceiver pushReceiver = new MyReceiver();
	@Override
	protected void refreshList() {
		super.refreshList();
		// Reloads from the table through the handler instead of directly.
		myReceiverHandler.sendEmptyMessage(0);
	}
	
	
	
	/**
	 * Rebuilds the list after unread messages are stored by asking for the shown count plus the
	 * batch size, e.g. 20 shown and 5 received gives 25, which also becomes loadNum, then scrolls
	 * to row 1.
	 */
	private void refreshReloadchatList(int size) {
		
		loadNum = mMessages.size() + size;

		List<ChatMessageBean> refreshReloadchatList  = new ChatUtil(this).selectQinziMessage(accountId, 
				QinziMessageTable.T_NAME, "0", String.valueOf(loadNum));

		mMessages.clear();
		for (int i = 0; i < refreshReloadchatList.size(); i++) {

			mMessages.add(refreshReloadchatList.get(i));
		}
		Collections.reverse(mMessages);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(1);
	}
	/**
	 * Reloads one record more than is shown, so one new message appears at the bottom; with 20
	 * shown it asks for 21 and scrolls to the end.
	 */
	private void refreshchatList() {
		
	
		List<ChatMessageBean> refreshchatList = new ChatUtil(this).selectQinziMessage(accountId, 
				QinziMessageTable.T_NAME, "0", String.valueOf(mMessages.size() + 1));
		mMessages.clear();
		for (int i = 0; i < refreshchatList.size(); i++) {

			mMessages.add(refreshchatList.get(i));
		}
		Collections.reverse(mMessages);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
		

	}
	
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			YBTLog.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			YBTLog.d("GexinSdkDemo", "onReceive() CMD_ACTION=" + bundle.getInt("action"));

			// Only action 10001 with a payload is handled; the bytes are decoded with the platform
			// default charset and parsed as JSON to read pushType.
			switch (bundle.getInt("action")) {
			case 10001:
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					String data = new String(payload);

					YBTLog.d("GexinSdkDemo", "Got Payload:" + data);
					// 获取当前推送消息中携带的数据
					
					
					String type = null;
					
					
					try {
						type = new JSONObject(data).getString("pushType");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Push types 1 to 3 cause nothing here; 4 and 6 reload the list one second
					// later.
					if (type.equals("1")
							|| type.equals("2")
							|| type.equals("3")) {
						
					} else if (type.equals("6") || type.equals("4")) {
						myReceiverHandler.sendEmptyMessageDelayed(0, 1000);
					}
					
				}

				break;
			}
		}
	}
	/**
	 * 接收广播后刷新聊天列表
	 */
	private class MyReceiver2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action reloads the list from the table.
			refreshchatList();
		}
	}

	// 通过Handler更新UI
	private Handler myReceiverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 拿到传进来的消息，根据消息不同更新UI
			// 消息通过msg的what属性传进来，根据what的不同执行不同的操作
			switch (msg.what) {
			// 0 is the only code used; send results, failures and push reloads all go through it,
			// so list rebuilding runs on the thread that created the handler with the activity.
			case 0:
				refreshchatList();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back saves read state and finishes like the back button, and consumes the key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        saveData();
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads and marks the contact read only when ChatUtil.isReadableInMainMessageTable is
		// true for this contact and type "7".
		if (ChatUtil.isReadableInMainMessageTable(this, accountId, mainMessageType)) {
			refreshchatList();
			// 标记为已读
			ChatUtil.updateReadableStateToOne(this, accountId);
		} 
	}
	@Override
	protected void onDestroy() {
		// Needed because the receiver is created in initDatas, not at declaration.
		if (receiver != null) {
			unregisterReceiver(receiver); 
		}
		unregisterReceiver(pushReceiver);
		if (flag) {
			flag = false;
		}
		super.onDestroy();
	}
	//将未读数清零并标记为已读
	private void saveData() {
		// Writes zero unread and readable "1" to two tables: MessageMainpageTable keyed by
		// accountId and MpMainpageTable keyed by mpType, both with message type "7".
		MessageMainpageTable db = new MessageMainpageTable(this);
		ContentValues contentValues = new ContentValues();
		contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		contentValues.put(MessageMainpageTable.MESSAGE_READABLE, "1");
		db.updateBy(contentValues, "MESSAGE_ID", accountId, "MESSAGE_TYPE", mainMessageType);
		
		MpMainpageTable mpdb = new MpMainpageTable(this);
		ContentValues contentValues2 = new ContentValues();
		contentValues2.put(MpMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		contentValues2.put(MpMainpageTable.MESSAGE_READABLE, "1");
		
		mpdb.updateBy(contentValues2, "MESSAGE_ID", mpType, "MESSAGE_TYPE",
				mainMessageType);
	}

	/**
	 * Builds a favorite request (call id 100) from one message, using type codes 1 text, 2 voice,
	 * 3 image and 6 article; the source account is "0" with type "3", and param holds the voice
	 * length, else "0".
	 */
	@Override
	public void favor(ChatMessageBean mMsg) {

		// 收藏
		String msgType = null; // 1：文本 2：语音 3：图片 6：亲子圈文章
		String msgResourceId = null;
		String msgContent = null;
		String msgParam = "0";//音频时长
		String msgSrcAccountId = "0";// 被收藏消息来源账号ID
		String msgSrcAccountType = "3"; // 被收藏消息来源账户类型
		// messageId 小于 0 时取其绝对值作为机构 id，否则为 2
		Integer mpIdValue = Integer.valueOf(mMsg.getMessageId());
		if (mpIdValue < 0) {
			mpIdValue = Math.abs(mpIdValue);
		} else {
			mpIdValue = 2;
		}
		String mpid = String.valueOf(mpIdValue);
		switch (mMsg.getContentType()) {
		case TEXT:
			msgType = "1";
			msgContent = mMsg.getContent();
			break;
		case QINZITEXT:
			msgType = "1";
			msgContent = mMsg.getContent();
			break;
		case IMAGE:
			msgType = "3";
			if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				// Own files use the FILEID stored after upload; received ones take the text after
				// the first "=" in the stored URL, so content without "=" throws.
				msgResourceId = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				msgResourceId = mMsg.getContent().split("=")[1];
			}
			break;
		case VOICE:
			msgType = "2";
			if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				msgResourceId = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				msgResourceId = mMsg.getContent().split("=")[1];
			}
			msgParam = String.valueOf(mMsg.getVoicetime());
			break;
		case QINZILIST:
			msgType = "6";
			Gson gson = new Gson();
			// For QINZILIST the article id comes from JSON in the transmit content, while
			// forwarded articles parse the message content itself.
			PushXmlHandler.ItemStruct item = gson.fromJson(mMsg.getTransmitContent(),
					PushXmlHandler.ItemStruct.class);
			msgResourceId = item.ArticleId;
			break;
		case TRANSMITFIRSTPARENTS:
			Gson gson1 = new Gson();
			PushXmlHandler.ItemStruct item1 = gson1.fromJson(mMsg.getContent(),
					PushXmlHandler.ItemStruct.class);
			msgResourceId = item1.ArticleId;
			msgType = "6";
			break;
		// Other content types, such as MAP, leave type, resource id and content null.
		default:
			break;
		}
		
		Log.i("idid",  "===" + mpid);

		YBT_SendFavorRequest request = new YBT_SendFavorRequest(this, 100, msgType,msgResourceId,msgContent,
				msgSrcAccountId, mpid, msgSrcAccountType, null,msgParam);
		SendRequets(request, "post", false);


	}
}
