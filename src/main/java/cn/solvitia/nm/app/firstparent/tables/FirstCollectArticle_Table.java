/*
 * Describes the FIRSTPARENT_COLLECT table, which has the article table's columns minus the message
 * id. Static column names feed its create statement, and a static lookup reports whether an
 * article id already has a row. All names are static, so a setter changes them for every instance
 * and for later SQL.
 */
package cn.solvitia.nm.app.firstparent.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.Table;

public class FirstCollectArticle_Table extends Table {
	// 数据库表 名称
	private static String T_NAME = "FIRSTPARENT_COLLECT";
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
	// 数据入表时间
	public static String CREATEDATE = "CREATEDATE";

	public FirstCollectArticle_Table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// The default names give FIRSTPARENT_COLLECT(ARTICLEID integer primary key, ARTICLETITLE
		// text, ARTICLEIMG text, ARTICLEIMG_LOCAL text, ARTICLEDIGEST text, CREATEDATE integer).
		// IF NOT EXISTS keeps an existing table unchanged.
		String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ARTICLEID
				+ " integer primary key, " + ARTICLETITLE + " text,"
				+ ARTICLEIMG + " text," + ARTICLEIMG_LOCAL + " text,"
				+ ARTICLEDIGEST + " text," + CREATEDATE + " integer)";

		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = { ARTICLEID, ARTICLETITLE, ARTICLEIMG,
				ARTICLEIMG_LOCAL, ARTICLEDIGEST, CREATEDATE };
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
		// The filter works as in the article table: the id is single-quoted with inner quotes
		// doubled, and a null id yields "= null", which matches nothing and so returns false. The
		// column is written as literal text rather than read from the ARTICLEID field.
		String sql = "select * from " + T_NAME + " where ARTICLEID= "
				+ (article_id == null ? "null" : DatabaseUtils.sqlEscapeString(article_id));
		Cursor cursor = Article_Table.QueryBySQL(sql);
		// The count is read before the cursor is closed, so the cursor is closed exactly once
		// whatever the result.
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			// 不存在
			return false;
		}
		return true;
	}

	// ******* 基本的 get/set *******//

	public static String getT_NAME() {

		return T_NAME;
	}

	public void setT_NAME(String t_NAME) {

		// This is an instance method but it writes the shared static name, which also changes the
		// table isExitArticle queries.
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

	public static String getCREATEDATE() {
		return CREATEDATE;
	}

	public static void setCREATEDATE(String cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}

}
