/*
 * Handles class-zone push events that arrive as start intents carrying a ClasszonePushReceiveBean
 * under "bean", dispatching on its msgType string. Each handler updates the local store through
 * ClasszoneDbUtil, then sends broadcasts whose action is an activity class name and whose "what"
 * extra is an operation code. Most of those broadcasts are sent only when the event's zone id
 * equals the "classzoneId" shared preference. Message-add, commentary-add and info-modify events
 * instead start HTTP requests, and the service itself is the callback. onSuccessResult routes each
 * response by call id, writes it, broadcasts, and then stops the service.
 */
package cn.solvitia.nm.app.classzone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumPicListActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumSelectActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumsActivity;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMessage;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgApproval;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgCommentary;
import cn.solvitia.nm.app.classzone.entity.ClasszonePushRemind;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryGetResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgListGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgListGetResponse;
import cn.solvitia.nm.app.classzone.push.getui.ClasszonePushReceiveBean;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.classzone.util.XmlUtil;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.push.igetui.PushNoticeUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

public class ClasszonePushService extends Service implements ResultInterface{
	
	/**
	 * Call ids that tag each outgoing request, so onSuccessResult can tell which response type it
	 * received and cast it.
	 */
	private static final int CALLID_CLASSZONE_MSGLIST_GET = 3;
	private static final int CALLID_CLASSZONE_INDEX_GET = 2;
	private static final int CALLID_CLASSZONE_MSG_REPLY_GET = 7;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(getClass().toString(), "onStartCommand" );

		// A null intent is possible when the system restarts a sticky service, and then nothing is
		// dispatched.
		if (intent != null) {
			// Callers must put a ClasszonePushReceiveBean under "bean"; msgType is read from it
			// with no null check.
			ClasszonePushReceiveBean info = (ClasszonePushReceiveBean) intent.getSerializableExtra("bean");
			String msgType = info.msgType;
			Log.i(getClass().toString(), " info = " + info.toString());
			// An unmatched msgType falls through every branch and the intent is ignored.
			if ("quanMsgAdd".equals(msgType))
				doMessageAdd(info);
			else if ("quanMsgReplyAdd".equals(msgType) )
				doCommentaryAdd(info);
			else if ("quanZanMsgAdd".equals(msgType) )
				doApprovalAdd(info);
			else if ("quanMsgDel".equals(msgType) )
				doMessageDel(info);
			else if ("quanMsgReplyDel".equals(msgType) )
				doReplyDel(info);
			else if ("quanZanMsgDel".equals(msgType) )
				doApprovalDel(info);
			else if ("quanInfoModi".equals(msgType) )
				doInfoModi(info);
			else if ("quanCoverModi".equals(msgType) )
				doCoverModi(info);
			else if ("quanAlbumAdd".equals(msgType) )
				doAlbumAdd(info);
			else if ("quanAlbumNameModi".equals(msgType) )
				doAlbumNameModi(info);
			else if ("quanAlbumDel".equals(msgType) )
				doAlbumDel(info);
			else if ("quanPicMov".equals(msgType) )
				doPicsMov(info);
			else if ("quanPicDel".equals(msgType) )
				doPicsDel(info);
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	/**
	 * Deletes the pictures locally, recounts the affected albums, and sends operation 913 to the
	 * three album screens along with the album ids joined by commas.
	 */
	private void doPicsDel(ClasszonePushReceiveBean info) {
		ClasszoneDbUtil.delPics(this, info.cmd.picIds);
		ClasszoneDbUtil.refreshAlbumInfo(this, info.cmd.albumIds);
		// The list always ends with a comma: album ids {4, 7} give "4,7,". When there are none the
		// string stays "", which is non-null and so is still attached as an extra.
		String albumIds = "";
		if (info.cmd.albumIds != null && info.cmd.albumIds.length > 0) {
			for (int albumId : info.cmd.albumIds) {
				albumIds += albumId + ",";
			}
		}
		if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId")) {
			sendBroadcast2ClasszoneAlbums(913, albumIds);
			sendBroadcast2ClasszoneAlbumSelect(913, albumIds);
			sendBroadcast2ClasszoneAlbumPicList(913, albumIds);
		}
	}

