/*
 * Defines the USER_INFO table for the shared Table operations: its name, six columns and the
 * create statement built from them.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class UserInfo_table extends Table {
	
	public static String T_NAME = "USER_INFO";
	
	public static String MOBILE = "MOBILE";
	
	public static String ACCOUNT_ID = "ACCOUNT_ID";
	
	public static String WEB_ID = "WEB_ID";
	
	public static String PWD = "PASSWORD";
	
	public static String IS_CHECK = "IS_CHECK";
	
	public static String USER_TYPE = "USER_TYPE";
	
	public UserInfo_table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+MOBILE+" text,"+ACCOUNT_ID+" integer,"+WEB_ID+" text,"+PWD+" text,"+USER_TYPE+" integer,"+IS_CHECK+" integer )";
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		// Cursor column indexes follow this order, e.g. index 3 is PASSWORD and index 5 is
		// IS_CHECK.
		String[] columns ={MOBILE,ACCOUNT_ID,WEB_ID,PWD,USER_TYPE,IS_CHECK};
		return columns;
	}
	
	
	

}
