/*
 * Defines the xxt_signName table of arrival and departure signatures, each a text creation time
 * and text content. It overrides upgradeTable so the table exists before the base upgrade runs.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solvitia.nm.app.util.YBTLog;

/**
 * 到校离校签名数据库
 */
public class SignNameTable extends Table {

	public static String T_NAME = "xxt_signName";

	public static String TIME = "create_time";
	public static String CONTENT = "content";

	public SignNameTable(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {

		// create_time is text, so times compare as strings.
		String sql = "create table IF NOT EXISTS " + T_NAME + " (" + TIME
				+ " text," + CONTENT + " text)";

		YBTLog.i("ybt", sql);
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = new String[] { TIME, CONTENT };
		return columns;
	}

	@Override
	public void upgradeTable(SQLiteDatabase db) {
		// Repeats getCreateSql's statement, so a column change must be made in both places. IF NOT
		// EXISTS makes this a no-op when the table is already there.
		String sql = "create table IF NOT EXISTS " + T_NAME + " (" + TIME
				+ " text," + CONTENT + " text)";
		db.execSQL(sql);

		// Runs after the create, so the table exists by the time the base upgrade runs.
		super.upgradeTable(db);
	}
}
