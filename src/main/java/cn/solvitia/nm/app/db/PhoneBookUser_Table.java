/*
 * Defines the PHONE_BOOK_USER table as a Table subclass. getCreateSql lays out eleven columns from
 * the static name constants, getTableName returns T_NAME, and getColumns lists the same eleven
 * names. Both methods read the same constants, so renaming a constant changes the created schema
 * and the column list together. IF NOT EXISTS leaves an existing table untouched, so schema edits
 * here do not alter it.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

/**
 * @描述 通讯录关联人
 */
public class PhoneBookUser_Table extends Table {

    public static String T_NAME = "PHONE_BOOK_USER";
    public static String GROUP_ID = "group_id";
    public static String CONNECTOR_ID = "connector_id";
    public static String NAME = "name";
    /**
     * The stored column name is this constant's value, so queries should go through MOBILE instead
     * of a written-out name.
     */
    public static String MOBILE = "moible";
    public static String ACCOUNT_ID = "account_id";
    public static String FACE_URL = "face_url";
    public static String VERSION = "version";
    public static String STUDENT_ID ="student_id";
    public static String STUDENT_NAME ="student_name";
    public static String CONNECTOR_FLAG = "connector_flag";
    public static String LXY_ORDER = "lxy_order";

    public PhoneBookUser_Table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table IF NOT EXISTS ").append(T_NAME).append("(");
        sql.append(GROUP_ID).append(" text,");
        sql.append(CONNECTOR_ID).append(" text,");
        sql.append(NAME).append(" text,");
        sql.append(MOBILE).append(" text,");
        sql.append(ACCOUNT_ID).append(" text,");
        sql.append(FACE_URL).append(" text,");
        sql.append(STUDENT_ID).append(" text,");
        sql.append(STUDENT_NAME).append(" text,");
        // CONNECTOR_FLAG, LXY_ORDER and VERSION are the only integer columns; all the others are
        // text.
        sql.append(CONNECTOR_FLAG).append(" integer,");
        sql.append(LXY_ORDER).append(" integer,");
        sql.append(VERSION).append(" integer)");
        return sql.toString();
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Follows the column order of getCreateSql, not the field declaration order. For example,
        // VERSION is declared before STUDENT_ID but comes last at index 10 in both places.
        return new String[]{GROUP_ID,CONNECTOR_ID, NAME, MOBILE, ACCOUNT_ID, FACE_URL, STUDENT_ID,STUDENT_NAME, CONNECTOR_FLAG, LXY_ORDER, VERSION};
    }
}
