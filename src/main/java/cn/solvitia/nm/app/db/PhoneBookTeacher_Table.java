/*
 * Defines the PHONE_BOOK_TEACHER table of teachers in phone-book groups, with its CREATE statement
 * and column list; DbHelper.onCreate creates it.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

public class PhoneBookTeacher_Table extends Table {

    public static String T_NAME = "PHONE_BOOK_TEACHER";
    public static String GROUP_ID = "group_id";
    public static String TEACHER_ID = "teacher_id";
    public static String NAME = "name";
    /**
     * The stored column name is moible, so queries must use this field rather than a retyped name.
     */
    public static String MOBILE = "moible";
    public static String ACCOUNT_ID = "account_id";
    public static String FACE_URL = "face_url";
    public static String VERSION = "version";
    public static String ISAPPUSER = "app_user";

    public PhoneBookTeacher_Table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        // No key or constraint, so duplicate rows are allowed; app_user and version are integers
        // and every other column is text.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" +
                GROUP_ID + " text," +
                TEACHER_ID + " text," +
                NAME + " text," +
                MOBILE + " text," +
                ACCOUNT_ID + " text," +
                FACE_URL + " text," +
                ISAPPUSER + " integer," +
                VERSION + " integer)";
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Matches the CREATE order, so ISAPPUSER is index 6 of a cursor projected with this array.
        String[] columns = {GROUP_ID, TEACHER_ID, NAME, MOBILE, ACCOUNT_ID, FACE_URL, ISAPPUSER, VERSION};
        return columns;
    }

}
