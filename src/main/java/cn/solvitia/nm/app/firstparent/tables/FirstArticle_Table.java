/*
 * Describes the FIRSTPARENT_ARTICLE table: static column-name strings feed its create statement,
 * and a static lookup checks whether an article id already has a row. Every name is a mutable
 * static with a setter, so a change made through any setter applies to all instances and to every
 * SQL string built after it.
 */
package cn.solvitia.nm.app.firstparent.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.Table;

public class FirstArticle_Table extends Table {
	// 数据库表 名称
	private static String T_NAME = "FIRSTPARENT_ARTICLE";
	// 文章id
	private static String ARTICLEID = "ARTICLEID";
	// 文章图片
	private static String ARTICLEIMG = "ARTICLEIMG";
	// 文章简介
	private static String ARTICLEDIGEST = "ARTICLEDIGEST";
	// 文章标题
	private static String ARTICLETITLE = "ARTICLETITLE";
	// 文章图片本地路径
	public static String ARTICLEIMG_LOCAL = "ARTICLEIMG_LOCAL";
	public static String MSGID = "MSGID";
	// 数据入表时间
	public static String CREATEDATE = "CREATEDATE";
	/**
	 * Context given to the constructor, kept here as well as passed to the superclass.
	 */
	public Context ctx;

	public FirstArticle_Table(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public String getCreateSql() {
		// IF NOT EXISTS leaves an existing table untouched, so a column added here will not appear
		// in a table that was already created. ARTICLEID is the integer primary key, so there is
		// at most one row per article id.
		String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ARTICLEID
				+ " integer primary key, " + ARTICLETITLE + " text,"
				+ ARTICLEIMG + " text," + ARTICLEIMG_LOCAL + " text,"
				+ ARTICLEDIGEST + " text," + MSGID + " integer," + CREATEDATE
				+ " integer)";

		return sql;

	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = { ARTICLEID, ARTICLETITLE, ARTICLEIMG,
				ARTICLEIMG_LOCAL, ARTICLEDIGEST, MSGID, CREATEDATE };
		return null;
	}

	/**
	 * 判断文章表中 是否已存在传进来的ID
	 * 
	 * @param ctx
	 * @param article_id
	 * @return
	 */
	public static boolean isExitArticle(Context ctx, String article_id) {
		MessageMainpageTable Article_Table = new MessageMainpageTable(ctx);
		// sqlEscapeString wraps the id in single quotes and doubles any inner quote, so it's
		// becomes 'it''s'. A null id gives "ARTICLEID= null", which matches no row in SQL, so the
		// method returns false. The column name is literal text here, so setARTICLEID does not
		// change this filter, while setT_NAME does change the table queried.
		String sql = "select * from " + T_NAME + " where ARTICLEID= "
				+ (article_id == null ? "null" : DatabaseUtils.sqlEscapeString(article_id));
		// The query runs through a MessageMainpageTable instance, not through this class.
		Cursor cursor = Article_Table.QueryBySQL(sql);
		// Only the row count matters, and the cursor is closed on both paths before returning.
		if (cursor.getCount() == 0) {
			// 不存在
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	// ******* 基本的 get/set *******//

	public static String getT_NAME() {

		return T_NAME;
	}

	public void setT_NAME(String t_NAME) {

		// This is an instance method but it writes the shared static name, so it also redirects
		// isExitArticle.
		T_NAME = t_NAME;
	}

	public static String getARTICLEID() {
		return ARTICLEID;
	}

	public static void setARTICLEID(String aRTICLEID) {
		ARTICLEID = aRTICLEID;
	}

	public static String getARTICLEIMG() {
		return ARTICLEIMG;
	}

	public static void setARTICLEIMG(String aRTICLEIMG) {
		ARTICLEIMG = aRTICLEIMG;
	}

	public static String getARTICLEDIGEST() {
		return ARTICLEDIGEST;
	}

	public static void setARTICLEDIGEST(String aRTICLEDIGEST) {
		ARTICLEDIGEST = aRTICLEDIGEST;
	}

	public static String getARTICLETITLE() {
		return ARTICLETITLE;
	}

	public static void setARTICLETITLE(String aRTICLETITLE) {
		ARTICLETITLE = aRTICLETITLE;
	}

	public static String getARTICLEIMG_LOCAL() {
		return ARTICLEIMG_LOCAL;
	}

	public static void setARTICLEIMG_LOCAL(String aRTICLEIMG_LOCAL) {
		ARTICLEIMG_LOCAL = aRTICLEIMG_LOCAL;
	}

	public static String getMSGID() {
		return MSGID;
	}

	public static void setMSGID(String mSGID) {
		MSGID = mSGID;
	}

	public static String getCREATEDATE() {
		return CREATEDATE;
	}

	public static void setCREATEDATE(String cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}

}
