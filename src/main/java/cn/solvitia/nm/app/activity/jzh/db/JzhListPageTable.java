/*
 * Describes the SQLite table behind the meeting list page. The column-name constants feed both the
 * CREATE statement built by getCreateSql and the array returned by getColumns, so the two lists
 * share one order and must be edited together. MEETING_ID is the autoincrementing integer key; the
 * type, creator, description and time fields are text, and the unread count, status and both
 * member counts are integers. The constructor only passes the context to Table, and upgradeTable
 * adds nothing to the superclass behaviour.
 */
package cn.solvitia.nm.app.activity.jzh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solvitia.nm.app.db.Table;

public class JzhListPageTable  extends Table{

	public static String T_NAME = "JZH_LIST_PAGE_TABLE";//群组聊天页表名
	public static final String MEETING_ID = "MEETING_ID";//会议记录id
	public static final String MEETING_TYPE = "MEETING_TYPE";//会议类型
	public static final String MANAGER_ACCOUNT_ID= "MANAGER_ACCOUNT_ID";//创建者的账号
	public static final String MANAGER_NAME= "MANAGER_NAME";//创建者的用户名
	public static final String MANAGER_IMAGE_URL = "MANAGER_IMAGE_URL";//创建者的头像
	public static final String MEETING_DESCRIPTION = "MEETING_DESCRIPTION";//会议描述
	public static final String BEGIN_OR_END_TIME = "BEGIN_OR_END_TIME";//会议开始时间或结束时间
	public static final String UNREAD_MESSAGE_COUNT="UNREAD_MESSAGE_COUNT";//未读消息
	public static final String MEETING_STATUS="MEETING_STATUS";//会议状态，0: 会议未开始,1: 会议进行中,2:会议已结束,3:已撤销会议
	public static final String MEETING_MEMBER_COUNT="MEETING_MEMBER_COUNT";//会议人数
	public static final String MEETING_JOIN_COUNT="MEETING_JOIN_COUNT";//会议参与人数

	public JzhListPageTable(Context _context) {
		super(_context);
	}

	public String getCreateSql(){
		    StringBuilder sb = new StringBuilder();
		    // IF NOT EXISTS lets this statement run against a database that already has the table
		    // without failing. With the constants as shown, the result begins "create table IF NOT
		    // EXISTS JZH_LIST_PAGE_TABLE(MEETING_ID  integer primary key autoincrement," and puts
		    // no comma after the last column.
		    sb.append("create table IF NOT EXISTS ").append(T_NAME)
		    .append("(")
		    .append(MEETING_ID).append("  integer primary key autoincrement,")
		    .append(MEETING_TYPE).append(" text,")
		    .append(MANAGER_ACCOUNT_ID).append(" text,")
		    .append(MANAGER_NAME).append(" text,")
		    .append(MANAGER_IMAGE_URL).append(" text,")
		    .append(MEETING_DESCRIPTION).append(" text,")
		    .append(BEGIN_OR_END_TIME).append(" text,")
		    .append(UNREAD_MESSAGE_COUNT).append(" integer,")
		    .append(MEETING_STATUS).append(" integer,")
		    .append(MEETING_MEMBER_COUNT).append(" integer,")
		    .append(MEETING_JOIN_COUNT).append(" integer")
		    .append(")");
		return sb.toString();
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}
	
	@Override
	public void upgradeTable(SQLiteDatabase db){
		super.upgradeTable(db);
	}
	
	@Override
	public String[] getColumns() {
		// Lists the same eleven columns in the same order as the CREATE statement, so a column
		// added to only one of the two puts them out of step.
		String[] columns = {MEETING_ID,
				MEETING_TYPE,
				MANAGER_ACCOUNT_ID,
				MANAGER_NAME,
				MANAGER_IMAGE_URL,
				MEETING_DESCRIPTION,
				BEGIN_OR_END_TIME,
				UNREAD_MESSAGE_COUNT,
				MEETING_STATUS,
				MEETING_MEMBER_COUNT,
				MEETING_JOIN_COUNT};
		return columns;
	}
}
