/*
 * Defines ReminderTable, which holds an integer reminder value for each account id, keyed by an
 * integer id.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;
import android.util.Log;

public class Reminder_table extends Table {
	
	public static String T_NAME = "ReminderTable";
	
	public static String ID = "id";
	public static String ACCOUNT_ID = "account_id";
	public static String REMINDER = "reminder";

	public Reminder_table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		
		// An integer primary key is SQLite's rowid, so an insert without id gets the next free
		// value. ACCOUNT_ID is not unique, so one account can have several rows.
		String sql = "create table IF NOT EXISTS " + T_NAME + " (" +
					ID+ " integer primary key, " +
					ACCOUNT_ID + " integer," +
					REMINDER + " integer)";
		// Logs the statement at info level on every getCreateSql call.
		Log.i("chopin", sql);
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = new String[] { ID, ACCOUNT_ID,REMINDER };
		return columns;
	}

}
