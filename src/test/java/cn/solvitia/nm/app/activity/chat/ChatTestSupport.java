package cn.solvitia.nm.app.activity.chat;

import android.app.Application;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookFragment;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.fragment.phonebook.QunListActivity;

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

	/** What the device reports as the front task's top activity (an Activity class name, or another app's). */
	static void onTop(Application app, String pkg, String cls) {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName(pkg, cls);
		org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(
				android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
	}

	/** A file the other user's app uploaded; its id. */
	static String serverFile(String name, String param) {
		synchronized (Store.class) {
			Store.FileItem f = new Store.FileItem();
			f.id = Store.get().newId();
			f.name = name;
			f.param = param;
			f.data = new byte[] { 1, 2, 3 };
			Store.get().files.put(f.id, f);
			return f.id;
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

	/** The 通讯录 tab, once its tree is loaded. */
	static ExpandableListView phoneBook(Application app, MainActivity main) throws Exception {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		TestSupport.waitFor(app, () -> PhoneBookFragment.phonebookFragment.listview != null
				&& PhoneBookFragment.phonebookFragment.listview.getExpandableListAdapter().getGroupCount() > 2);
		return PhoneBookFragment.phonebookFragment.listview;
	}

	/** Opens the chat with a friend from the friend's card, as a user does (通讯录, 我的好友, the friend, 发消息). */
	static ChatActivity chatFromCard(Application app, MainActivity main, String accountId) throws Exception {
		ExpandableListView tree = phoneBook(app, main);
		android.widget.ExpandableListAdapter a = tree.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; "我的好友".equals(((PhoneBookGroupBean) a.getGroup(g)).getunitName()) && c < a.getChildrenCount(g); c++) {
				if (accountId.equals(((PhoneBookItemBean) a.getChild(g, c)).getAccountId())) {
					tree.expandGroup(g);
					tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
				}
			}
		}
		MemberInfoActivity card = TestSupport.waitForActivity(app, MemberInfoActivity.class);
		TestSupport.waitFor(app, () -> { // the card takes taps once the server's details are in
			card.findViewById(R.id.btn_sendchatmessage).performClick();
			android.content.Intent next = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
			return next != null && ChatActivity.class.getName().equals(next.getComponent().getClassName());
		});
		return TestSupport.waitForActivity(app, ChatActivity.class);
	}

	/** Opens a custom group's chat as a user does: 通讯录 tab, the 群聊 row, then the group in the list. */
	static GroupChatActivity groupChat(Application app, MainActivity main, String groupId) throws Exception {
		ExpandableListView tree = phoneBook(app, main);
		for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
			if (((PhoneBookGroupBean) tree.getExpandableListAdapter().getGroup(g)).itemType == PhoneBookGroupBean.GroupItemType.QUN) {
				tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
			}
		}
		QunListActivity quns = TestSupport.waitForActivity(app, QunListActivity.class);
		ListView list = (ListView) quns.findViewById(R.id.lv_qunlist);
		final int[] at = { -1 };
		TestSupport.waitFor(app, () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				at[0] = groupId.equals(((PhoneBookItemBean) list.getAdapter().getItem(i)).getAccountId()) ? i : at[0];
			}
			return at[0] >= 0;
		});
		list.performItemClick(null, at[0], 0);
		return TestSupport.waitForActivity(app, GroupChatActivity.class);
	}

	/** The text of the latest toast (the app's toasts show a layout of their own). */
	static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		return t == null ? "" : t.getView() != null ? TestSupport.screenText(t.getView()).trim()
				: org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Hands the result of a finished Activity back to the one that started it for a result, as Android would. */
	static void returnResult(android.app.Activity caller, android.app.Activity callee) {
		org.robolectric.Shadows.shadowOf(caller).receiveResult(callee.getIntent(),
				org.robolectric.Shadows.shadowOf(callee).getResultCode(),
				org.robolectric.Shadows.shadowOf(callee).getResultIntent());
	}

	/** Opens a conversation of the message tab by its name, as a tap on its row does. */
	static <T extends android.app.Activity> T fromConversationList(Application app, MainActivity main, String name,
			Class<T> cls) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.messageList);
		list.performItemClick(null, rowWith(app, list, name), 0);
		return TestSupport.waitForActivity(app, cls);
	}

	/** The bubble of the chat's message (a row built as the list builds it). */
	static android.view.View bubble(ChatActivity chat, String content) {
		for (int i = 0; i < chat.mAdapter.getCount(); i++) {
			if (content.equals(((cn.solvitia.nm.app.bean.ChatMessageBean) chat.mAdapter.getItem(i)).getContent())) {
				return chat.mAdapter.getView(i, null, chat.mClvList);
			}
		}
		throw new AssertionError(content + " not in the chat");
	}

	/** What the bubble holds (text, voice, picture or place view). */
	static android.view.View content(android.view.View bubble) {
		return ((android.view.ViewGroup) bubble.findViewById(R.id.message_layout_messagecontainer)).getChildAt(0);
	}

	/** Long-presses the bubble and picks the item of the menu it shows. */
	static void bubbleMenu(Application app, ChatActivity chat, String content, String item) {
		bubble(chat, content).findViewById(R.id.message_layout_messagecontainer).performLongClick();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.alertlistview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(items.getAdapter().getItem(i))) {
				items.performItemClick(null, i, 0);
				TestSupport.runHost(app);
				return;
			}
		}
		throw new AssertionError(item + " not in the menu");
	}

	/** Ticks the given accounts in the contact picker, as taps on their rows do. */
	static void pick(PhoneBookViewerActivity picker, String... accountIds) {
		List<String> wanted = new ArrayList<>(java.util.Arrays.asList(accountIds));
		for (int r = 0; r < picker.elvAdp.getCount(); r++) {
			ExpandableListView inner = (ExpandableListView) picker.elvAdp.getView(r, null, null).findViewById(R.id.itemList);
			android.widget.ExpandableListAdapter a = inner.getExpandableListAdapter();
			for (int g = 0; inner.getVisibility() == android.view.View.VISIBLE && g < a.getGroupCount(); g++) {
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					if (wanted.remove(((PhoneBookItemBean) a.getChild(g, c)).getAccountId())) {
						a.getChildView(g, c, false, null, inner).findViewById(R.id.cb_select).performClick();
					}
				}
			}
		}
		if (!wanted.isEmpty()) {
			throw new AssertionError(wanted + " not in the picker");
		}
	}

	/** The payloads queued on the server for a client id (one the test binds to a seeded account). */
	static List<String> queued(String clientId) {
		synchronized (Store.class) {
			List<String> q = Store.get().queues.get(clientId);
			return q == null ? new ArrayList<String>() : new ArrayList<String>(q);
		}
	}

	/** Binds a made-up push client id to an account, as that user's app would. */
	static void bindClient(String clientId, String accountId) {
		synchronized (Store.class) {
			Store.get().clients.put(clientId, accountId);
			Store.get().queues.put(clientId, new ArrayList<String>());
		}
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
