/*
 * Sends one unread-count request per start command. On resultCode 1 it writes each returned
 * meeting's count into that meeting's row and then broadcasts. pending counts unanswered requests;
 * both callbacks decrement it, and the service stops only at zero.
 */
package cn.solvitia.nm.app.activity.jzh.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhGetMeetingUnReadCountRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingUnReadCountResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.util.SharePrefUtil;

/**
 * 推送后同步未读数: asks the server how many messages each meeting has after the last seen one
 * (pref "&lt;account_id&gt;jzh_chat_message_last_id"), stores the counts in JZH_LIST_PAGE_TABLE
 * and broadcasts jzhMeetingInfoChange so an open meeting list re-reads them.
 */
public class pushGetMeetingUnReadCountService extends Service implements ResultInterface {

	private static final int GET_MEETING_LIST_UNREAD_COUNT = 1;

	private int pending = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pending++;
		// The key is the account id followed by a fixed suffix, so each account keeps its own
		// last-seen id; "0" is sent when none is stored.
		String requestId = SharePrefUtil.getString(this,
				UserMethod.getLoginUser(this).account_id + "jzh_chat_message_last_id", "0");
		YBT_JzhGetMeetingUnReadCountRequest request = new YBT_JzhGetMeetingUnReadCountRequest(
				this, GET_MEETING_LIST_UNREAD_COUNT, requestId);
		request.setIcallback(this);
		request.sendRequest("post", false);
		return START_NOT_STICKY;
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		pending--;
		YBT_JzhGetMeetingUnReadCountResult re = (YBT_JzhGetMeetingUnReadCountResult) result;
		if (re.datas.resultCode == 1 && re.datas.msgList != null) {
			JzhListPageTable tb = new JzhListPageTable(this);
			// Rows are matched by MEETING_ID only; this loop creates no row for a meeting that is
			// not yet stored.
			for (YBT_JzhGetMeetingUnReadCountResult.UnReadMeetingData item : re.datas.msgList) {
				ContentValues values = new ContentValues();
				values.put(JzhListPageTable.UNREAD_MESSAGE_COUNT, String.valueOf(item.getMsgCount()));
				tb.updateBy(values, JzhListPageTable.MEETING_ID, item.getMeetingId());
			}
			tb.closeDb();
			// Sent after all rows are written and the table is closed, even when msgList is empty.
			sendBroadcast(new Intent("android.intent.action.jzhMeetingInfoChange"));
		}
		if (pending <= 0) {
			stopSelf();
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// A failed request changes nothing locally; it only counts down so that the service can
		// stop.
		pending--;
		if (pending <= 0) {
			stopSelf();
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
	}

	@Override
	public void onStopResult(int callid, Object tag) {
	}
}
