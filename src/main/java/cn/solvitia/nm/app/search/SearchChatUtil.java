/*
 * Searches the stored messages of one conversation for a word. searchChatMessage opens a dialog
 * with a text box. On 查找 it trims the input and runs search against the signed-in user's database;
 * showResult then either shows a toast that nothing was found or lists the matching lines in a
 * second dialog. mType picks the table: "2" selects the group table, and any other value selects
 * the one-to-one table.
 */
package cn.solvitia.nm.app.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Toast;

import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.DbHelper;
import cn.solvitia.nm.app.db.QunChatMessageTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查找聊天记录: asks for a word and lists the text messages of one conversation that contain it,
 * newest first. type "1" searches the one-to-one chat with accountId id, "2" the group chat with
 * group id id.
 */
public class SearchChatUtil {

	private Context mContext;
	private String mType;
	private String mId;

	public SearchChatUtil(Context context, String type, String id) {
		mContext = context;
		mType = type;
		mId = id;
	}

	public void searchChatMessage(final Activity activity) {
		final EditText input = new EditText(activity);
		input.setHint("请输入要查找的内容");
		new AlertDialog.Builder(activity).setTitle("查找聊天记录").setView(input)
				.setPositiveButton("查找", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String key = input.getText().toString().trim();
						// Blank input is refused before any query runs; the dialog has already
						// closed, so the user must open it again.
						if (key.length() == 0) {
							Toast.makeText(activity, "请输入要查找的内容", Toast.LENGTH_SHORT).show();
							return;
						}
						showResult(activity, key, search(key));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * "name: content" lines (with the time) of the matching text messages, newest first.
	 */
	public List<String> search(String key) {
		List<String> lines = new ArrayList<String>();
		DbHelper helper = YBTApplication.getUserDbHelper(mContext);
		// Without a user database the list is empty, which showResult reports as nothing found.
		if (helper == null) {
			return lines;
		}
		String table = "2".equals(mType) ? QunChatMessageTable.T_NAME : ChatMessageTable.T_NAME;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only rows of type TEXT in this conversation are matched, newest TIME first.
		Cursor c = db.rawQuery("select NAME, CONTENT, TIME from " + table
				+ " where MESSAGE_ID = ? and CONTENTTYPE = 'TEXT' and CONTENT like ? order by TIME desc",
				new String[] { mId, "%" + key + "%" });
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		while (c.moveToNext()) {
			String time = "";
			try {
				// TIME is read as epoch milliseconds; a value that does not parse gives an empty
				// time line and keeps the message.
				time = format.format(new Date(Long.parseLong(c.getString(2))));
			} catch (Exception e) {
				time = "";
			}
			// Each line is NAME, a colon and CONTENT, followed by the formatted time on a second
			// line.
			lines.add(c.getString(0) + ": " + c.getString(1) + "\n" + time);
		}
		c.close();
		return lines;
	}

	private void showResult(Activity activity, String key, List<String> lines) {
		if (lines.isEmpty()) {
			Toast.makeText(activity, "没有找到相关聊天记录", Toast.LENGTH_SHORT).show();
			return;
		}
		// The title shows the word and the number of hits; for example, 3 hits for hi give
		// “hi”的聊天记录(3).
		new AlertDialog.Builder(activity).setTitle("“" + key + "”的聊天记录(" + lines.size() + ")")
				.setItems(lines.toArray(new String[lines.size()]), null).setPositiveButton("确定", null).show();
	}
}
