/*
 * Describes the FIRSTPARENT_CARD table through static column-name strings that build its create
 * statement; each static setter renames a column for every statement built afterwards.
 */
package cn.solvitia.nm.app.firstparent.tables;

import android.content.Context;

import cn.solvitia.nm.app.db.Table;

/**
 * 第一家长 卡片数据表
 */
public class FirstCard_Table extends Table {
	// 数据库表 名称
	private static String T_NAME = "FIRSTPARENT_CARD";

	private static String cardId = "cardId";
	private static String cardType = "cardType";
	private static String cardContent = "cardContent";
	private static String message_type = "message_type";
	// 入表时间
	private static String createdate = "createdate";

	public FirstCard_Table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		// With the default names this builds "create table IF NOT EXISTS FIRSTPARENT_CARD(cardId
		// integer primary key, cardContent text,message_type text,cardType text,createdate
		// integer)". The column order differs from the order in which the fields are declared.
		// T_NAME has no setter here, so the table name is fixed.
		String sql = "create table IF NOT EXISTS " + T_NAME + "(" + cardId
				+ " integer primary key, " + cardContent + " text,"
				+ message_type + " text," + cardType + " text," + createdate
				+ " integer)";
		return sql;
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public String[] getColumns() {
		return null;
	}

	public static String getCardId() {
		return cardId;
	}

	public static void setCardId(String cardId) {
		// Static, so the new name applies to every instance and to every later create statement.
		FirstCard_Table.cardId = cardId;
	}

	public static String getCardType() {
		return cardType;
	}

	public static void setCardType(String cardType) {
		FirstCard_Table.cardType = cardType;
	}

	public static String getCardContent() {
		return cardContent;
	}

	public static void setCardContent(String cardContent) {
		FirstCard_Table.cardContent = cardContent;
	}

	public static String getCreatedate() {
		return createdate;
	}

	public static void setCreatedate(String createdate) {
		FirstCard_Table.createdate = createdate;
	}

	public static String getMessage_type() {
		return message_type;
	}

	public static void setMessage_type(String message_type) {
		FirstCard_Table.message_type = message_type;
	}

}
