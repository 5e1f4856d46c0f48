/*
 * Defines the Friend_Table table of phone-book friends, with its CREATE statement and the column
 * list DbHelper uses.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

/**
 * 通讯录好友表
 */
public class PhoneBookFriend_Table extends Table {

    public static String T_NAME = "Friend_Table";
    public static String ACCOUNT = "accountid";
    public static String NICKNAME = "nickname";
    public static String IMAGURL = "imageurl";
    public static String VERSION = "version";
    public static String GROUPID = "groupid";
    public static String SEX = "sex";

    public PhoneBookFriend_Table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        // No primary key or unique constraint, so the same accountid can appear in several rows;
        // SEX and VERSION are integers and the rest are text.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" +
                ACCOUNT + " text," +
                NICKNAME + " text," +
                IMAGURL + " text," +
                GROUPID + " text," +
                SEX + " integer," +
                VERSION + " integer)";
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Same order as the CREATE statement, so a cursor projected with this array has VERSION at
        // index 5.
        String[] columns = {ACCOUNT, NICKNAME, IMAGURL, GROUPID, SEX, VERSION };
        return columns;

    }
    
    

}
