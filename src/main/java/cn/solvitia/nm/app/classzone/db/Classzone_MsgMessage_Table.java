/*
 * Defines the SQLite table for message (dynamic) rows. msgId comes first, followed by qid,
 * content, date and creator columns, and three counters: viewNum, zanNum and commentNum.
 * getCreateSql and getColumns build their output from the static fields in the same order, and
 * getTableName returns T_NAME.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 动态表
 */
public class Classzone_MsgMessage_Table extends Table {

	public Classzone_MsgMessage_Table(Context ctx) {
		super(ctx);
	}

	/** 表名 */
	public static String T_NAME = "Classzone_MsgMessage_Table";

	/** 动态信息ID */
	public static String MSGID = "msgId";

	/** 所属群组ID */
	public static String QID = "qid";

	/** 动态内容 */
	public static String CONTENT = "content";

	/** 创建日期 */
	public static String CREATEDATE = "createdate";

	/** 创建者ID */
	public static String CREATORID = "creatorId";

	/** 创建者用户ID */
	public static String JXLXUSERID = "jxlxUserId";

	/** 创建者用户类型 */
	public static String JXLXUSERTYPE = "jxlxUserType";

	/** 人员姓名 */
	public static String PERSONNAME = "personName";

	/** 浏览数 */
	public static String VIEWNUM = "viewNum";

	/** 表扬赞数 */
	public static String ZANNUM = "zanNum";

	/** 评论数 */
	public static String COMMENTNUM = "commentNum";

	@Override
	public String getCreateSql() {
		// The three counters are integer columns, so they can be compared or summed in SQL.
		// content, createdate and personName are text.
		String sql = "create table IF NOT EXISTS " + T_NAME + "(" + MSGID + " integer," + QID + " integer," + CONTENT
				+ " text," + CREATEDATE + " text," + CREATORID + " integer," + JXLXUSERID + " integer," + JXLXUSERTYPE
				+ " integer," + PERSONNAME + " text," + VIEWNUM + " integer," + ZANNUM + " integer," + COMMENTNUM
				+ " integer" + ")";
		Log.e("T_NAME", sql);
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		// Eleven names; any change to the DDL order has to be repeated here.
		String[] columns = { MSGID, QID, CONTENT, CREATEDATE, CREATORID, JXLXUSERID, JXLXUSERTYPE, PERSONNAME, VIEWNUM,
				ZANNUM, COMMENTNUM };
		return columns;
	}

}
