/*
 * Defines the SQLite table that caches class entries for the home page. getCreateSql declares
 * seven columns, getColumns returns them in the same order, and getTableName returns T_NAME. Every
 * value comes from the static name fields at call time.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 首页班级缓存表
 */
public class Classzone_Index_Table extends Table {

    public Classzone_Index_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_Index_Table";

    /** 主键id */
    public static String ID = "id";

    /** true可以评论, false不可评论 */
    public static String COMMENTFLAG = "commentFlag";

    /** 封面图片ID */
    public static String COVERPICID = "coverPicId";

    /** 创建时间 */
    public static String CREATEDATE = "createdate";

    /** 创建者ID */
    public static String CREATORID = "creatorId";

    /** 单位ID */
    public static String UNITID = "unitId";

    /** 单位名称 */
    public static String UNITNAME = "unitName";

    @Override
    public String getCreateSql() {
        // commentFlag is declared integer although its doc speaks of true/false, so it is held as
        // a number. createdate and unitName are the only text columns; the rest, including
        // creatorId, are integer.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID + " integer," + COMMENTFLAG + " integer," + COVERPICID + " integer,"
                + CREATEDATE + " text," + CREATORID + " integer," + UNITID + " integer," + UNITNAME + " text" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Must list the columns in the same order as the DDL above: id first, unitName last.
        String[] columns = { ID, COMMENTFLAG, COVERPICID, CREATEDATE, CREATORID, UNITID, UNITNAME };
        return columns;
    }

}
