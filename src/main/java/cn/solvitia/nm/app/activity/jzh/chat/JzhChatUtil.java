package cn.solvitia.nm.app.activity.jzh.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.activity.jzh.bean.JzhListBean;
import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.db.JzhMessageTable;
import cn.solvitia.nm.app.activity.jzh.db.JzhSignInLogTable;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.db.DbHelper;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长会本地数据: the meeting rows of JZH_LIST_PAGE_TABLE, the sign-in log JZH_SIGN_IN_LOG, the
 * meeting messages of JZH_MESSAGE_PAGE and the single main-page row of type "12" that all
 * meetings share. The static helpers take the context first; the message selects run on the
 * context given to the constructor.
 */
public class JzhChatUtil {

	/** MESSAGE_MAIN_PAGE type of the meeting row */
	private static final String MAIN_PAGE_JZH_TYPE = "12";

	private Context context;

	public JzhChatUtil(Context context) {
		this.context = context;
	}

	/**
	 * The list row of the meeting, or null when the meeting is not stored.
	 */
	public static JzhListBean getMeetingInfo(Context ctx, String meetingId) {
		JzhListPageTable tb = new JzhListPageTable(ctx);
		Cursor c = tb.QueryBy(JzhListPageTable.MEETING_ID, meetingId);
		JzhListBean item = null;
		if (c != null) {
			if (c.moveToFirst()) {
				item = new JzhListBean();
				item.setMeetingId(c.getString(c.getColumnIndex(JzhListPageTable.MEETING_ID)));
				item.setMeetingType(c.getString(c.getColumnIndex(JzhListPageTable.MEETING_TYPE)));
				item.setManagerAccountId(c.getString(c.getColumnIndex(JzhListPageTable.MANAGER_ACCOUNT_ID)));
				item.setManagerName(c.getString(c.getColumnIndex(JzhListPageTable.MANAGER_NAME)));
				item.setManagerImageUrl(c.getString(c.getColumnIndex(JzhListPageTable.MANAGER_IMAGE_URL)));
				item.setMeetingDescription(c.getString(c.getColumnIndex(JzhListPageTable.MEETING_DESCRIPTION)));
				item.setBeginOrEndTime(c.getString(c.getColumnIndex(JzhListPageTable.BEGIN_OR_END_TIME)));
				item.setMeetingStatus(c.getInt(c.getColumnIndex(JzhListPageTable.MEETING_STATUS)));
				item.setUnReadMessageCount(c.getInt(c.getColumnIndex(JzhListPageTable.UNREAD_MESSAGE_COUNT)));
				item.setMeetingMemberCount(c.getInt(c.getColumnIndex(JzhListPageTable.MEETING_MEMBER_COUNT)));
				item.setMeetingJoinCount(c.getInt(c.getColumnIndex(JzhListPageTable.MEETING_JOIN_COUNT)));
			}
			c.close();
		}
		tb.closeDb();
		return item;
	}

	public static boolean isMeetingAlreadyExists(Context ctx, String meetingId) {
		return getMeetingInfo(ctx, meetingId) != null;
	}

