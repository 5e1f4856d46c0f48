/*
 * Describes a one-column SQLite table of meeting sign-ins that holds only integer meeting ids. The
 * column has no key or uniqueness constraint, so nothing in the schema stops the same id from
 * being stored twice.
 */
package cn.solvitia.nm.app.activity.jzh.db;

import android.content.Context;

import cn.solvitia.nm.app.db.Table;

public class JzhSignInLogTable extends Table{

	public static String T_NAME = "JZH_SIGN_IN_LOG";//会议签到表
	public static String MEETING_ID = "MEETING_ID";//会议id

	public JzhSignInLogTable(Context _context) {
		super(_context);
	}

	public String getCreateSql(){
		    StringBuilder sb = new StringBuilder();
		    sb.append("create table IF NOT EXISTS ").append(T_NAME)
		    .append("(")
		    .append(MEETING_ID).append(" integer")
		    .append(")");
		return sb.toString();
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = {MEETING_ID};
		return columns;
	}
}
