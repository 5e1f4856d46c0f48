/*
 * Defines ReceiveNotice_Table, which stores each received notice as its message id, the sender's
 * account id and its text content.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

/**
 * 接受通知数据库
 */
public class ReceiveNotice_Table extends Table {

    public static String T_NAME = "ReceiveNotice_Table";

    public static String NOTIFYMSGID = "notifyMsgId";
    public static String SENDACCOUNTID = "sendAccountId";
    public static String NOTICE_CONTENT = "notice_content";

    public ReceiveNotice_Table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {

        // No primary key or unique constraint is declared. Receiving the same notifyMsgId twice
        // stores two rows unless the caller checks first, and both ids are integers while the
        // content is text.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + NOTIFYMSGID
                + " integer," + SENDACCOUNTID + " integer," + NOTICE_CONTENT
                + " text)";

        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {

        // Same order as the create statement: notifyMsgId at index 0 and notice_content at index
        // 2.
        String[] columns = new String[] { NOTIFYMSGID, SENDACCOUNTID,
                NOTICE_CONTENT };
        return columns;
    }

}
