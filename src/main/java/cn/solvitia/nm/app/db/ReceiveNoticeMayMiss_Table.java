/*
 * Describes a two-integer table for notice ids: the last minimum id reported by the server and the
 * last maximum id held in the local database. Ids between the two are notices not yet received.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

/**
 * 用来记录数据库中最大的ID和服务器最小的ID.这两个id之间的，就是还没有接收到消息，需要去接收的！
 * 无论网络消息还是推送消息都去记录 接收到了那个id,就把那个id更新到这个表里！
 *
 */
public class ReceiveNoticeMayMiss_Table extends Table {

    public static String T_NAME = "ReceiveNoticeMayMiss_Table";

    public static String LAST_NET_MIN_ID = "last_net_min_id";
    public static String LAST_DB_MAX_ID = "last_db_max_id";

    public ReceiveNoticeMayMiss_Table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {

        // There is no key or unique constraint, so each insert adds another row; keeping a single
        // row depends on callers updating it instead of inserting.
        String sql = "create table IF NOT EXISTS " + T_NAME + "("
                + LAST_NET_MIN_ID + " integer,"
                + LAST_DB_MAX_ID + " integer)";

        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {

        // LAST_NET_MIN_ID comes first, matching the create order.
        String[] columns = new String[] { LAST_NET_MIN_ID, LAST_DB_MAX_ID };
        return columns;
    }

}
