/*
 * Defines a summary table with one row per SMS_ID holding a person count and the option results as
 * text; because SMS_ID is the primary key, a plain insert of an id already present is rejected.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class Announce_join_table extends Table{

	public static String T_NAME ="ANNOUNCE_JOIN";
	public static String ID = "SMS_ID";
	public static String PERSON_NUMBER = "PERSON_NUMBER";
	public static String OPTION_RESULTS = "OPTION_RESULTS";
	public Announce_join_table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// Create Table if not exists XXX(...)..
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+
	
		ID+" integer primary key, "+
		PERSON_NUMBER+" integer,"+
		OPTION_RESULTS+" text)";
		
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
		PERSON_NUMBER,
		OPTION_RESULTS
		};
		return columns;
	}
	
}
