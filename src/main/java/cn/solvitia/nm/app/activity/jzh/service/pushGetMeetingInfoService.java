/*
 * Handles one meeting push per start command and can have several running at once. onStartCommand
 * reads meetingId and opera_type, deletes the meeting locally for "delete", and otherwise sends a
 * meeting-info request tagged with both values. onSuccessResult recovers those values from the
 * tag, writes the row through saveMeeting and broadcasts, while onFailResult only counts down. The
 * pending field is the shared state that decides when stopIfIdle may stop the service.
 */
package cn.solvitia.nm.app.activity.jzh.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhGetMeetingInfoRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingInfoResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;

/**
 * 推送后同步会议信息: started by the meeting pushes with extras meetingId and opera_type.
 * "new" and "update" fetch the meeting (API_GETMEETINGINFO), store its row in
 * JZH_LIST_PAGE_TABLE and tell the open screens: "new" broadcasts createNewJzhMeeting, "update"
 * broadcasts jzhMeetingMemberChange (type "update", the stored row as dataj). "delete" drops the
 * local row. The service stops when no fetch is pending.
 */
public class pushGetMeetingInfoService extends Service implements ResultInterface {

	private static final int REQUEST_CODE_GETMEETINGINFO = 1;

	/**
	 * Counts requests that have been sent but not yet answered. Example: pushes for meetings A and
	 * B give 2; A's result brings it to 1 and the service keeps running; B's result brings it to 0
	 * and stopSelf runs.
	 */
	private int pending = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String meetingId = intent == null ? null : intent.getStringExtra("meetingId");
		String operaType = intent == null ? null : intent.getStringExtra("opera_type");
		if (TextUtils.isEmpty(meetingId)) {
			stopIfIdle();
		} else if ("delete".equals(operaType)) {
			JzhChatUtil.deleteMeetingById(this, meetingId);
			stopIfIdle();
		} else {
			// The count is raised before sending, so each decrement in a callback always has a
			// matching increment.
			pending++;
			YBT_JzhGetMeetingInfoRequest request = new YBT_JzhGetMeetingInfoRequest(this,
					REQUEST_CODE_GETMEETINGINFO, meetingId);
			// The tag carries this push's values to the callback, because other fetches may be in
			// flight and no field can say which push a result belongs to.
			request.setTag(new String[] { meetingId, operaType });
			request.setIcallback(this);
			request.sendRequest("post", false);
		}
		return START_NOT_STICKY;
	}

	private void stopIfIdle() {
		if (pending <= 0) {
			stopSelf();
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		pending--;
		String[] tag = (String[]) result.getTag();
		String meetingId = tag[0];
		String operaType = tag[1];
		YBT_JzhGetMeetingInfoResult re = (YBT_JzhGetMeetingInfoResult) result;
		// Any other resultCode, or missing meeting data, leaves the table and the screens as they
		// were.
		if (re.datas.resultCode == 1 && re.datas.getMeetingData() != null) {
			saveMeeting(meetingId, re.datas.getMeetingData());
			Intent intent = new Intent();
			// Only "new" announces a created meeting; "update" and any unknown type that reaches
			// here send the member-change broadcast.
			if ("new".equals(operaType)) {
				intent.setAction("android.intent.action.createNewJzhMeeting");
			} else {
				intent.setAction("android.intent.action.jzhMeetingMemberChange");
				intent.putExtra("type", "update");
				// This is read back after saveMeeting, so dataj reflects the row just written.
				intent.putExtra("dataj", JzhChatUtil.getMeetingInfo(this, meetingId));
			}
			intent.putExtra("meetingId", meetingId);
			sendBroadcast(intent);
		}
		stopIfIdle();
	}

	/**
	 * Inserts the meeting or overwrites its stored row; a new row starts with no unread message.
	 */
	private void saveMeeting(String meetingId, YBT_JzhGetMeetingInfoResult.MeetingData data) {
		// An update writes only these columns, so an existing row keeps its unread count, which
		// pushGetMeetingUnReadCountService maintains.
		ContentValues values = new ContentValues();
		values.put(JzhListPageTable.MEETING_TYPE, data.getMeetingType());
		values.put(JzhListPageTable.MANAGER_ACCOUNT_ID, data.getManagerAccountId());
		values.put(JzhListPageTable.MANAGER_NAME, data.getManagerName());
		values.put(JzhListPageTable.MANAGER_IMAGE_URL, data.getManagerAccountUrl());
		values.put(JzhListPageTable.MEETING_DESCRIPTION, data.getTheme());
		values.put(JzhListPageTable.BEGIN_OR_END_TIME, data.getBeginTime());
		values.put(JzhListPageTable.MEETING_STATUS, toInt(data.getStatus()));
		values.put(JzhListPageTable.MEETING_MEMBER_COUNT, toInt(data.getMemberCount()));
		values.put(JzhListPageTable.MEETING_JOIN_COUNT, toInt(data.getJoinCount()));
		JzhListPageTable tb = new JzhListPageTable(this);
		if (JzhChatUtil.isMeetingAlreadyExists(this, meetingId)) {
			tb.updateBy(values, JzhListPageTable.MEETING_ID, meetingId);
		} else {
			values.put(JzhListPageTable.MEETING_ID, meetingId);
			values.put(JzhListPageTable.UNREAD_MESSAGE_COUNT, 0);
			tb.insert(values);
		}
		tb.closeDb();
	}

	private static int toInt(String value) {
		try {
			// Example: " 12 " gives 12; null, "abc" or "3.5" throw and give 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		pending--;
		stopIfIdle();
	}

	@Override
	public void onStartResult(int callid, Object tag) {
	}

	@Override
	public void onStopResult(int callid, Object tag) {
	}
}
