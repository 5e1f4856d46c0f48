/*
 * Defines the SQLite table for file attachments of a message, keyed only by msgId, loc and qid,
 * since the table has no id column of its own. getCreateSql and getColumns list the same seven
 * names in the same order.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 文件表
 */
public class Classzone_MsgMessageFile_Table extends Table {

    public Classzone_MsgMessageFile_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_MsgMessageFile_Table";

    /** 所属动态ID */
    public static String MSGID = "msgId";

    /** 文件位置 */
    public static String LOC = "loc";

    /** 所属群组ID */
    public static String QID = "qid";

    /** 文件类型 */
    public static String FILETYPE = "FileType";

    /** 文件名称 */
    public static String FILENAME = "FileName";

    /** 文件大小 */
    public static String FILESIZE = "FileSize";

    /** 文件路径 */
    public static String FILEURL = "FileUrl";

    @Override
    public String getCreateSql() {
        // FileType is integer but FileSize is text, so sizes come back as strings. SQLite matches
        // column names without regard to case, so "FileName" and "filename" name the same column.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + MSGID + " integer," + LOC + " integer," + QID + " integer," + FILETYPE
                + " integer," + FILENAME + " text," + FILESIZE + " text," + FILEURL + " text" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Order mirrors the DDL: msgId, loc, qid, then the four file columns.
        String[] columns = { MSGID, LOC, QID, FILETYPE, FILENAME, FILESIZE, FILEURL };
        return columns;
    }

}
