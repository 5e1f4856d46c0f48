/*
 * Defines SendNotice_Table, which holds a notice message id and its text. It uses the same
 * notifyMsgId column name as ReceiveNotice_Table, but in a separate table.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class SendNotice_Table extends Table {


	public static String T_NAME = "SendNotice_Table";

	public static String NOTIFY_MSG_ID = "notifyMsgId";
	/**
	 * The CONTENT constant maps to the stored column msgcontent, not content.
	 */
	public static String CONTENT = "msgcontent";
	public SendNotice_Table(Context ctx) {
		super(ctx);
	}

	@Override
	public String getCreateSql() {
		
		// No key is declared, so repeated ids are kept as separate rows.
		String sql = "create table IF NOT EXISTS " + T_NAME + "(" + NOTIFY_MSG_ID
				+ " integer,"+  CONTENT
				+ " text)";
		
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		
		String[] columns = new String[] {NOTIFY_MSG_ID,CONTENT };
		return columns;
	}
	
}
