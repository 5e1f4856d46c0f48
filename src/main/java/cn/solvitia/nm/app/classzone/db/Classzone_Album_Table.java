/*
 * Defines the local SQLite table for album rows by overriding three Table hooks. getCreateSql
 * builds the DDL, getTableName returns T_NAME, and getColumns lists the same names in the same
 * order as the DDL. All three read the public static name fields each time they run, so a new
 * column must be added to both the SQL string and the array.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 相册表
 */
public class Classzone_Album_Table extends Table {

    public Classzone_Album_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_Album_Table";

    /** 相册ID */
    public static String ID = "id";

    /** 所属群组ID */
    public static String Q_ID = "q_id";

    /** 相册数量 */
    public static String NUM = "num";

    /** 相册名称 */
    public static String NAME = "name";

    /** 相册介绍 */
    public static String DESCRIPTION = "description";

    /** 是否默认相册 */
    public static String DEF_FLAG = "def_flag";

    /** 封面图片ID */
    public static String PIC_ID = "pic_id";

    /** 封面图片文件ID */
    public static String FILE_ID = "file_id";

    /** 相册创建时间 */
    public static String CREATEDATE = "createdate";

    /** 相册创建者ID */
    public static String CREATORID = "creatorId";

    @Override
    public String getCreateSql() {
        // Builds "create table IF NOT EXISTS Classzone_Album_Table(id integer,q_id
        // integer,...,creatorId text)". IF NOT EXISTS turns a rerun into a no-op once the table
        // exists, so later edits here do not change an existing table.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID + " integer," + Q_ID + " integer," + NUM + " integer," + NAME + " text,"
                + DESCRIPTION + " text," + DEF_FLAG + " integer," + PIC_ID + " integer," + FILE_ID + " integer," + CREATEDATE + " text," + CREATORID
                + " text" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Each call builds a fresh array, so a caller that changes it does not affect other
        // callers.
        String[] columns = { ID, Q_ID, NUM, NAME, DESCRIPTION, DEF_FLAG, PIC_ID, FILE_ID, CREATEDATE, CREATORID };
        return columns;
    }
}
