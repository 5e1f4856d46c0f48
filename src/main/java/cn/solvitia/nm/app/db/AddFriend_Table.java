/*
 * Describes the local friend-add table for the Table base class: its name, create statement and
 * column list, all built from the public static name constants.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class AddFriend_Table extends Table{

	public static String T_NAME ="ADD_FRIEND_PAGE";
	/**
	 * Autoincrement key, so inserts leave it out and SQLite does not reuse ids after deletes.
	 */
	public static String 	ID = "ID";
	public static String	ACCOUNTID = "ACCOUNTID";
	public static String	PHONE = "PHONE";
	public static String	NAME = "NAME";
	/**
	 * The create statement uses this same word as the column's type; SQLite accepts any type name,
	 * and this one matches no affinity keyword, so the column gets NUMERIC affinity.
	 */
	public static String	inviteRequestId = "inviteRequestId";
	public static String	STATE = "STATE";
	
	
	public AddFriend_Table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// Create Table if not exists XXX(...)..
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+
	
		ID+"  integer primary key autoincrement,"+
		ACCOUNTID+" text,"+
		PHONE+" text,"+
		NAME+" text,"+
		inviteRequestId+" inviteRequestId,"+
		STATE+" text)";
		
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = new String[]{
		ID,
		ACCOUNTID,
		PHONE,
		NAME,
		inviteRequestId,
		STATE
		};
		
		return columns;
	}
}
