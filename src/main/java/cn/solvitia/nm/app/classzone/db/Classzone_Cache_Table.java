/*
 * Defines a two-column SQLite table for cached items: item and createdate, both text, with the
 * same names returned by getColumns and T_NAME by getTableName.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 动态缓存表
 */
public class Classzone_Cache_Table extends Table {

    public static String T_NAME = "Classzone_Cache_Table";

    public Classzone_Cache_Table(Context ctx) {
        super(ctx);
    }

    public static String ITEM = "item";

    public static String CREATEDATE = "createdate";

    @Override
    public String getCreateSql() {
        // Produces exactly "create table IF NOT EXISTS Classzone_Cache_Table(item text,createdate
        // text)".
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ITEM + " text," + CREATEDATE + " text" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        String[] columns = { ITEM, CREATEDATE };
        return columns;
    }

}
