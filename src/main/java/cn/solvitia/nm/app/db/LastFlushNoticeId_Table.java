/*
 * Defines a two-column table holding a receive id and a send id, with the CREATE statement and
 * column list used by DbHelper.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

/**
 * 接收发送消息的最新Id
 */
public class LastFlushNoticeId_Table extends Table {

    public static String T_NAME = "LastFlushNoticeId_Table";
    public static String RECEIVE = "receiveId";
    public static String SEND = "sendId";

    public LastFlushNoticeId_Table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        // No primary key or constraint, so nothing limits the table to one row; both columns are
        // nullable integers.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" +
                RECEIVE + " integer," +
                SEND + " integer)";
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        String[] columns = {RECEIVE, SEND};
        return columns;

    }

}