	/**
	 * All overloads except the ClasszoneInfo one funnel into the four-argument version, filling
	 * the other payload slots with null. This one sends only "what".
	 */
	private void sendBroadcast2Classzone(int operType) {
		sendBroadcast2Classzone(operType, null, null, null);
	}
	
	/**
	 * Builds its own intent rather than delegating, because ClasszoneInfo has no slot in the
	 * four-argument version.
	 */
	private void sendBroadcast2Classzone(int operType, YBT_ClasszoneIndexResponse.ClasszoneInfo data) {
		Intent intent = new Intent();
		intent.setAction(ClasszoneActivity.class.getName());
		intent.putExtra("what", operType);
		if (data != null)
			intent.putExtra("bean", data);
		sendBroadcast(intent);		
	}
	
	private void sendBroadcast2Classzone(int operType, ClasszoneMsgApproval data) {
		sendBroadcast2Classzone(operType, null, null, data);
	}
	
	private void sendBroadcast2Classzone(int operType, ClasszonePushReceiveBean data) {
		sendBroadcast2Classzone(operType, data, null, null);
	}

	private void sendBroadcast2Classzone(int operType, ClasszoneMsgCommentary data) {
		sendBroadcast2Classzone(operType, null, data, null);
	}
	
	/**
	 * Every payload goes under the same "bean" key, so if several are non-null the last put wins
	 * (approval over commentary over bean). Every caller here passes at most one.
	 */
	private void sendBroadcast2Classzone(int operType, ClasszonePushReceiveBean beanData, ClasszoneMsgCommentary commentaryData,
			ClasszoneMsgApproval approvalData) {
		Intent intent = new Intent();
		intent.setAction(ClasszoneActivity.class.getName());
		intent.putExtra("what", operType);
		if (beanData != null)
			intent.putExtra("bean", beanData);
		if (commentaryData != null)
			intent.putExtra("bean", commentaryData);
		if (approvalData != null)
			intent.putExtra("bean", approvalData);
		sendBroadcast(intent);		
	}
	
	/**
	 * An albumId of -1 acts as "none", because sendBroadcast2 adds albumId only when it is
	 * positive.
	 */
	private void sendBroadcast2ClasszoneAlbums(int operType, ClassAlbum data) {
		sendBroadcast2ClasszoneAlbums(operType, null, -1, data);
	}
	
	private void sendBroadcast2ClasszoneAlbums(int operType, String data) {
		sendBroadcast2ClasszoneAlbums(operType, data, -1, null);
	}
	
	private void sendBroadcast2ClasszoneAlbums(int operType, int albumId) {
		sendBroadcast2ClasszoneAlbums(operType, null, albumId, null);
	}
	
	private void sendBroadcast2ClasszoneAlbums(int operType, String albumIds, int albumId, ClassAlbum album) {
		Intent intent = new Intent();
		intent.setAction(ClasszoneAlbumsActivity.class.getName());
		sendBroadcast2(intent, operType, albumIds, albumId, album);
	}
	
	private void sendBroadcast2ClasszoneAlbumSelect(int operType, ClassAlbum data) {
		sendBroadcast2ClasszoneAlbumSelect(operType, null, -1, data);
	}
	
	private void sendBroadcast2ClasszoneAlbumSelect(int operType, String data) {
		sendBroadcast2ClasszoneAlbumSelect(operType, data, -1, null);
	}
	
	private void sendBroadcast2ClasszoneAlbumSelect(int operType, int albumId) {
		sendBroadcast2ClasszoneAlbumSelect(operType, null, albumId, null);
	}
	
	private void sendBroadcast2ClasszoneAlbumSelect(int operType, String albumIds, int albumId, ClassAlbum album) {
		Intent intent = new Intent();
		intent.setAction(ClasszoneAlbumSelectActivity.class.getName());
		sendBroadcast2(intent, operType, albumIds, albumId, album);
	}
	
