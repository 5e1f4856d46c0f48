/*
 * Defines the local table for the full detail of an announcement: sender, targets, content, file
 * links, times, status and options. It gives the Table base class its name, create statement and
 * column list.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class Announce_detail_table extends Table{

	public static String T_NAME ="ANNOUNCE_DETAIL";
	/**
	 * Declared integer primary key, so SMS_ID is SQLite's rowid alias: values must be unique, and
	 * an insert without one receives the next free rowid.
	 */
	public static String 	ID = "SMS_ID";	//主键
	public static String 	SRC_ACCOUNT_ID = "SEND_ACCOUNT_ID";//发送者的数据库唯一ID
	public static String 	SRC_WEB_ID = "SEND_WEB_ID";//发送者的班牛ID
	public static String 	SRC_NAME = "SEND_NAME";//发送者的名字
	public static String 	DEST_INFO = "Dest_info";//发送目标简要描述
	public static String 	DEST_UNIT_IDS = "DEST_UNIT_IDS";//由班级的ID组成
	public static String 	DEST_PERSONS = "DEST_PERSONS";//由指定接受者的名字，加上广播班级人员的个数组成
	public static String 	CONTENT = "CONTENT";
	public static String 	FILE_URLS = "file_urls";
	/**
	 * CREATE_TIME and END_TIME are integer columns, so times are stored as numbers rather than
	 * text.
	 */
	public static String 	DATE = "CREATE_TIME";
	public static String 	STATUS = "STATUS";
	public static String 	END_DATE = "END_TIME";
	public static String 	IS_OPEN = "IS_OPEN";	
	/**
	 * Stored as an integer, whereas OPTIONS holds the options joined into one text value.
	 */
	public static String 	MY_OPTION_INDEX = "MY_OPTION_INDEX";
	public static String 	OPTIONS = "OPTIONS";//由各个选项加逗号分割组成
	public static String 	MESSAGE = "MESSAGE";
	
	
	
	public Announce_detail_table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// Create Table if not exists XXX(...)..
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+
	
		ID+" integer primary key, "+
		SRC_ACCOUNT_ID+" integer,"+
		SRC_WEB_ID+" integer,"+
		SRC_NAME+" text,"+
		DEST_INFO+" text,"+
		DEST_UNIT_IDS+" text,"+
		DEST_PERSONS+" text,"+
		CONTENT+" text,"+
		FILE_URLS+" text,"+
		DATE+" integer,"+
		END_DATE+" integer,"+
		STATUS+" integer,"+
		IS_OPEN+" integer," +
		MY_OPTION_INDEX+" integer,"+
		OPTIONS+" text,"+		
		MESSAGE+" text)";
		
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
		SRC_ACCOUNT_ID,
		SRC_WEB_ID,
		SRC_NAME,
		DEST_INFO,
		CONTENT,
		DEST_UNIT_IDS,
		DEST_PERSONS,
		CONTENT,
		FILE_URLS,
		DATE,
		END_DATE,
		STATUS,
		IS_OPEN,
		MY_OPTION_INDEX,
		OPTIONS,
		MESSAGE
		};
		return columns;
	}
}
