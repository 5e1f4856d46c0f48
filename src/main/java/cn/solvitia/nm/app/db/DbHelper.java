/*
 * Opens the app's SQLite database through SQLiteOpenHelper and builds its schema from Table
 * objects, each of which supplies its own CREATE statement or upgrade steps. When the database has
 * just been created, onCreate fills the shared tables list with one instance per table and runs
 * every create statement in list order. When the stored version is lower than the one passed to
 * the constructor, onUpgrade builds upgradeTables and calls upgradeTable on each. Every table
 * object gets the Context kept in ctx.
 */
package cn.solvitia.nm.app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.db.JzhMessageTable;
import cn.solvitia.nm.app.activity.jzh.db.JzhSignInLogTable;
import cn.solvitia.nm.app.activity.jzh.db.LastFlushJzhMeetingId_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Album_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Authority_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Cache_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Index_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Message_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgApproval_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgCommentary_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgMessageFile_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgMessage_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Pic_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Push_Remind_Table;
import cn.solvitia.nm.app.classzone.db.Classzone_Unit_Table;
import cn.solvitia.nm.app.firstparent.tables.FirstArticle_Table;
import cn.solvitia.nm.app.firstparent.tables.FirstCollectArticle_Table;
import cn.solvitia.nm.app.firstparent.tables.FirstMsg_Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类中的方法是为了辅助去创建全部所需要的表
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Both constructors set this before any callback runs, so every table built in onCreate and
     * onUpgrade receives this Context.
     */
    public Context ctx;

    /**
     * Static, so one list is shared by every DbHelper instance and can be read as DbHelper.tables
     * elsewhere; onCreate appends to it and then runs every entry it holds.
     */
    public static List<Table> tables = new ArrayList<Table>();

    /**
     * Per-instance list that stays empty until onUpgrade fills it and walks it.
     */
    public List<Table> upgradeTables = new ArrayList<Table>();

    /**
     * Uses the default cursor factory; SQLiteOpenHelper rejects a version below 1, and a null
     * dbname gives an in-memory database.
     */
    public DbHelper(Context context, String dbname, int version) {
        super(context, dbname, null, version);
        ctx = context;
    }

    /**
     * Same as the other constructor, but lets the caller choose the CursorFactory for cursors from
     * this database.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        ctx = context;
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the database has just been created
     * (stored version 0); if any execSQL throws, the transaction rolls back and none of the tables
     * from this run remain.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        tables.add(new Friend_table(ctx));
        tables.add(new Announce_table(ctx));
        tables.add(new Announce_detail_table(ctx));
        tables.add(new Announce_join_table(ctx));
        tables.add(new Announce_join_person_table(ctx));
        tables.add(new ClassList_Contacts_table(ctx));
        tables.add(new PhoneBookGroup_table(ctx));
        tables.add(new MessageMainpageTable(ctx));
        tables.add(new UserInfo_table(ctx));
        tables.add(new FirstArticle_Table(ctx));
        tables.add(new FirstCollectArticle_Table(ctx));
        tables.add(new FirstMsg_Table(ctx));
        tables.add(new PhoneBookTeacher_Table(ctx));
        tables.add(new PhoneBookUser_Table(ctx));
        tables.add(new ChatMessageTable(ctx));
        tables.add(new QunChatMessageTable(ctx));
        tables.add(new PhoneBookFriend_Table(ctx));
        tables.add(new AddFriend_Table(ctx));
        tables.add(new QinziMessageTable(ctx));
        tables.add(new Reminder_table(ctx));
        tables.add(new ReceiveNotice_Table(ctx));
        tables.add(new LastFlushNoticeId_Table(ctx));
        tables.add(new SendNotice_Table(ctx));
        tables.add(new UserXXTAuthTable(ctx));
        tables.add(new UserYBTAuthTable(ctx));
        tables.add(new SignNameTable(ctx));
        tables.add(new MpMainpageTable(ctx));
        tables.add(new Classzone_Album_Table(ctx));
        tables.add(new Classzone_Message_Table(ctx));
        tables.add(new Classzone_MsgApproval_Table(ctx));
        tables.add(new Classzone_MsgCommentary_Table(ctx));
        tables.add(new Classzone_MsgMessage_Table(ctx));
        tables.add(new Classzone_MsgMessageFile_Table(ctx));
        tables.add(new Classzone_Pic_Table(ctx));
        tables.add(new Classzone_Unit_Table(ctx));
        tables.add(new Classzone_Index_Table(ctx));
        tables.add(new Classzone_Authority_Table(ctx));
        tables.add(new Classzone_Cache_Table(ctx));
        tables.add(new Classzone_Push_Remind_Table(ctx));

        tables.add(new JzhListPageTable(ctx));// 家长会相关问题 表
        tables.add(new JzhMessageTable(ctx));
        tables.add(new LastFlushJzhMeetingId_Table(ctx));
        tables.add(new JzhSignInLogTable(ctx));

        // Create statements run in list order; each uses IF NOT EXISTS, so a table that already
        // exists is left as it is instead of raising an error.
        for (Table t : tables) {
            String sql = t.getCreateSql();
            db.execSQL(sql);
        }
    }

    /**
     * Runs when the stored version is lower than the constructor's version; the same upgradeTable
     * calls run whatever oldVersion and newVersion are, so each table's upgradeTable has to cope
     * with a schema it already changed. Tables not added here keep their old schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        upgradeTables.add(new UserYBTAuthTable(ctx));
        upgradeTables.add(new MessageMainpageTable(ctx));
        upgradeTables.add(new SignNameTable(ctx));
        upgradeTables.add(new UserXXTAuthTable(ctx));
        upgradeTables.add(new UserYBTAuthTable(ctx));
        for (Table t : upgradeTables) {
            t.upgradeTable(db);
        }
    }
    
    /**
     * Delegates to SQLiteOpenHelper, whose default onDowngrade throws, so opening with a version
     * lower than the stored one fails; the lint suppression silences the API-level check on this
     * override.
     */
    @Override
    @SuppressLint("NewApi")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }


}