	private void sendBroadcast2ClasszoneAlbumPicList(int operType, String data) {
		sendBroadcast2ClasszoneAlbumPicList(operType, data, -1, null);
	}
	
	private void sendBroadcast2ClasszoneAlbumPicList(int operType, int albumId) {
		sendBroadcast2ClasszoneAlbumPicList(operType, null, albumId, null);
	}
	
	/**
	 * The album argument is not forwarded, so pic-list receivers get only "what", "albumIds" and
	 * "albumId".
	 */
	private void sendBroadcast2ClasszoneAlbumPicList(int operType, String albumIds, int albumId, ClassAlbum album) {
		Intent intent = new Intent();
		intent.setAction(ClasszoneAlbumPicListActivity.class.getName());
		sendBroadcast2(intent, operType, albumIds, albumId, null); 
	}
	
	/**
	 * Extras are added only when meaningful: albumIds if non-null, albumId if greater than zero,
	 * album if non-null. Receivers must treat a missing key as absent data.
	 */
	private void sendBroadcast2(Intent intent, int operType, String albumIds, int albumId, ClassAlbum album) {
		intent.putExtra("what", operType);
		if (albumIds != null)
			intent.putExtra("albumIds", albumIds);
		if (albumId > 0)
			intent.putExtra("albumId", albumId);
		if (album != null)
			intent.putExtra("album", album);
		sendBroadcast(intent);	
	}
	
