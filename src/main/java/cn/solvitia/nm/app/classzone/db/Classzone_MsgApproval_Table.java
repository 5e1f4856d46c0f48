/*
 * Defines the SQLite table for approval ("zan") rows tied to a message. Each row carries its own
 * id, the msgId it belongs to, the group qid and the creator columns. getCreateSql and getColumns
 * build from the same static fields in the same order, so the two stay aligned only while both are
 * edited together.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 表情赞表
 */
public class Classzone_MsgApproval_Table extends Table {

    public Classzone_MsgApproval_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_MsgApproval_Table";

    /** 点赞ID */
    public static String ID = "id";

    /** 赞所在消息ID */
    public static String MSGID = "msgId";

    /** 所属群组ID */
    public static String QID = "qid";

    /** 创建日期 */
    public static String CREATEDATE = "createdate";

    /** 创建者ID */
    public static String CREATORID = "creatorId";

    /** 创建者用户ID */
    public static String JXLXUSERID = "jxlxUserId";

    /** 创建者用户类型 */
    public static String JXLXUSERTYPE = "jxlxUserType";

    /** 人员姓名 */
    public static String PERSONNAME = "personName";

    @Override
    public String getCreateSql() {
        // createdate and personName are text; every other column, including the ids and
        // jxlxUserType, is integer.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID + " integer," + MSGID + " integer," + QID + " integer," + CREATEDATE
                + " text," + CREATORID + " integer," + JXLXUSERID + " integer," + JXLXUSERTYPE + " integer," + PERSONNAME + " text" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Eight names in the DDL's order.
        String[] columns = { ID, MSGID, QID, CREATEDATE, CREATORID, JXLXUSERID, JXLXUSERTYPE, PERSONNAME };
        return columns;
    }

}
