/*
 * Defines a table of per-person announcement rows with account, person, name, message, answer and
 * issue columns. It supplies the table's name, create statement and columns to Table.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class Announce_join_person_table extends Table{

	public static String T_NAME ="ANNOUNCE_JOIN_PERSON";
	/**
	 * Unlike the list and detail tables, SMS_ID is a plain integer with no primary key, so many
	 * rows can share one announcement id and duplicates are not rejected.
	 */
	public static String ID = "SMS_ID";
	public static String ACCOUNT_ID = "ACCOUNT_ID";
	public static String PERSON_ID = "PERSON_ID";
	public static String PERSON_TYPE = "PERSON_TYPE";
	public static String NAME = "NAME";
	public static String MESSAGE = "MESSAGE";
	public static String ANSWER = "ANSWER";
	/**
	 * The stored column name differs from the constant's name, so SQL must refer to it through
	 * this constant.
	 */
	public static String INDEX = "INDEXSS";
	public static String ISSUE = "ISSUE";
	
	public Announce_join_person_table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// Create Table if not exists XXX(...)..
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+
		ID+" integer,"+
		ACCOUNT_ID+" integer,"+
		PERSON_ID+" integer,"+
		PERSON_TYPE+" integer,"+
		NAME+" text,"+
		MESSAGE+" text,"+
		ANSWER+" text,"+
		INDEX+" integer,"+
		ISSUE+" text)";
		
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
			ACCOUNT_ID,
			PERSON_ID,
			PERSON_TYPE,
			NAME,
			MESSAGE,
			ANSWER,
			INDEX,
			ISSUE};
		
		return columns;
	}
}
