/*
 * Reads the image stored for a message id from the main page table. It uses a Context that the
 * constructor keeps in a static field, so an instance must be created before selectMpImage runs.
 */
package cn.solvitia.nm.app.mp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.solvitia.nm.app.db.MpMainpageTable;

public class MpDbUtil {
	private static Context context;

	public MpDbUtil(Context context) {
		MpDbUtil.context = context;
	}

	// 简单的根据mpid拿到messageImage
	public static String selectMpImage(String mpId) {
		String mpImage = "";
		// Every hyphen is dropped, so an id built as "-42" matches MESSAGE_ID 42.
		String mpid = mpId.replace("-", "");
		MpMainpageTable table = new MpMainpageTable(context);
		String sql = "select * from " + MpMainpageTable.T_NAME + " where "
				+ MpMainpageTable.MESSAGE_ID + " = "
				+ DatabaseUtils.sqlEscapeString(mpid) + "  ";
		Cursor cursor = table.QueryBySQL(sql);
		cursor.moveToPosition(cursor.getCount());
		Log.i("cursor.getCount()", cursor.getCount() + "");
		// Stepping back from past the last row means the loop ends on the first row, so that row's
		// MESSAGE_IMAGE is returned; with no rows the empty string is returned.
		while (cursor.moveToPrevious()) {
			mpImage = cursor
					.getString(cursor
							.getColumnIndex(MpMainpageTable.MESSAGE_IMAGE));
		}
		cursor.close();
		table.closeDb();
		return mpImage;

	}

}
