/*
 * Defines the UNIT_TEACHER table of school teachers, with its CREATE statement and column list;
 * DbHelper.onCreate does not add it to the tables it creates.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

/**
 * 学校老师
 */
public class PhoneBookUnitTeacher_Table extends Table {

    public static String T_NAME = "UNIT_TEACHER";

    public static String TEACHER_ID = "teacher_id";
    public static String UNIT_ID = "unit_id";
    public static String ORG_ID = "org_id";
    public static String NAME = "teacher_name";
    public static String MOBILE = "teacher_mob";
    public static String VERSION = "version";

    public PhoneBookUnitTeacher_Table(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        // Six columns with no key; version is an integer and the rest are text.
        String sql = "create table IF NOT EXISTS " + T_NAME + "(" +
                TEACHER_ID + " text," +
                UNIT_ID + " text," +
                ORG_ID + " text," +
                NAME + " text," +
                MOBILE + " text," +
                VERSION + " integer)";
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // The projection holds teacher_id, teacher_name, teacher_mob and version, so a cursor
        // built from it has version at index 3.
        String[] columns = {TEACHER_ID, NAME, MOBILE, VERSION };
        return columns;
    }

}
