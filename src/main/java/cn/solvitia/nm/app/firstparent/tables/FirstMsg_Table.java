/*
 * Describes the FIRSTPARENT_MSG table: static column names build its create statement, isExitMSG
 * checks whether a message id already has a row, and insertMsg writes a row of message fields into
 * a table the caller names. The constructor stores its Context in a static field that insertMsg
 * later reads. An instance must therefore be built before insertMsg is called, and the context
 * from the most recent constructor call is the one used.
 */
package cn.solvitia.nm.app.firstparent.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.Table;
import cn.solvitia.nm.app.util.DbUtils;

/**
 * 第一家长 消息数据表
 */
public class FirstMsg_Table extends Table {
	// 数据库表 名称
	private static String T_NAME = "FIRSTPARENT_MSG";
	/**
	 * Shared by all instances and overwritten by each constructor call.
	 */
	public static Context context;

	/**
	 * 数据库列ID
	 */
	public static String ID = "ID";
	/**
	 * 消息ID
	 */
	public static String MESSAGE_ID = "MESSAGE_ID";
	/**
	 * 消息类型
	 */
	public static String MESSAGE_TYPE = "MESSAGE_TYPE";
	/**
	 * 消息图片
	 */
	public static String MESSAGE_IMAGE = "MESSAGE_IMAGE";
	/**
	 * 消息名称
	 */
	public static String MESSAGE_NAME = "MESSAGE_NAME";

	/**
	 * 消息内容
	 */
	public static String MESSAGE_CONTENT = "MESSAGE_CONTENT";

	/**
	 * 消息是否已读
	 */
	public static String MESSAGE_READABLE = "MESSAGE_READABLE";

	/**
	 * 消息时间
	 */
	public static String MESSAGE_TIME = "MESSAGE_TIME";

	/**
	 * 消息置顶
	 */
	public static String MESSAGE_TOP = "MESSAGE_TOP";

	/**
	 * 消息提醒
	 */
	public static String MESSAGE_NOTICE = "MESSAGE_NOTICE";

	/**
	 * 消息置顶时间
	 */
	public static String MESSAGE_TOP_TIME = "MESSAGE_TOP_TIME";

	// 数据入表时间
	public static String CREATEDATE = "CREATEDATE";

	public FirstMsg_Table(Context ctx) {
		super(ctx);
		// insertMsg is static and takes no Context parameter, so it relies on this assignment.
		context = ctx;
	}

	@Override
	public String getCreateSql() {
		// ID is an autoincrement integer key, so SQLite assigns it when a row is inserted without
		// one. The message fields, including the time and the flags, are stored as text, and only
		// CREATEDATE is an integer.
		String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID
				+ "  integer primary key autoincrement," + MESSAGE_ID + " text,"
				+ MESSAGE_TYPE + " text," + MESSAGE_IMAGE + " text,"
				+ MESSAGE_NAME + " text," + MESSAGE_CONTENT + " text,"
				+ MESSAGE_READABLE + " text," + MESSAGE_TIME + " text,"
				+ MESSAGE_TOP + " text," + MESSAGE_NOTICE + " text,"
				+ MESSAGE_TOP_TIME + " text," + CREATEDATE + " integer)";

		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = { ID, MESSAGE_ID, MESSAGE_TYPE, MESSAGE_IMAGE,
				MESSAGE_NAME, MESSAGE_CONTENT, MESSAGE_READABLE, MESSAGE_TIME,
				MESSAGE_TOP, MESSAGE_NOTICE, MESSAGE_TOP_TIME, CREATEDATE };
		return null;
	}

