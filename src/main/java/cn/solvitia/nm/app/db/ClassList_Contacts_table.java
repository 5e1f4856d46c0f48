/*
 * Defines the local class contacts table: each row pairs a student of a unit with up to two
 * contacts. Each contact has an id, version, name, mobile number and flag. The class gives Table
 * the table name, create statement and column order.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class ClassList_Contacts_table extends Table{

	public static String T_NAME ="CONTACTS";
	
	/**
	 * Declared text with no primary key or uniqueness constraint, so duplicate unit and student
	 * pairs are not rejected.
	 */
	public static String 	UNIT_ID = "UNIT_ID";	//班级主键Id
	public static String 	STUDENT_ID = "STUDENT_ID";
	/**
	 * Version and flag columns are integers, while ids and mobile numbers are text, so leading
	 * zeros in them are kept.
	 */
	public static String 	STUDENT_VERSION = "STUDENT_VERSION";
	public static String 	STUDENT_NAME = "STUDENT_NAME";
	public static String 	CONNECTOR_ID = "CONNECTOR_ID";
	public static String 	CONNECTOR_VERSION = "CONNECTOR_VERSION";
	public static String 	CONNECTOR_NAME = "CONNECTOR_NAME";
	public static String 	CONNECTOR_MOB = "CONNECTOR_MOB";
	public static String 	CONNECTOR_FLAG = "CONNECTOR_FLAG";
	/**
	 * The second contact repeats the first contact's five columns with a 2 in the name; none are
	 * NOT NULL, so rows with one contact can leave them null.
	 */
	public static String 	CONNECTOR2_ID = "CONNECTOR2_ID";
	public static String 	CONNECTOR2_VERSION = "CONNECTOR2_VERSION";
	public static String 	CONNECTOR2_NAME = "CONNECTOR2_NAME";
	public static String 	CONNECTOR2_MOB = "CONNECTOR2_MOB";
	public static String 	CONNECTOR2_FLAG = "CONNECTOR2_FLAG";
	
	
	public ClassList_Contacts_table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// Create Table if not exists XXX(...)..
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+
	
		UNIT_ID+" text,"+
		STUDENT_ID+" text,"+
		STUDENT_VERSION+" integer,"+
		STUDENT_NAME+" text,"+
		CONNECTOR_ID+" text,"+
		CONNECTOR_VERSION+" integer,"+
		CONNECTOR_NAME+" text,"+
		CONNECTOR_MOB+" text,"+
		CONNECTOR_FLAG+" integer,"+
		CONNECTOR2_ID+" text,"+
		CONNECTOR2_VERSION+" integer,"+
		CONNECTOR2_NAME+" text,"+
		CONNECTOR2_MOB+" text,"+
		CONNECTOR2_FLAG+" integer)";
		
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		// Same order as the create statement, so a cursor queried with this array as projection
		// puts UNIT_ID at index 0 and CONNECTOR2_FLAG at index 13.
		String[] columns = new String[]{
		UNIT_ID,
		STUDENT_ID,
		STUDENT_VERSION,
		STUDENT_NAME,
		CONNECTOR_ID,
		CONNECTOR_VERSION,
		CONNECTOR_NAME,
		CONNECTOR_MOB,
		CONNECTOR_FLAG,
		CONNECTOR2_ID,
		CONNECTOR2_VERSION,
		CONNECTOR2_NAME,
		CONNECTOR2_MOB,
		CONNECTOR2_FLAG
		};
		return columns;
	}
}
