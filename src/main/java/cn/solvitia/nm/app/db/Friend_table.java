/*
 * Describes the FRIEND table of friend accounts: its column names as public static strings, the
 * CREATE statement DbHelper.onCreate runs, and the column list for queries.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;
import android.util.Log;

/**
 * 存储好友账号表
 */
public class Friend_table extends Table {

    /**
     * The name fields are public and non-final, so reassigning one changes the SQL built
     * afterwards.
     */
    public static String T_NAME = "FRIEND";
    public static String ID = "id";
    public static String USER_ID = "account_id";
    public static String SEX = "sex";
    public static String NICKNAME = "nickname";
    public static String ALIAS_NAME = "Alias_name";
    public static String IMAGE_URL = "Image_url";
    public static String IMAGE_LOCAL = "local_path";
    public static String VERSION = "version";
    public static String CREATE_TIME = "create_time";

    public Friend_table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {

        // id is an integer primary key, so SQLite uses it as the rowid and assigns the next value
        // when an insert leaves it null.
        String sql = "create table IF NOT EXISTS " + T_NAME +
                " (" + ID + " integer primary key, " +
                USER_ID + " integer," +
                SEX + " text," +
                NICKNAME + " text," +
                ALIAS_NAME + " text," +
                IMAGE_URL + " text," +
                IMAGE_LOCAL + " text," +
                VERSION + " integer," +
                CREATE_TIME + " integer)";
        // Logs the full statement under the tag db_log on every call.
        Log.i("db_log", sql);
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Same order as the CREATE statement, so index 1 of a cursor projected with this array is
        // account_id.
        String[] columns = {ID, USER_ID, SEX, NICKNAME, ALIAS_NAME, IMAGE_URL, IMAGE_LOCAL, VERSION, CREATE_TIME};
        return columns;
    }

}
