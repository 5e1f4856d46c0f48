/*
 * Describes a single-column SQLite table holding the meeting id at which the meeting list was last
 * refreshed; getCreateSql and getColumns both name only LAST_FLUSH_MEETING_ID. The column is a
 * plain integer without a key or uniqueness constraint, so the schema itself does not limit the
 * table to one row.
 */
package cn.solvitia.nm.app.activity.jzh.db;

import android.content.Context;

import cn.solvitia.nm.app.db.Table;

/**最后刷新集中会的id；用于判断会议变化情况*/
public class LastFlushJzhMeetingId_Table extends Table {

	public static String T_NAME = "LastFlushJzhMeetingId_Table";
	public static String LAST_FLUSH_MEETING_ID= "LAST_FLUSH_MEETING_ID";//最后刷新集中会列表的id

	public LastFlushJzhMeetingId_Table(Context _context) {
		super(_context);
	}

	public String getCreateSql(){
		    StringBuilder sb = new StringBuilder();
		    sb.append("create table IF NOT EXISTS ").append(T_NAME)
		    .append("(")
		    .append(LAST_FLUSH_MEETING_ID).append(" integer")
		    .append(")");
		return sb.toString();
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = {LAST_FLUSH_MEETING_ID};
		return columns;
	}

}
