package cn.solvitia.nm.app.activity.chat;

import android.app.Application;
import android.database.Cursor;
import android.widget.ListView;

import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ChatApi;
import stubserver.Store;

/** The chat tests' own helpers: the other user acting on the server, and reading the local tables. */
final class ChatTestSupport {
	private ChatTestSupport() {
	}

	/** The seeded user sends through the server, as that user's app would (toUid or groupId in params). */
	static void sendAs(String accountId, boolean group, String... kv) {
		Map<String, String> params = new java.util.HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		synchronized (Store.class) {
			ChatApi.send(Store.get().identity(accountId), params::get, group);
		}
	}

	/** Whether the app's push client id (the one its channel polls) is bound to the account on the server. */
	static boolean hasClient(Application app, String accountId) {
		String cid = cn.solvitia.nm.app.util.SharePrefUtil.getString(app, "clientid", "");
		synchronized (Store.class) {
			return accountId.equals(Store.get().clients.get(cid));
		}
	}

	/** The messages the server holds, as "from>to:type:content" (to = group id for groups). */
	static List<String> serverMessages() {
		List<String> out = new ArrayList<>();
		synchronized (Store.class) {
			for (Store.Message m : Store.get().messages) {
				out.add(m.fromId + ">" + (m.groupId != null ? m.groupId : m.toId) + ":" + m.msgType + ":" + m.content);
			}
		}
		return out;
	}

	/** One column of the rows of a local table that match the where clause, in insert order. */
	static List<String> column(Table table, String column, String where) {
		List<String> out = new ArrayList<>();
		Cursor c = table.QueryBySQL("select " + column + " from " + table.getTableName() + " where " + where);
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	static int unread(Application app, String messageId, String type) {
		List<String> n = column(new MessageMainpageTable(app), MessageMainpageTable.MESSAGE_UNREAD_COUNT,
				"MESSAGE_ID = '" + messageId + "' and MESSAGE_TYPE = '" + type + "'");
		return n.isEmpty() || n.get(0) == null ? -1 : Integer.parseInt(n.get(0));
	}

	/** The row of a list (XListView: header first) whose text contains the given text. */
	static int rowWith(Application app, final ListView list, final String text) throws Exception {
		final int[] found = { -1 };
		TestSupport.waitFor(app, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					android.view.View v = list.getAdapter().getView(i, null, list);
					if (v != null && TestSupport.screenText(v).contains(text)) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
