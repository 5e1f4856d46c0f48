package cn.solvitia.nm.app.tigu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local tigu database. Its one table, tg_books, holds the book catalogue of the last book
 * list query; the catalogue is replaced whole, so an upgrade only drops and recreates it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "tigu.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists tg_books(bid integer, name text, gradeid integer,"
				+ " subjectid integer, versionid integer, keyword text, pagetype integer, iscoop integer,"
				+ " usernickname text, isfree integer, iswait integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists tg_books");
		onCreate(db);
	}
}
