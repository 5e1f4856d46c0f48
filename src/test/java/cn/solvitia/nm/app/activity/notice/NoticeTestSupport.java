package cn.solvitia.nm.app.activity.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubserver.ChatApi;
import stubserver.NoticeApi;
import stubserver.Store;

/** The notice tests' own steps: reach the notice screens the way a user does, and hand results back. */
final class NoticeTestSupport {
	static final String TEACHER = "13800000001", TEACHER_PWD = "lin123456";
	static final String PARENT = "13800000002", PARENT_PWD = "zhou123456";

	private NoticeTestSupport() {
	}

	/** Taps "更多" in the main screen's action bar, then the grid item with that menu id. */
	static void tapMoreMenu(YBTApplication app, final MainActivity main, final int menuId) throws Exception {
		TestSupport.waitFor(app, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				MenuBuilder bar = new MenuBuilder(main);
				main.onCreateOptionsMenu(bar);
				main.onOptionsItemSelected(bar.getItem(0));
				return position(main, menuId) >= 0;
			}
		});
		int pos = position(main, menuId);
		main.ybt_menu.gv_menu.performItemClick(null, pos, pos);
	}

	private static int position(MainActivity main, int menuId) {
		for (int i = 0; main.ybt_menu.menuData != null && i < main.ybt_menu.menuData.size(); i++) {
			GridMenuItem item = main.ybt_menu.menuData.get(i);
			if (item.menu_id == menuId) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until the app starts an Activity for an intent that matches, and answers that intent. */
	static Intent started(YBTApplication app, final Predicate<Intent> which) throws Exception {
		final Intent[] found = new Intent[1];
		TestSupport.waitFor(app, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
					if (which.test(next)) {
						found[0] = next;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Hands a finished child's result back to the activity that started it for a result. */
	static void returnResult(Activity child, Activity parent) {
		ShadowActivity c = Shadows.shadowOf(child);
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
	}

	/** Taps the check box in the row that shows the text. */
	static void tick(Activity a, String label) {
		View row = find(a.getWindow().getDecorView(), label);
		while (!(row instanceof ViewGroup) || !hasCheckBox((ViewGroup) row)) {
			row = (View) row.getParent();
		}
		checkBox((ViewGroup) row).performClick();
	}

	/** Taps the row of a group in an expandable list, which opens it. */
	static void expand(Activity a, String group) {
		View row = find(a.getWindow().getDecorView(), group);
		while (!(row.getParent() instanceof ExpandableListView)) {
			row = (View) row.getParent();
		}
		ExpandableListView list = (ExpandableListView) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static boolean hasCheckBox(ViewGroup g) {
		return checkBox(g) != null;
	}

	private static CheckBox checkBox(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof CheckBox) {
				return (CheckBox) c;
			}
			if (c instanceof ViewGroup && checkBox((ViewGroup) c) != null) {
				return checkBox((ViewGroup) c);
			}
		}
		return null;
	}

	/** The message of the newest alert dialog, or "" when none is showing. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
	}

	/** Whether the app's push client id is bound to the account on the server. */
	static boolean bound(YBTApplication app, String accountId) {
		String cid = SharePrefUtil.getString(app, "clientid", "");
		synchronized (Store.class) {
			return accountId.equals(Store.get().clients.get(cid));
		}
	}

	/** A voice clip the sender's app uploaded and sent in a chat; answers its file id. */
	static String voiceChat(String from, String to, String seconds) {
		String id = upload(from, "clip.amr", "2", seconds, new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		synchronized (Store.class) {
			Map<String, String> p = Map.of("toUid", to, "msgType", "2", "msgContent", "[语音]", "fileId", id);
			ChatApi.send(Store.get().identity(from), p::get, false);
		}
		return id;
	}

	/** The unread count of a conversation of the message tab (-1: no such row). */
	static int unread(YBTApplication app, String id, String type) {
		Cursor c = new MessageMainpageTable(app).QueryBySQL("select unread_count from MESSAGE_MAIN_PAGE where MESSAGE_TYPE = '"
				+ type + "'" + (id == null ? "" : " and MESSAGE_ID = '" + id + "'"));
		int n = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return n;
	}

	/** The rows of a local table of the logged-in user. */
	static int count(YBTApplication app, String table) {
		Cursor c = new MessageMainpageTable(app).QueryBySQL("select count(*) from " + table);
		int n = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return n;
	}

	/** The row of a list whose text contains the given text. */
	static int rowWith(YBTApplication app, ListView list, String text) throws Exception {
		int[] at = { -1 };
		TestSupport.waitFor(app, () -> {
			for (int i = 0; i < list.getAdapter().getCount() && at[0] < 0; i++) {
				View v = list.getAdapter().getView(i, null, list);
				at[0] = v != null && TestSupport.screenText(v).contains(text) ? i : -1;
			}
			return at[0] >= 0;
		});
		return at[0];
	}

	/** Long-presses the chat's first bubble of that kind and picks the item of the menu it shows. */
	static void bubbleMenu(YBTApplication app, ChatActivity chat, ChatMessageBean.CONTENT_TYPE kind, String item) {
		ListAdapter a = chat.mClvList.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		int i = 0;
		while (((ChatMessageBean) a.getItem(i)).getContentType() != kind) {
			i++;
		}
		View box = a.getView(i, null, chat.mClvList).findViewById(R.id.message_layout_messagecontainer);
		if (!box.performLongClick()) {
			((ViewGroup) box).getChildAt(0).performLongClick();
		}
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.alertlistview);
		for (int k = 0; k < items.getAdapter().getCount(); k++) {
			if (item.equals(items.getAdapter().getItem(k))) {
				items.performItemClick(null, k, 0);
			}
		}
		TestSupport.runHost(app);
	}

	/** A notice (type 2) or leave-message (type 1) to a class, sent by a seeded user through the server. */
	static void sendAs(String accountId, int type, String text, String classId) {
		sendAs(accountId, "{msgType:" + type + ",msgSrcType:0,msgContent:'" + text + "',signName:'" + accountId
				+ "',destUnitIds:['" + classId + "']}");
	}

	/** What the user's app would post as API_SENDNOTICE's json, handled by the server. */
	static void sendAs(String accountId, String json) {
		synchronized (Store.class) {
			NoticeApi.send(Store.get().identity(accountId), json);
		}
	}

	/** A file the user's app uploaded; answers its id. */
	static String upload(String accountId, String name, String fileType, String param, byte[] data) {
		synchronized (Store.class) {
			Store.FileItem f = new Store.FileItem();
			f.id = Store.get().newId();
			f.name = name;
			f.ownerId = accountId;
			f.fileType = fileType;
			f.param = param;
			f.data = data;
			Store.get().files.put(f.id, f);
			return f.id;
		}
	}

	/** The data rows of an XListView (its header and footer left out). */
	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static String rowText(ListView list, int row) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return TestSupport.screenText(a.getView(row, null, list));
	}

	/** Taps an XListView's footer ("查看更多"). */
	static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Drags an XListView down from its top, far enough to refresh. */
	static void pullDown(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 50, 460, 0));
	}
}