	/**
	 * Records the move of picIds into destAlbumId, recounts the source albums, and sends operation
	 * 912 to the album screens.
	 */
	private void doPicsMov(ClasszonePushReceiveBean info) {
		String ids = "";
		// Picture ids are joined with a trailing comma, e.g. {11, 12} gives "11,12,". Unlike
		// albumIds, picIds is iterated without a null check.
		for (int picId : info.cmd.picIds) {
			ids += picId + ",";
		}
		ClasszoneDbUtil.writePicsMovTo(this, ids, info.cmd.destAlbumId);
		ClasszoneDbUtil.refreshAlbumInfo(this, info.cmd.albumIds);
		// The destination comes first, then the sources: destination 9 and source albums {4} give
		// "9,4,".
		String albumIds = info.cmd.destAlbumId + ",";
		if (info.cmd.albumIds != null && info.cmd.albumIds.length > 0) {
			for (int albumId : info.cmd.albumIds) {
				albumIds += albumId + ",";
			}
		}
		if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId")) {
			sendBroadcast2ClasszoneAlbums(912, albumIds);
			sendBroadcast2ClasszoneAlbumSelect(912, albumIds);
			sendBroadcast2ClasszoneAlbumPicList(912, albumIds);
		}
	}

	/**
	 * Deletes the album row and sends operation 911 with the single album id to all three album
	 * screens.
	 */
	private void doAlbumDel(ClasszonePushReceiveBean info) {
		ClasszoneDbUtil.delAlbum(this, info.cmd.albumId);
		if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId")) {
			sendBroadcast2ClasszoneAlbums(911, info.cmd.albumId);
			sendBroadcast2ClasszoneAlbumSelect(911, info.cmd.albumId);
			sendBroadcast2ClasszoneAlbumPicList(911, info.cmd.albumId);
		}
	}

	/**
	 * Rebuilds the record, keeping num and creator_id from the stored row and taking name,
	 * description and date from the push. When no local album exists, nothing is written or
	 * broadcast.
	 */
	private void doAlbumNameModi(ClasszonePushReceiveBean info) {
		ClassAlbum oldAlbum = ClasszoneDbUtil.getClassAlbum(this, info.cmd.albumId);
		if (oldAlbum != null) {
			ClassAlbum album = new ClassAlbum();
			album.album_id = info.cmd.albumId;
			album.q_id = info.cmd.qId;
			album.num = oldAlbum.num;
			album.name = info.cmd.albumName;
			album.description = info.cmd.description;
			album.def_flag = 1;
			album.createdate = info.cmd.createDate;
			album.creator_id = oldAlbum.creator_id;
			ClasszoneDbUtil.writeAlbum(this, album);
			if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId")) {
				sendBroadcast2ClasszoneAlbums(910, album);
				sendBroadcast2ClasszoneAlbumSelect(910, album);
			}
		}
	}

	/**
	 * A new album starts with num 0, and its creator is the account that sent the push.
	 */
	private void doAlbumAdd(ClasszonePushReceiveBean info) {
		ClassAlbum album = new ClassAlbum();
		album.album_id = info.cmd.albumId;
		album.q_id = info.cmd.qId;
		album.num = 0;
		album.name = info.cmd.albumName;
		album.description = info.cmd.description;
		album.def_flag = 1;
		album.createdate = info.cmd.createDate;
		album.creator_id = info.personAccountId;
		ClasszoneDbUtil.writeAlbum(this, album);
		if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId")) {
			sendBroadcast2ClasszoneAlbums(910, album);
			sendBroadcast2ClasszoneAlbumSelect(910, album);
		}
	}

	/**
	 * The database cover is updated for any zone. The cover preference and broadcast 908 apply
	 * only to the current zone.
	 */
	private void doCoverModi(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doCoverModi");
		ClasszoneDbUtil.updateCover(this, info.cmd.qId, info.cmd.fileId);
		if (SharePrefUtil.getShareIntData("classzoneId") == info.cmd.qId) {
			SharePrefUtil.setShareIntData("classzone_coverPicId", info.cmd.fileId);
			sendBroadcast2Classzone(908, info);
		}
	}

	/**
	 * The push payload is not used here; the zone index is fetched again and handled in
	 * handleIndexGetOk.
	 */
	private void doInfoModi(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doInfoModi");
		YBT_ClasszoneIndexRequest request = new YBT_ClasszoneIndexRequest(this, CALLID_CLASSZONE_INDEX_GET);
		request.setIcallback(this);
		request.sendRequest("get", false);
	}

	/**
	 * Unlike the other handlers, this sends 904 without comparing the event's zone to the current
	 * one.
	 */
	private void doApprovalDel(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doApprovalDel");
		ClasszoneDbUtil.delApproval(this, info.cmd.zanId);
		sendBroadcast2Classzone(904, info);
	}

	private void doReplyDel(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doReplyDel");
		ClasszoneDbUtil.delCommentary(this, info.cmd.replyId);
		if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId"))
		    sendBroadcast2Classzone(906, info);
	}

	/**
	 * The message row is removed first. Its attached pictures are then deleted and their albums
	 * recounted, with the main screen and the album screens both getting code 902.
	 */
	private void doMessageDel(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doMessageDel");
		Log.i(getClass().toString(), "info = " + info.toString());
		ClasszoneDbUtil.delClasszoneMessage(this, info.cmd.msgId);
		if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId"))
		    sendBroadcast2Classzone(902, info);
		// Picture and album cleanup is skipped when the push lists none, so a text-only message
		// touches only the message table.
		if (info.cmd.picIds != null && info.cmd.picIds.length > 0) {
			ClasszoneDbUtil.delPics(this, info.cmd.picIds);
		}
		if (info.cmd.albumIds != null && info.cmd.albumIds.length > 0) {
			ClasszoneDbUtil.refreshAlbumInfo(this, info.cmd.albumIds);
			String albumIds = "";
			for (int albumId : info.cmd.albumIds) {
				albumIds += albumId + ",";
			}
			if (info.cmd.qId == SharePrefUtil.getShareIntData("classzoneId")) {
				sendBroadcast2ClasszoneAlbums(902, albumIds);
				sendBroadcast2ClasszoneAlbumSelect(902, albumIds);
				sendBroadcast2ClasszoneAlbumPicList(902, albumIds);
			}
		}
	}

	/**
	 * Builds the approval from top-level bean fields, not cmd, stores it, and sends the approval
	 * object itself with code 903.
	 */
	private void doApprovalAdd(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doApprovalAdd");
		ClasszoneMsgApproval approval = new ClasszoneMsgApproval();
		approval.zanId = info.zanId;
		approval.msgId = info.msgId;
		approval.qid = info.qId;
		approval.createdate = info.getCreatedate();
		approval.creatorId = info.personAccountId;
		approval.personName = info.personName;
		ClasszoneDbUtil.writeApproval(this, approval);
		if (info.qId == SharePrefUtil.getShareIntData("classzoneId"))
		    sendBroadcast2Classzone(903, approval);
		if (info.isRemind == 1)
			addClasszoneRemind(info);
	}

	/**
	 * The push carries only ids, so the full commentary is fetched by replyId and msgId. The
	 * reminder row is written at once, before the response arrives.
	 */
	private void doCommentaryAdd(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doCommentaryAdd");
		YBT_ClasszoneMsgCommentaryGetRequest request = new YBT_ClasszoneMsgCommentaryGetRequest(this, CALLID_CLASSZONE_MSG_REPLY_GET);
		request.setReplyId(info.replyId);
		request.setMsgId(info.msgId);
		request.setIcallback(this);
		request.sendRequest("get", false);
		if (info.isRemind == 1)
			addClasszoneRemind(info);
	}

	/**
	 * Requests messages relative to the newest one stored locally, so only newer ones need to come
	 * back. For example, with maxId 120 the request is page 1, direction 1, ref 120. With maxId 0
	 * or below, no reference id is set.
	 */
	private void doMessageAdd(ClasszonePushReceiveBean info) {
		Log.i(getClass().toString(), "doMessageAdd");
		int qId = info.qId;
		int maxId = ClasszoneDbUtil.getMaxClassZoneMessageId(qId, this);
		YBT_ClasszoneMsgListGetRequest request = new YBT_ClasszoneMsgListGetRequest(this, CALLID_CLASSZONE_MSGLIST_GET);
		request.setQid(qId);
		request.setPage(1);
		request.setDirection(1);
		if (maxId > 0)
			request.setRefMsgId(maxId);
		request.setIcallback(this);
		request.sendRequest("get", false);
		// The album screens are told about the album only when the push names one (albumId greater
		// than 0) and it belongs to the current zone.
		if (info.albumId > 0 && info.qId == SharePrefUtil.getShareIntData("classzoneId")) {
			sendBroadcast2ClasszoneAlbums(901, info.albumId);
			sendBroadcast2ClasszoneAlbumSelect(901, info.albumId);
			sendBroadcast2ClasszoneAlbumPicList(901, info.albumId);
		}
		// Unlike the commentary and approval paths, a message-add reminder also raises a
		// notification through doClasszoneIndexRemind.
		if (info.isRemind == 1)
			doClasszoneIndexRemind(info);
	}

	/**
	 * Persists a reminder row copying the zone, type and message/reply/approval ids; fields the
	 * push type does not use are copied as received.
	 */
	private void addClasszoneRemind(ClasszonePushReceiveBean info) {
		ClasszonePushRemind remind = new ClasszonePushRemind();
		remind.q_id = info.qId;
		remind.msgType = info.msgType;
		remind.msgId = info.msgId;
		remind.replyId = info.replyId;
		remind.zanId = info.zanId;
		ClasszoneDbUtil.addPushRemind(this, remind);
	}

	/**
	 * Saves unitId to preferences before the notification, whose intent opens ClasszoneActivity.
	 * The account id is converted to a string by concatenation with "".
	 */
	private void doClasszoneIndexRemind(ClasszonePushReceiveBean info) {
		SharePrefUtil.setShareIntData("classzoneUnitId", info.unitId);
		Intent intento = new Intent();
		intento.setClass(this, ClasszoneActivity.class);
		addClasszoneRemind(info);
		PushNoticeUtil.noticeReminder(this, info.pushContent, "" + info.personAccountId, intento);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onStartResult(int callid, Object tag) {
	}

	@Override
	public void onStopResult(int callid, Object tag) {
	}

	/**
	 * Any success ends the service: stopSelf() with no start id stops it even if other start
	 * commands or requests are still pending.
	 */
	@Override
	public void onSuccessResult(HttpResultBase result) {
		Log.i(getClass().toString(), "onSuccessResult with " + result.getCallid());
		switch (result.getCallid()) {
		case CALLID_CLASSZONE_MSGLIST_GET:
			handleMsgListGetOk(result);
			break;
		case CALLID_CLASSZONE_INDEX_GET:
			handleIndexGetOk(result);
			break;
			case CALLID_CLASSZONE_MSG_REPLY_GET:
			    handleMsgReplyGetOK(result);
			    break;
		default:
			break;
		}
		stopSelf();
	}

	/**
	 * A resultCode of 1 means success. Only qid and commentFlag are copied into a fresh
	 * ClasszoneInfo before it is written and broadcast as 907.
	 */
	private void handleIndexGetOk(HttpResultBase result) {
		Log.i(getClass().toString(), "handleIndexGetOk");
		YBT_ClasszoneIndexResponse response = (YBT_ClasszoneIndexResponse) result;
		if (response.datas.resultCode == 1) {
			Log.i(getClass().toString(), "response.datas.quanInfo.commentFlag = " + response.datas.quanInfo.commentFlag);
			YBT_ClasszoneIndexResponse.ClasszoneInfo data = new YBT_ClasszoneIndexResponse.ClasszoneInfo();
			data.qid = response.datas.quanInfo.qid;
			data.commentFlag = response.datas.quanInfo.commentFlag;
			ClasszoneDbUtil.updateClasszoneIndex(this, data);
			// The comment flag is cached in preferences only for the zone currently open,
			// mirroring the cover preference in doCoverModi.
			if (data.qid == SharePrefUtil.getShareIntData("classzoneId")) {
				SharePrefUtil.setShareIntData("classzone_commentFlag", response.datas.quanInfo.commentFlag);
			    sendBroadcast2Classzone(907, data);
			}
		} else {
			Log.e(getClass().toString(), response.datas.resultMsg);
		}
	}

	/**
	 * On success the reply is stored for any zone, and broadcast with code 905 only when its qid
	 * is the current zone. Any other resultCode just logs resultMsg.
	 */
	private void handleMsgReplyGetOK(HttpResultBase result) {
		Log.i(getClass().toString(), "handleMsgReplyGetOK");
		YBT_ClasszoneMsgCommentaryGetResponse response = (YBT_ClasszoneMsgCommentaryGetResponse) result;
		if (response.datas.resultCode == 1) {
			ClasszoneDbUtil.writeCommentary(this, response.datas.reply);
			if (response.datas.reply.qid == SharePrefUtil.getShareIntData("classzoneId")) {
			    sendBroadcast2Classzone(905, response.datas.reply);
			}
		} else {
			Log.e(getClass().toString(), response.datas.resultMsg);
		}		
	}

	/**
	 * Each message is parsed by XmlUtil before it is written. Code 901 is broadcast after any
	 * successful result, even an empty list, with no zone check. A non-1 result is dropped without
	 * logging.
	 */
	private void handleMsgListGetOk(HttpResultBase result) {
		Log.e(getClass().toString(), "handleMsgListGetOk  ");
		YBT_ClasszoneMsgListGetResponse response = (YBT_ClasszoneMsgListGetResponse) result;
		if (response.datas.resultCode == 1) {
			if (response.datas.resultList != null && response.datas.resultList.size() > 0) {
				Log.e(getClass().toString(), "list.size() = " + response.datas.resultList.size());
				for (ClasszoneMessage classzoneMessage : response.datas.resultList) {
					XmlUtil.parseClasszoneMessage(classzoneMessage);
					ClasszoneDbUtil.writeClasszoneMessage(this, classzoneMessage);
				}
			}
			sendBroadcast2Classzone(901);
		}
	}

	/**
	 * Failures do nothing, so stopSelf is reached only through onSuccessResult.
	 */
	@Override
	public void onFailResult(HttpResultBase reuslt) {
	}

    @Override
    public void onCreate() {
        super.onCreate();
        YBTLog.i("xxt", "启动了班级圈服务");
    }

	@Override
	public void onDestroy() {
		this.stopSelf();
		super.onDestroy();
	}
	
}
