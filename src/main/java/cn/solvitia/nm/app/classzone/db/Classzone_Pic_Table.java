/*
 * Defines the SQLite table for picture rows in an album, with id, q_id, album_id, createdate,
 * file_id and creator_id. getCreateSql and getColumns build these from the static fields in one
 * order, and getTableName returns T_NAME.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 图片表
 */
public class Classzone_Pic_Table extends Table {

    public Classzone_Pic_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_Pic_Table";

    /** 图片ID */
    public static String ID = "id";

    /** 所属群组ID */
    public static String Q_ID = "q_id";

    /** 所属相册ID */
    public static String ALBUMID = "album_id";

    /** 创建时间 */
    public static String CREATEDATE = "createdate";

    /** 相片存储文件ID */
    public static String FILEID = "file_id";

    /** 创建者ID */
    public static String CREATORID = "creator_id";

    @Override
    public String getCreateSql() {
        // Here the creator column is named "creator_id" in snake case, unlike "creatorId" in the
        // other tables. Queries must use CREATORID from this class, not from another table's
        // class.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID + " integer," + Q_ID + " integer," + ALBUMID + " integer,"
                + CREATEDATE + " text," + FILEID + " integer," + CREATORID + " integer" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Six names, matching the DDL order.
        String[] columns = { ID, Q_ID, ALBUMID, CREATEDATE, FILEID, CREATORID };
        return columns;
    }
}