	public static boolean isExitMSG(Context ctx, String msg_id) {
		MessageMainpageTable Article_Table = new MessageMainpageTable(ctx);
		// Unlike the article lookups, the column name is read from the MESSAGE_ID field, so
		// setMESSAGE_ID changes this filter. MESSAGE_ID is a text column, so the quoted, escaped
		// id compares as text. A null id gives "= null", which matches no row, so the method
		// returns false.
		String sql = "select * from " + T_NAME + " where " + MESSAGE_ID + "= "
				+ (msg_id == null ? "null" : DatabaseUtils.sqlEscapeString(msg_id));
		Cursor cursor = Article_Table.QueryBySQL(sql);
		// The count is read before the cursor is closed, so the cursor is closed on every path.
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			// 不存在
			return false;
		}
		return true;
	}

	/**
	 * 插入一条记录到指定表
	 * 
	 * @param ID
	 * @param MESSAGE_ID
	 * @param AVATAR
	 * @param TIME
	 * @param VOICETIME
	 * @param CONTENT
	 * @param CONTENTTYPE
	 * @param MESSAGETYPE
	 * @param STATE
	 * @param TableName
	 */
	public static void insertMsg(String ID, String MESSAGE_ID, String AVATAR,
			long TIME, String VOICETIME, String CONTENT, String CONTENTTYPE,
			String MESSAGETYPE, String STATE, String TableName) {
		// The keys are literal strings, not this class's column fields. They include names such as
		// AVATAR and SENDSTATE that FIRSTPARENT_MSG does not define, so the row fits only a table,
		// named by TableName, that has those columns.
		ContentValues contentValue = new ContentValues();
		contentValue.put("ID", ID);
		contentValue.put("MESSAGE_ID", MESSAGE_ID);
		contentValue.put("AVATAR", AVATAR);
		// TIME is stored as a long; every other value is stored as a string.
		contentValue.put("TIME", TIME);
		contentValue.put("VOICETIME", VOICETIME);
		contentValue.put("CONTENT", CONTENT);
		contentValue.put("CONTENTTYPE", CONTENTTYPE);
		contentValue.put("MESSAGETYPE", MESSAGETYPE);
		// The STATE argument is stored under the key SENDSTATE.
		contentValue.put("SENDSTATE", STATE);
		// Uses the static context saved by the last constructor call.
		DbUtils.insert(context, TableName, contentValue);
	}

	// ******* 基本的 get/set *******//

	public static String getT_NAME() {

		return T_NAME;
	}

	public void setT_NAME(String t_NAME) {

		// This is an instance method but it writes the shared static name, which also changes the
		// table isExitMSG queries.
		T_NAME = t_NAME;
	}

	public static String getID() {
		return ID;
	}

	public static void setID(String iD) {
		ID = iD;
	}

	public static String getMESSAGE_ID() {
		return MESSAGE_ID;
	}

	public static void setMESSAGE_ID(String mESSAGE_ID) {
		MESSAGE_ID = mESSAGE_ID;
	}

	public static String getMESSAGE_TYPE() {
		return MESSAGE_TYPE;
	}

	public static void setMESSAGE_TYPE(String mESSAGE_TYPE) {
		MESSAGE_TYPE = mESSAGE_TYPE;
	}

	public static String getMESSAGE_IMAGE() {
		return MESSAGE_IMAGE;
	}

	public static void setMESSAGE_IMAGE(String mESSAGE_IMAGE) {
		MESSAGE_IMAGE = mESSAGE_IMAGE;
	}

	public static String getMESSAGE_NAME() {
		return MESSAGE_NAME;
	}

	public static void setMESSAGE_NAME(String mESSAGE_NAME) {
		MESSAGE_NAME = mESSAGE_NAME;
	}

	public static String getMESSAGE_CONTENT() {
		return MESSAGE_CONTENT;
	}

	public static void setMESSAGE_CONTENT(String mESSAGE_CONTENT) {
		MESSAGE_CONTENT = mESSAGE_CONTENT;
	}

	public static String getMESSAGE_READABLE() {
		return MESSAGE_READABLE;
	}

	public static void setMESSAGE_READABLE(String mESSAGE_READABLE) {
		MESSAGE_READABLE = mESSAGE_READABLE;
	}

	public static String getMESSAGE_TIME() {
		return MESSAGE_TIME;
	}

	public static void setMESSAGE_TIME(String mESSAGE_TIME) {
		MESSAGE_TIME = mESSAGE_TIME;
	}

	public static String getMESSAGE_TOP() {
		return MESSAGE_TOP;
	}

	public static void setMESSAGE_TOP(String mESSAGE_TOP) {
		MESSAGE_TOP = mESSAGE_TOP;
	}

	public static String getMESSAGE_NOTICE() {
		return MESSAGE_NOTICE;
	}

	public static void setMESSAGE_NOTICE(String mESSAGE_NOTICE) {
		MESSAGE_NOTICE = mESSAGE_NOTICE;
	}

	public static String getMESSAGE_TOP_TIME() {
		return MESSAGE_TOP_TIME;
	}

	public static void setMESSAGE_TOP_TIME(String mESSAGE_TOP_TIME) {
		MESSAGE_TOP_TIME = mESSAGE_TOP_TIME;
	}

	public static String getCREATEDATE() {
		return CREATEDATE;
	}

	public static void setCREATEDATE(String cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}

}
