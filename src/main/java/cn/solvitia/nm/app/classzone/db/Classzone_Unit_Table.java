/*
 * Defines a four-column SQLite table linking an account to a unit and a group. getCreateSql and
 * getColumns both start with ybtAccountId, and getTableName returns T_NAME.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

public class Classzone_Unit_Table extends Table {

    public Classzone_Unit_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_Unit_Table";

    /** 单位信息ID */
    public static String UNITID = "unitId";

    /** 单位名称 */
    public static String UNITNAME = "unitName";

    /** 账号ID */
    public static String YBTACCOUNTID = "ybtAccountId";

    /** 所属群组ID */
    public static String Q_ID = "q_id";

    @Override
    public String getCreateSql() {
        // Produces "create table IF NOT EXISTS Classzone_Unit_Table(ybtAccountId text,unitId
        // integer,unitName text,q_id integer)".
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + YBTACCOUNTID + " text," + UNITID + " integer," + UNITNAME + " text," + Q_ID
                + " integer" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        String[] columns = { YBTACCOUNTID, UNITID, UNITNAME, Q_ID };
        return columns;
    }

}
