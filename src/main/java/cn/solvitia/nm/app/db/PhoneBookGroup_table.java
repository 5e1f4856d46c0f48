/*
 * Defines the PHONE_BOOK_GROUP table of phone-book groups and four group-kind codes, with the
 * CREATE statement and column list DbHelper uses.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

/**
 * 通讯录分组
 */
public class PhoneBookGroup_table extends Table {

    /**
     * Codes 0 to 3 for the group kinds; they are mutable statics, not constants.
     */
    public static int GROUP_CLASS = 0;
    public static int GROUP_UNIT = 1;
    public static int GROUP_OTHER = 2;
    public static int GROUP_QUN = 3;// 群分组

    public static String T_NAME = "PHONE_BOOK_GROUP";
    public static String UNIT_ID = "UNIT_ID";
    /**
     * The stored column name is UNIT_VESION, spelled as here.
     */
    public static String UNIT_VERSION = "UNIT_VESION";
    public static String UNIT_NAME = "UNIT_NAME";
    public static String ORG_ID = "ORG_ID";
    public static String ORG_NAME = "ORG_NAME";
    public static String TYPE = "G_TYPE";
    public static String MANAGER_ID = "managerid";

    public PhoneBookGroup_table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" +
                UNIT_ID + " text," +
                UNIT_NAME + " text," +
                UNIT_VERSION + " integer," +
                ORG_ID + " text," +
                ORG_NAME + " text," +
                MANAGER_ID + " text," +
                TYPE + " integer)";
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // The order differs from the CREATE statement: UNIT_VERSION is index 4 here but the third
        // column of the table, so read cursor values by this array or by getColumnIndex.
        String[] columns = {UNIT_ID, UNIT_NAME, ORG_ID, ORG_NAME, UNIT_VERSION, MANAGER_ID, TYPE };
        return columns;
    }

}