	/**
	 * 1 提问模式 or 2 自由讨论模式; a meeting not stored counts as 1.
	 */
	public static int getMeetingTypeById(Context ctx, String meetingId) {
		JzhListBean item = getMeetingInfo(ctx, meetingId);
		if (item == null || item.getMeetingType() == null) {
			return 1;
		}
		try {
			return Integer.parseInt(item.getMeetingType().trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * Never null: "" when the meeting is not stored.
	 */
	public static String getManagerAccountIdByMeetingId(Context ctx, String meetingId) {
		JzhListBean item = getMeetingInfo(ctx, meetingId);
		if (item == null || item.getManagerAccountId() == null) {
			return "";
		}
		return item.getManagerAccountId();
	}

	/**
	 * 0 未开始, 1 进行中, 2 已结束, 3 已撤销; -1 when the meeting is not stored.
	 */
	public static int getMeetingStausById(Context ctx, String meetingId) {
		JzhListBean item = getMeetingInfo(ctx, meetingId);
		return item == null ? -1 : item.getMeetingStatus();
	}

	public static int getUnReadMessageCountById(Context ctx, String meetingId) {
		JzhListBean item = getMeetingInfo(ctx, meetingId);
		return item == null ? 0 : item.getUnReadMessageCount();
	}

	/**
	 * MEETING_JOIN_COUNT of the meeting, 0 when it is not stored.
	 */
	public static int getMeetingSignInMemberCount(Context ctx, String meetingId) {
		JzhListBean item = getMeetingInfo(ctx, meetingId);
		return item == null ? 0 : item.getMeetingJoinCount();
	}

	public static void updateMeetingStatus(Context ctx, String meetingId, String status) {
		ContentValues values = new ContentValues();
		values.put(JzhListPageTable.MEETING_STATUS, status);
		new JzhListPageTable(ctx).updateBy(values, JzhListPageTable.MEETING_ID, meetingId);
	}

	/**
	 * Writes the edited theme, begin time, mode, status and manager of the meeting; empty values
	 * leave the stored ones.
	 */
	public static void updateMeetingInfo(Context ctx, String meetingId,
			YBT_JzhGetMeetingDetailAndMembersResult.MeetingData data) {
		ContentValues values = new ContentValues();
		putIfNotEmpty(values, JzhListPageTable.MEETING_DESCRIPTION, data.getMeetingTheme());
		putIfNotEmpty(values, JzhListPageTable.BEGIN_OR_END_TIME, data.getBeginTime());
		putIfNotEmpty(values, JzhListPageTable.MEETING_TYPE, data.getMeetingType());
		putIfNotEmpty(values, JzhListPageTable.MEETING_STATUS, data.getMeetingStatus());
		putIfNotEmpty(values, JzhListPageTable.MANAGER_ACCOUNT_ID, data.getMeetingManagerId());
		putIfNotEmpty(values, JzhListPageTable.MANAGER_NAME, data.getMeetingManagerName());
		if (values.size() > 0) {
			new JzhListPageTable(ctx).updateBy(values, JzhListPageTable.MEETING_ID, meetingId);
		}
	}

	public static void deleteMeetingById(Context ctx, String meetingId) {
		new JzhListPageTable(ctx).deleteBy(JzhListPageTable.MEETING_ID, meetingId);
	}

	/**
	 * Whether this user has already signed in to the meeting on this device.
	 */
	public static boolean isMemeberAlreadySignInMeeting(Context ctx, String meetingId) {
		JzhSignInLogTable tb = new JzhSignInLogTable(ctx);
		Cursor c = tb.QueryBy(JzhSignInLogTable.MEETING_ID, meetingId);
		boolean ret = false;
		if (c != null) {
			ret = c.getCount() > 0;
			c.close();
		}
		tb.closeDb();
		return ret;
	}

	/**
	 * Logs the sign-in once and stores the join count the server answered.
	 */
	public static void updateMeetingSignInStatus(Context ctx, String meetingId, String joinCount) {
		if (!isMemeberAlreadySignInMeeting(ctx, meetingId)) {
			ContentValues log = new ContentValues();
			log.put(JzhSignInLogTable.MEETING_ID, meetingId);
			new JzhSignInLogTable(ctx).insert(log);
		}
		if (!TextUtils.isEmpty(joinCount)) {
			ContentValues values = new ContentValues();
			values.put(JzhListPageTable.MEETING_JOIN_COUNT, joinCount);
			new JzhListPageTable(ctx).updateBy(values, JzhListPageTable.MEETING_ID, meetingId);
		}
	}

	public static void DelMemeberSignInMeeting(Context ctx, String meetingId) {
		new JzhSignInLogTable(ctx).deleteBy(JzhSignInLogTable.MEETING_ID, meetingId);
	}

	/**
	 * Same columns and duplicate check (by meetingMsgId) as ChatUtil.insertJzhMeetingMessage, which
	 * does the work.
	 */
	public static void insertJzhMeetingMessage(Context ctx, String ID,
			String fromAccountId, String fromAccountUserType,
			String toAccountId, String mode, String fromAccountName,
			String meetingId, String fromAccountFaceUrl, long TIME,
			String VOICETIME, String CONTENT, String CONTENTTYPE,
			String MESSAGETYPE, String STATE, String meetingMsgId,
			String TableName) {
		new ChatUtil(ctx).insertJzhMeetingMessage(ctx, ID, fromAccountId,
				fromAccountUserType, toAccountId, mode, fromAccountName,
				meetingId, fromAccountFaceUrl, TIME, VOICETIME, CONTENT,
				CONTENTTYPE, MESSAGETYPE, STATE, meetingMsgId, TableName);
	}

	/**
	 * All meetings share one main-page row of type "12", so the row is found by its type (the
	 * MESSAGE_ID given is stored only when the row is new). A new row is inserted with every
	 * value; an existing one takes the non-empty values, and a readable row has no unread count.
	 */
	public static void updateJzhMessageMain(Context ctx, String MESSAGE_ID,
			String MESSAGE_TYPE, String MESSAGE_NAME, String MESSAGE_CONTENT,
			String MESSAGE_READABLE, String MESSAGE_TIME, String MESSAGE_TOP,
			String MESSAGE_TOP_TIME, String MESSAGE_IMAGE, String MESSAGE_SHOW,
			String MANAGER_ID) {
		String type = TextUtils.isEmpty(MESSAGE_TYPE) ? MAIN_PAGE_JZH_TYPE : MESSAGE_TYPE;
		ContentValues values = new ContentValues();
		if (ChatUtil.isJzhExitInMainMessageTableAndReturnCount(ctx) < 0) {
			values.put(MessageMainpageTable.MESSAGE_ID, MESSAGE_ID);
			values.put(MessageMainpageTable.MESSAGE_TYPE, type);
			values.put(MessageMainpageTable.MESSAGE_NAME, MESSAGE_NAME);
			values.put(MessageMainpageTable.MESSAGE_CONTENT, MESSAGE_CONTENT);
			values.put(MessageMainpageTable.MESSAGE_READABLE, MESSAGE_READABLE);
			values.put(MessageMainpageTable.MESSAGE_TIME, MESSAGE_TIME);
			values.put(MessageMainpageTable.MESSAGE_TOP, MESSAGE_TOP);
			values.put(MessageMainpageTable.MESSAGE_TOP_TIME, MESSAGE_TOP_TIME);
			values.put(MessageMainpageTable.MESSAGE_IMAGE, MESSAGE_IMAGE);
			values.put(MessageMainpageTable.MESSAGE_SHOW, MESSAGE_SHOW);
			values.put(MessageMainpageTable.MESSAGE_QUN_MANAGEID, MANAGER_ID);
			values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, "1".equals(MESSAGE_READABLE) ? 0 : 1);
			DbUtils.insert(ctx, MessageMainpageTable.T_NAME, values);
			return;
		}
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_NAME, MESSAGE_NAME);
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_CONTENT, MESSAGE_CONTENT);
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_READABLE, MESSAGE_READABLE);
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_TIME, MESSAGE_TIME);
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_TOP_TIME, MESSAGE_TOP_TIME);
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_IMAGE, MESSAGE_IMAGE);
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_SHOW, MESSAGE_SHOW);
		putIfNotEmpty(values, MessageMainpageTable.MESSAGE_QUN_MANAGEID, MANAGER_ID);
		if ("1".equals(MESSAGE_READABLE)) {
			values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		}
		new MessageMainpageTable(ctx).updateBy(values, MessageMainpageTable.MESSAGE_TYPE, type);
	}

	private static void putIfNotEmpty(ContentValues values, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			values.put(key, value);
		}
	}

	/**
	 * The newest rows of the meeting, skipping the newest {@code from} and taking {@code count},
	 * returned oldest first (the last element is the newest message). from and count are numbers.
	 */
	public List<JzhChatMessageBean> selectJzhMeetingMessage(String meetingId,
			String TableName, String from, String count) {
		List<JzhChatMessageBean> list = new ArrayList<JzhChatMessageBean>();
		String sql = "select * from (select * from " + TableName + " where "
				+ JzhMessageTable.MEETING_ID + " = ? order by "
				+ JzhMessageTable.TIME + " desc, " + JzhMessageTable.ID
				+ " desc) limit " + Integer.parseInt(from.trim()) + ","
				+ Integer.parseInt(count.trim());
		Cursor c = rawQuery(sql, meetingId);
		if (c == null) {
			return list;
		}
		if (c.moveToLast()) {
			do {
				list.add(toMessageBean(c));
			} while (c.moveToPrevious());
		}
		c.close();
		return list;
	}

	/**
	 * The image messages of the meeting (messageId is the meeting id), oldest first, for the image
	 * browser.
	 */
	public ArrayList<ChatMessageBean> selectImageMessage(String messageId, String TableName) {
		ArrayList<ChatMessageBean> list = new ArrayList<ChatMessageBean>();
		String sql = "select * from " + TableName + " where "
				+ JzhMessageTable.MEETING_ID + " = ? and "
				+ JzhMessageTable.CONTENTTYPE + " = '"
				+ ChatMessageBean.CONTENT_TYPE.JZHIMAGE + "' order by "
				+ JzhMessageTable.TIME + " asc, " + JzhMessageTable.ID + " asc";
		Cursor c = rawQuery(sql, messageId);
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			list.add(toMessageBean(c));
		}
		c.close();
		return list;
	}

	/**
	 * Index of the message with this local id; 0 when none matches.
	 */
	public int getPositionOfImageMessages(String id, ArrayList<ChatMessageBean> list) {
		return new ChatUtil(context).getPositionOfImageMessages(id, list);
	}

	private Cursor rawQuery(String sql, String arg) {
		DbHelper helper = YBTApplication.getUserDbHelper(context);
		if (helper == null || arg == null) {
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		return db == null ? null : db.rawQuery(sql, new String[] { arg });
	}

	/**
	 * One JZH_MESSAGE_PAGE row as a bubble bean. A content type that has no meeting bubble (such
	 * as a forwarded article or a plain TEXT row) is shown as text.
	 */
	private static JzhChatMessageBean toMessageBean(Cursor c) {
		JzhChatMessageBean item = new JzhChatMessageBean();
		item.setId(getString(c, JzhMessageTable.ID));
		item.setMessageId(getString(c, JzhMessageTable.MEETING_ID));
		item.setSenderAccountId(getString(c, JzhMessageTable.FROM_ACCOUNT_ID));
		item.setGROUPMEMBER_ID(getString(c, JzhMessageTable.FROM_ACCOUNT_ID));
		item.setSenderUserType(getString(c, JzhMessageTable.FROM_ACCOUNT_USER_TYPE));
		item.setName(getString(c, JzhMessageTable.FROM_ACCOUNT_NAME));
		item.setAvatar(getString(c, JzhMessageTable.FROM_ACCOUNT_URL));
		item.setTime(parseLong(getString(c, JzhMessageTable.TIME)));
		item.setVoicetime((int) parseLong(getString(c, JzhMessageTable.VOICETIME)));
		item.setChatMode(getString(c, JzhMessageTable.MODE));
		item.setSERVER_ID(getString(c, JzhMessageTable.MEETING_MSG_ID));
		item.setContent(getString(c, JzhMessageTable.MSG_CONTENT));
		item.setSendState(getString(c, JzhMessageTable.SEND_STATE));
		item.setFILEID(getString(c, JzhMessageTable.FILEID));

		String contentType = getString(c, JzhMessageTable.CONTENTTYPE);
		ChatMessageBean.CONTENT_TYPE type = ChatMessageBean.CONTENT_TYPE.JZHTEXT;
		if ("ALLNOTICE".equals(contentType) || "JZHIMAGE".equals(contentType)
				|| "JZHMAP".equals(contentType) || "JZHVOICE".equals(contentType)) {
			type = ChatMessageBean.CONTENT_TYPE.valueOf(contentType);
		}
		item.setContentType(type);

		String messageType = getString(c, JzhMessageTable.MESSAGETYPE);
		ChatMessageBean.MESSAGE_TYPE msgType = ChatMessageBean.MESSAGE_TYPE.RECEIVER;
		if ("SEND".equals(messageType)) {
			msgType = ChatMessageBean.MESSAGE_TYPE.SEND;
		} else if ("NOTICE".equals(messageType)) {
			msgType = ChatMessageBean.MESSAGE_TYPE.NOTICE;
		}
		item.setMessageType(msgType);
		return item;
	}

	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	private static long parseLong(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
