/*
 * Defines the announcement list table, one row per SMS_ID, with sender id and name, content, type
 * and creation time; the detail table uses the same SMS_ID key column name.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class Announce_table extends Table{

	public static String T_NAME ="ANNOUNCE_LIST";
	public static String 	ID = "SMS_ID";	//主键
	public static String 	SRC_ID = "SEND_id";//发送者的数据库唯一ID
	public static String 	SRC_NAME = "SEND_NAME";//发送者的名字
	public static String 	CONTENT = "CONTENT";
	public static String 	TYPE = "TYPE";
	/**
	 * Creation time is an integer column and comes last in both the create statement and
	 * getColumns.
	 */
	public static String 	DATE = "CREATE_TIME";
	
	public Announce_table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// Create Table if not exists XXX(...)..
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+
	
		ID+" integer primary key, "+
		SRC_ID+" integer,"+
		SRC_NAME+" text,"+
		CONTENT+" text,"+
		TYPE+" integer,"+
		DATE+" integer )";
		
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
		SRC_ID,
		SRC_NAME,
		CONTENT,
		TYPE,
		DATE
		};
		return columns;
	}
}
