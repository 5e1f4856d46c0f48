/*
 * Static checks that each decide whether one red dot on the bottom navigation should show.
 * getMessageRedDot counts the shown, unread rows in the main message table. The other two ask
 * ChatUtil and ClasszoneDbUtil.
 */
package cn.solvitia.nm.app.activity;

import android.content.Context;
import android.database.Cursor;

import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.db.MessageMainpageTable;

/**
 * 底部导航的红点：消息页有未读会话；发现页有未读的小叶播报或班级圈新动态。
 */
public class UnReadDotUtil {

	/** 消息列表中有显示着的未读会话 */
	public static boolean getMessageRedDot(Context ctx) {
		MessageMainpageTable db = new MessageMainpageTable(ctx);
		Cursor cursor = db.QueryBySQL("select " + MessageMainpageTable.ID + " from "
				+ MessageMainpageTable.T_NAME + " where " + MessageMainpageTable.MESSAGE_SHOW
				+ " = 1 and " + MessageMainpageTable.MESSAGE_READABLE + " = '0'");
		boolean dot = false;
		// A null cursor means no dot. The cursor is closed whenever one was returned, and the
		// table is closed either way.
		if (cursor != null) {
			dot = cursor.getCount() > 0;
			cursor.close();
		}
		db.closeDb();
		return dot;
	}

	/** 小叶播报（亲子）有未读 */
	public static boolean getQinziRedDot(Context ctx) {
		return ChatUtil.isReadableInMainMessageTable(ctx, "-1", "7");
	}

	/** 班级圈有新动态提醒 */
	public static boolean getClassRedDot(Context ctx) {
		return ClasszoneDbUtil.getPushRemindCnt(ctx) > 0;
	}
}
