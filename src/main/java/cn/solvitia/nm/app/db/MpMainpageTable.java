/*
 * Defines the MP_MAIN_PAGE table with the same column set as MESSAGE_MAIN_PAGE, plus its CREATE
 * statement, which DbHelper.onCreate runs, and an upgrade routine. The upgrade marks rows of
 * message type '9' or '10' as shown. It then adds unread_count and memberCount with default 0 when
 * a schema check finds them absent, and calls Table.upgradeTable. DbHelper.onUpgrade's list does
 * not include this class, so its upgradeTable is not reached from there. Its static fields are
 * separate from MessageMainpageTable's, so setMEMBERCOUNT here leaves that class alone.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MpMainpageTable extends Table {
    public static String T_NAME = "MP_MAIN_PAGE";
    public static String ID = "ID";
    public static String MESSAGE_ID = "MESSAGE_ID";
    public static String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static String MESSAGE_IMAGE = "MESSAGE_IMAGE";
    public static String MESSAGE_NAME = "MESSAGE_NAME";
    public static String MESSAGE_CONTENT = "MESSAGE_CONTENT";
    public static String MESSAGE_READABLE = "MESSAGE_READABLE";
    public static String MESSAGE_TIME = "MESSAGE_TIME";
    public static String MESSAGE_TOP = "MESSAGE_TOP";
    public static String MESSAGE_NOTICE = "MESSAGE_NOTICE";//群消息免打扰
    public static String MESSAGE_TOP_TIME = "MESSAGE_TOP_TIME";
    /**
     * The stored column name is MANAGER_ID, not the field name.
     */
    public static String MESSAGE_QUN_MANAGEID = "MANAGER_ID";
    public static String MESSAGE_QUN_FLAG = "MESSAGE_QUN_FLAG";
    public static String MEMBERCOUNT = "memberCount";
    public static String MESSAGE_SHOW = "MESSAGE_SHOW"; // 消息是否在消息列表上显示
    /**
     * Integer column; the upgrade fills it with 0 on older tables.
     */
    public static String MESSAGE_UNREAD_COUNT = "unread_count";

    public MpMainpageTable(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        // autoincrement keeps ids rising and never reuses the id of a deleted row.
        String sql = "create table IF NOT EXISTS " + T_NAME
                + "(" + ID + "  integer primary key autoincrement,"
                + MESSAGE_ID + " text,"
                + MESSAGE_TYPE + " text,"
                + MESSAGE_IMAGE + " text,"
                + MESSAGE_NAME + " text,"
                + MESSAGE_CONTENT + " text,"
                + MESSAGE_READABLE + " text,"
                + MESSAGE_TIME + " text,"
                + MESSAGE_TOP + " text,"
                + MESSAGE_NOTICE + " text,"
                + MESSAGE_QUN_MANAGEID + " text,"
                + MESSAGE_TOP_TIME + " text,"
                + MESSAGE_QUN_FLAG + " text,"
                + MEMBERCOUNT + " text,"
                + MESSAGE_UNREAD_COUNT + " integer,"
                + MESSAGE_SHOW + " integer)";
        return sql;
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public void upgradeTable(SQLiteDatabase db) {
        // Needs MESSAGE_SHOW and MESSAGE_TYPE to exist; otherwise execSQL throws and neither
        // column check runs. The type values are compared as text.
        String sql1 = "update " + T_NAME + " set " + MESSAGE_SHOW + " = 1 where " + MESSAGE_TYPE + " in('9','10')";
        db.execSQL(sql1);
        // Queried only to inspect the columns; getColumnIndex gives -1 when unread_count is
        // absent.
        Cursor cur = db.query(getTableName(), null, null, null, null, null, null);
        int c = cur.getColumnIndex(MESSAGE_UNREAD_COUNT);
        if (c < 0) {
            String sql = "ALTER TABLE " + T_NAME + " ADD COLUMN " + MESSAGE_UNREAD_COUNT
                    + " integer  DEFAULT 0";
            // Existing rows get 0 in the new column.
            db.execSQL(sql);
        }
        cur.close();
        
        // A new cursor sees the schema after any column added just above.
        Cursor cur1 = db.query(getTableName(), null, null, null, null, null, null);
        int c1 = cur1.getColumnIndex(MEMBERCOUNT);
        if (c1 < 0) {
            String sql = "ALTER TABLE " + T_NAME + " ADD COLUMN " + MEMBERCOUNT
                    + " integer  DEFAULT 0";
            db.execSQL(sql);
        }
        cur1.close();
        // The base upgrade runs after both columns exist.
        super.upgradeTable(db);
    }

    @Override
    public String[] getColumns() {
        // Here index 10 is MESSAGE_TOP_TIME and index 11 is MANAGER_ID, the reverse of the CREATE
        // order, so cursor positions follow this array.
        String[] columns = {ID, MESSAGE_ID, MESSAGE_TYPE, MESSAGE_IMAGE,
                MESSAGE_NAME, MESSAGE_CONTENT, MESSAGE_READABLE, MESSAGE_TIME, MESSAGE_TOP, MESSAGE_NOTICE, MESSAGE_TOP_TIME,
                MESSAGE_QUN_MANAGEID, MESSAGE_QUN_FLAG, MEMBERCOUNT, MESSAGE_UNREAD_COUNT, MESSAGE_SHOW };
        return columns;
    }

    public static String getT_NAME() {
        return T_NAME;
    }

    public static String getID() {
        return ID;
    }

    public static String getMESSAGE_ID() {
        return MESSAGE_ID;
    }

    public static String getMESSAGE_TYPE() {
        return MESSAGE_TYPE;
    }

    public static String getMESSAGE_IMAGE() {
        return MESSAGE_IMAGE;
    }

    public static String getMESSAGE_NAME() {
        return MESSAGE_NAME;
    }

    public static String getMESSAGE_CONTENT() {
        return MESSAGE_CONTENT;
    }

    public static String getMESSAGE_READABLE() {
        return MESSAGE_READABLE;
    }

    public static String getMESSAGE_TIME() {
        return MESSAGE_TIME;
    }

    public static String getMESSAGE_TOP() {
        return MESSAGE_TOP;
    }

    public static String getMESSAGE_NOTICE() {
        return MESSAGE_NOTICE;
    }

    public static String getMESSAGE_SHOW() {
        return MESSAGE_SHOW;
    }

    public static String getMESSAGE_TOP_TIME() {
        return MESSAGE_TOP_TIME;
    }

    public static String getMEMBERCOUNT() {
        return MEMBERCOUNT;
    }

    /**
     * Renames the column only for SQL this class builds later; the database keeps the old name.
     */
    public static void setMEMBERCOUNT(String mEMBERCOUNT) {
        MEMBERCOUNT = mEMBERCOUNT;
    }
    
    
}
