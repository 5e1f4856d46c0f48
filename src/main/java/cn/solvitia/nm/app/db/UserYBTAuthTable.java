/*
 * Defines the ybt_auth table, with the same three text columns as xxt_auth, for the shared Table
 * operations, and creates it when upgradeTable runs.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * ybt认证信息表
 */

public class UserYBTAuthTable extends Table {
	
	public static String T_NAME = "ybt_auth";
	
	public static String WEBID = "webId";
	
	public static String TIME = "create_time";
	
	public static String AUTH = "auth";
	
	public UserYBTAuthTable(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		String sql = "create table IF NOT EXISTS "+T_NAME+" ("+WEBID+" text,"+TIME+" text,"+AUTH+" text)";
		// Logged through android.util.Log under the tag tablelog.
		Log.i("tablelog", sql);
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = {WEBID,TIME,AUTH};
		return columns;
	}

	@Override
	public void upgradeTable(SQLiteDatabase targetDb) {
		String sql = "create table IF NOT EXISTS "+T_NAME+" ("+WEBID+" text,"+TIME+" text,"+AUTH+" text)";
		// Runs on the database passed in, and IF NOT EXISTS leaves an existing table untouched.
		targetDb.execSQL(sql);
		super.upgradeTable(targetDb);
	}
}
