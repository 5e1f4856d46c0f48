/*
 * Defines a three-column SQLite table, id and qid as integer and u_headportrait as text, with
 * matching getColumns and getTableName overrides.
 */
package cn.solvitia.nm.app.classzone.db;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.db.Table;

/**
 * 评论信息表
 */
public class Classzone_Message_Table extends Table {

    public Classzone_Message_Table(Context ctx) {
        super(ctx);
    }

    /** 表名 */
    public static String T_NAME = "Classzone_Message_Table";

    /** 评论ID */
    public static String ID = "id";

    /** 所属群组ID */
    public static String QID = "qid";

    /** 头像信息 */
    public static String U_HEADPORTRAIT = "u_headportrait";

    @Override
    public String getCreateSql() {
        // Produces "create table IF NOT EXISTS Classzone_Message_Table(id integer,qid
        // integer,u_headportrait text)". An existing table is left untouched.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" + ID + " integer," + QID + " integer," + U_HEADPORTRAIT + " text" + ")";
        Log.e("T_NAME", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        String[] columns = { ID, QID, U_HEADPORTRAIT };
        return columns;
    }

}
