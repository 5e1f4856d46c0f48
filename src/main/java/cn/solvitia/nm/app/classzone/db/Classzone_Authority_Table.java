/*
 * Defines the SQLite table that caches per-user permission columns for the class space.
 * getCreateSql and getColumns both build their output from the static name fields in one order:
 * id, ybtAccountId, jxlxUserId, jxlxUserType, personName, the three power columns, then
 * haveSettingPower. getTableName returns T_NAME.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 班级空间应用用户信息缓存表 admin管理员回复消息权限
 */
public class Classzone_Authority_Table extends Table {

    public Classzone_Authority_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_Authority_Table";

    /** 主键id */
    public static String ID = "id";

    /** 账号ID */
    public static String YBTACCOUNTID = "ybtAccountId";

    /** 用户ID */
    public static String JXLXUSERID = "jxlxUserId";

    /** 用户类型 */
    public static String JXLXUSERTYPE = "jxlxUserType";

    /** 人员姓名 */
    public static String PERSONNAME = "personName";

    /** 相册权限 */
    public static String ALBUMPOWER = "albumPower";

    /** 信息权限 */
    public static String MSGPOWER = "msgPower";

    /** 回复权限 */
    public static String REPLYPOWER = "replyPower";

    /** true表示有设置权限, false表示无设置权限 */
    public static String HAVESETTINGPOWER = "haveSettingPower";

    @Override
    public String getCreateSql() {
        // haveSettingPower is documented as true/false but is declared integer, because SQLite has
        // no boolean type. Callers therefore store and read it as a number, like the three power
        // columns.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID + " integer," + YBTACCOUNTID + " integer," + JXLXUSERID + " integer,"
                + JXLXUSERTYPE + " integer," + PERSONNAME + " text," + ALBUMPOWER + " integer," + MSGPOWER + " integer," + REPLYPOWER + " integer,"
                + HAVESETTINGPOWER + " integer" + ")";
        // Logs at error level under the literal tag "T_NAME", not the table name, every time the
        // SQL is built.
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // The order matches the DDL column for column, nine entries in all.
        String[] columns = { ID, YBTACCOUNTID, JXLXUSERID, JXLXUSERTYPE, PERSONNAME, ALBUMPOWER, MSGPOWER, REPLYPOWER, HAVESETTINGPOWER };
        return columns;
    }
}
