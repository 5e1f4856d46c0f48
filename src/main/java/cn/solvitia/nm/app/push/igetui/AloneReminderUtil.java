/*
 * Checks whether the reminder table holds any row for an account id and turns the row count into a
 * boolean.
 */
package cn.solvitia.nm.app.push.igetui;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.solvitia.nm.app.db.Reminder_table;

//离线推送消息，判断这条消息来自的联系人是否在提醒表中有设置
public class AloneReminderUtil {
	
	/**
	 * 查询这条推送消息来自的联系人在提醒表中是否有记录
	 * @param context
	 * @param accountId
	 * @return 表中没有该联系人的记录时返回true，有记录或查询失败时返回false
	 */
	public static boolean  reminderAloneSetInDB(Context context,String accountId){
		boolean isAloneSet =false;
		Reminder_table table = new Reminder_table(context);
		String sql = "select * from " + Reminder_table.T_NAME
				+ " where " + Reminder_table.ACCOUNT_ID + " = "
				+ (accountId == null ? "null" : DatabaseUtils.sqlEscapeString(accountId));
		Cursor cursor = table.QueryBySQL(sql);
		// A null cursor leaves the default false in place.
		if (cursor != null) {
			Log.i("devuser2", "cursor.getCount()="+cursor.getCount());
			if (cursor.getCount() > 0) {
				Log.i("devuser2", "true"  );
				cursor.close();
			} else{
				cursor.close();
				Log.i("devuser2", "false"  );
				isAloneSet  = true;
			}
		}
		return isAloneSet;
	}
}
