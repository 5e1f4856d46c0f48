/*
 * Defines the MESSAGE_MAIN_PAGE table: its column names as public static strings, the CREATE
 * statement DbHelper.onCreate runs, and an upgrade routine that DbHelper.onUpgrade calls on
 * existing databases. The upgrade sets MESSAGE_SHOW to 1 on rows of two message types. It then
 * adds the unread_count and memberCount columns when a query shows they are missing, and finally
 * hands over to Table.upgradeTable. The static getters and setMEMBERCOUNT read and write the same
 * static fields the SQL is built from.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MessageMainpageTable extends Table {
    public static String T_NAME = "MESSAGE_MAIN_PAGE";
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
     * The field name differs from the stored column name, which is MANAGER_ID.
     */
    public static String MESSAGE_QUN_MANAGEID = "MANAGER_ID";
    public static String MESSAGE_QUN_FLAG = "MESSAGE_QUN_FLAG";
    public static String MEMBERCOUNT = "memberCount";
    public static String MESSAGE_SHOW = "MESSAGE_SHOW"; // 消息是否在消息列表上显示
    /**
     * Integer column, unlike most of its neighbours; the upgrade adds it with default 0 on older
     * tables.
     */
    public static String MESSAGE_UNREAD_COUNT = "unread_count";

    public MessageMainpageTable(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        // ID is integer primary key autoincrement, so SQLite hands out rising ids and never reuses
        // the id of a deleted row.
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
        // Runs before the column checks and needs MESSAGE_SHOW and MESSAGE_TYPE to exist already;
        // if either is absent, execSQL throws and the rest of the upgrade does not run.
        // MESSAGE_TYPE is text, so it is compared with the strings '9' and '10'.
        String sql1 = "update " + T_NAME + " set " + MESSAGE_SHOW + " = 1 where " + MESSAGE_TYPE + " in('9','10')";
        db.execSQL(sql1);
        // The query is used only for its column set: getColumnIndex returns -1 when unread_count
        // is absent, and that triggers the ALTER.
        Cursor cur = db.query(getTableName(), null, null, null, null, null, null);
        int c = cur.getColumnIndex(MESSAGE_UNREAD_COUNT);
        if (c < 0) {
            // SQLite fills the new column with 0 on every existing row.
            String sql = "ALTER TABLE " + T_NAME + " ADD COLUMN " + MESSAGE_UNREAD_COUNT
                    + " integer  DEFAULT 0";
            db.execSQL(sql);
        }
        cur.close();
        
      // A fresh cursor reads the schema as it stands after the first ALTER.
      Cursor cur1 = db.query(getTableName(), null, null, null, null, null, null);
      int c1 = cur1.getColumnIndex(MEMBERCOUNT);
      if (c1 < 0) {
          String sql = "ALTER TABLE " + T_NAME + " ADD COLUMN " + MEMBERCOUNT
                  + " integer  DEFAULT 0";
          db.execSQL(sql);
      }
      cur1.close();
        // The base class's upgrade runs last, after both columns are in place.
        super.upgradeTable(db);
    }

    @Override
    public String[] getColumns() {
        // The order differs from the CREATE statement: here index 10 is MESSAGE_TOP_TIME and index
        // 11 is MANAGER_ID, while the table defines MANAGER_ID first, so cursor positions must
        // come from this array or from getColumnIndex.
        String[] columns = {ID, MESSAGE_ID, MESSAGE_TYPE, MESSAGE_IMAGE, MESSAGE_NAME,
                MESSAGE_CONTENT, MESSAGE_READABLE, MESSAGE_TIME, MESSAGE_TOP, MESSAGE_NOTICE, MESSAGE_TOP_TIME,
                MESSAGE_QUN_MANAGEID, MESSAGE_QUN_FLAG, MEMBERCOUNT, MESSAGE_UNREAD_COUNT, MESSAGE_SHOW};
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
     * Changes the column name used by every later getCreateSql, upgradeTable and getColumns call
     * in this class, but not the name already stored in the database.
     */
    public static void setMEMBERCOUNT(String mEMBERCOUNT) {
        MEMBERCOUNT = mEMBERCOUNT;
    }
    
    
}
