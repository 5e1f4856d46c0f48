/*
 * Keeps one shared DbHelper for the app and swaps it when a different database name is requested;
 * insert writes a row into the database named after the logged-in user's mobile number.
 */
package cn.solvitia.nm.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.db.DbHelper;

/**
 * 数据库操作接口
 */
public class DbUtils {
    public static DbHelper helper = null;

    /**
     * 获取数据库对象
     */
    public static DbHelper getDb(Context context, String dbname,int version) {
        // The cached helper is kept only if the last segment of its database path ends with
        // dbname; otherwise it is closed and dropped, so a new one is opened below.
        if (null != helper) {
            //此处字符串应该为字符串匹配
            String[] v = helper.getReadableDatabase().getPath().split("/");
            String cdbname = v[v.length - 1];
            if (!cdbname.endsWith(dbname)) {
                YBTLog.d("ybt", "数据库名字不一致，置空全局数据库");
                helper.close();
                helper = null;

            }
        }
        if (null == helper) {
            helper = new DbHelper(context, dbname, version);
        }
        return helper;
    }

    public static void insert(Context context, String tablename,
                              ContentValues values) {
        String username = UserMethod.getLoginUser(context).mobile;
        DbHelper dbhelper = DbUtils.getDb(context, username, SysUtils.getVersion(context));
        if (dbhelper != null) {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            if (db != null) {
                db.insert(tablename, null, values);
            }
        }
    }

}
