/*
 * Defines the xxt_auth table, with three text columns, for the shared Table operations, and
 * creates it when upgradeTable runs.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solvitia.nm.app.util.YBTLog;

/**
 * xxt认证信息表
 *
 */
public class UserXXTAuthTable extends Table {
	
	public static String T_NAME = "xxt_auth";
	
	public static String WEBID = "webId";
	
	public static String TIME = "create_time";
	
	public static String AUTH = "auth";
	
	public UserXXTAuthTable(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		String sql = "create table IF NOT EXISTS "+T_NAME+" ("+WEBID+" text,"+TIME+" text,"+AUTH+" text)";
		// Logs the statement under the tag tablelog before returning it.
		YBTLog.i("tablelog", sql);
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
		// IF NOT EXISTS makes this a no-op when the table is already present in targetDb, so
		// repeated upgrades do not fail.
		targetDb.execSQL(sql);
		super.upgradeTable(targetDb);
	}

}
