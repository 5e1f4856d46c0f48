/*
 * Defines the SQLite table for pushed new-message reminders. Its columns are ybtAccountId, q_id,
 * msgType, msgId, replyId and zanId, and getColumns returns them in the order getCreateSql
 * declares them.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * push推送的新消息
 */
public class Classzone_Push_Remind_Table extends Table {

    public Classzone_Push_Remind_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_Push_Remind_Table";

    /** 所属群组ID */
    public static String Q_ID = "q_id";

    /** 新消息类型 */
    public static String MSGTYPE = "msgType";

    /** 新消息动态ID */
    public static String MSGID = "msgId";

    /** 消息回复ID */
    public static String REPLYID = "replyId";

    /** 消息点赞ID */
    public static String ZANID = "zanId";

    /** 账号ID */
    public static String YBTACCOUNTID = "ybtAccountId";

    @Override
    public String getCreateSql() {
        // ybtAccountId and msgType are text; q_id, msgId, replyId and zanId are integer.
        // ybtAccountId comes first here even though its field is declared last.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + YBTACCOUNTID + " text," + Q_ID + " integer," + MSGTYPE + " text," + MSGID
                + " integer," + REPLYID + " integer," + ZANID + " integer" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Order follows the DDL, not the field declarations.
        String[] columns = { YBTACCOUNTID, Q_ID, MSGTYPE, MSGID, REPLYID, ZANID };
        return columns;
    }

}
