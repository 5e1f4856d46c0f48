/*
 * Defines the SQLite table for comment rows on a message. Besides the id, msgId and qid keys, it
 * holds parentId, content, the creator columns and toCreatorId and toPersonName for the addressed
 * person. getCreateSql and getColumns produce the twelve columns in one shared order, and
 * getTableName returns T_NAME.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 评论表
 */
public class Classzone_MsgCommentary_Table extends Table {

    public Classzone_MsgCommentary_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_MsgCommentary_Table";

    /** 评论ID */
    public static String ID = "id";

    /** 所评论的动态ID */
    public static String MSGID = "msgId";

    /** 所属群组ID */
    public static String QID = "qid";

    /** 父评论ID */
    public static String PARENTID = "parentId";

    /** 评论内容 */
    public static String CONTENT = "content";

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

    /** 评论的评论的创建者ID */
    public static String TOCREATORID = "toCreatorId";

    /** 评论的评论的姓名 */
    public static String TOPERSONNAME = "toPersonName";

    @Override
    public String getCreateSql() {
        // Only content, createdate, personName and toPersonName are text; the other eight columns,
        // including parentId and toCreatorId, are integer. IF NOT EXISTS means a column added here
        // is absent from a table created earlier.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID + " integer," + MSGID + " integer," + QID + " integer," + PARENTID
                + " integer," + CONTENT + " text," + CREATEDATE + " text," + CREATORID + " integer," + JXLXUSERID + " integer," + JXLXUSERTYPE
                + " integer," + PERSONNAME + " text," + TOCREATORID + " integer," + TOPERSONNAME + " text" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Twelve entries, ending with toCreatorId and toPersonName, in the same order as the DDL.
        String[] columns = { ID, MSGID, QID, PARENTID, CONTENT, CREATEDATE, CREATORID, JXLXUSERID, JXLXUSERTYPE, PERSONNAME, TOCREATORID,
                TOPERSONNAME };
        return columns;
    }

}
