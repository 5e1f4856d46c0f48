package cn.solvitia.nm.app.activity.jzh;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;
import cn.solvitia.nm.app.menu.GridMenuItem;

import com.google.gson.JsonParser;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.JzhApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the meeting tests share: the meeting list reached as a user reaches it, and its worker. */
final class JzhTestSupport {
	static final String TEACHER = "13800000001", TEACHER_PWD = "lin123456";
	static final String PARENT = "13800000002", PARENT_PWD = "zhou123456";

	private JzhTestSupport() {
	}

	/** Logs in and opens 家长会 from the 更多 menu of the main screen. */
	static JzhListActivity openList(Application app, String mobile, String pwd) throws Exception {
		return openList(app, TestSupport.login(app, mobile, pwd, MainActivity.class));
	}

	static JzhListActivity openList(Application app, final MainActivity main) throws Exception {
		final int[] at = { -1 };
		TestSupport.waitFor(app, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				main.showMenu(1, null);
				for (int i = 0; main.ybt_menu != null && main.ybt_menu.menuData != null
						&& i < main.ybt_menu.menuData.size(); i++) {
					GridMenuItem item = main.ybt_menu.menuData.get(i);
					at[0] = item.menu_id == 20 ? i : at[0];
				}
				return at[0] >= 0;
			}
		});
		main.ybt_menu.gv_menu.performItemClick(null, at[0], at[0]);
		return waitForList(app);
	}

	static JzhListActivity waitForList(Application app) throws Exception {
		JzhListActivity list = TestSupport.waitForActivity(app, JzhListActivity.class);
		// the list asks for its unread counts 500 ms after it starts; Robolectric's clock stands still while idling
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return list;
	}

	static String meetingByTeacher(String theme, String... members) throws Exception {
		return meetingBy("10001", theme, members);
	}

	/**
	 * A teacher, on another device, creates a meeting of mode 1 beginning in two days with the
	 * given members; returns its id.
	 */
	static String meetingBy(String teacher, String theme, String... members) throws Exception {
		String begin = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		String answer = JzhApi.act(teacher, Constansss.API_CREATEJZH, "theme", theme, "meetingType", "1", "beginTime", begin);
		String id = JsonParser.parseString(answer).getAsJsonObject().get("MeetingId").getAsString();
		StringBuilder list = new StringBuilder("[");
		for (String m : members) {
			list.append(list.length() > 1 ? "," : "").append("{\"memberAccountId\":\"").append(m)
					.append("\",\"memberPersonId\":\"").append(m).append("\",\"memberPersonType\":\"2\"}");
		}
		JzhApi.act(teacher, Constansss.API_MODIFYJZHMEMBER, "meetingId", id, "memberList", list + "]", "operType", "1");
		return id;
	}

	/** Opens the meeting of the list's row that shows the text, as a tap on it does. */
	static void openRow(final JzhListActivity list, final String text) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.jzhList);
		final int[] at = { -1 };
		TestSupport.waitFor(list.getApplication(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
					at[0] = TestSupport.screenText(lv.getAdapter().getView(i, null, lv)).contains(text) ? i : at[0];
				}
				return at[0] > 0;
			}
		});
		lv.performItemClick(null, at[0], at[0]);
	}

	/** A finger pulling the list down from its top. */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			MotionEvent ev = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/** Taps the item of the latest item-list dialog (AlertDialogForItems) that reads label. */
	static void choose(String label) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertlistview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (label.equals(TestSupport.screenText(items.getAdapter().getView(i, null, items)).trim())) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + label + " in " + TestSupport.screenText(items));
	}

	/** Hands the child's result to the parent that started it for a result, as Android does. */
	static void deliverResult(Activity parent, Activity child) {
		ShadowActivity c = Shadows.shadowOf(child);
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
	}

	/** Ticks the checkbox of the named person in the expandable lists under the view. */
	static boolean tickPerson(View root, String name) {
		ExpandableListView elv = root instanceof ExpandableListView ? (ExpandableListView) root : null;
		ExpandableListAdapter a = elv == null ? null : elv.getExpandableListAdapter();
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View v = a.getChildView(g, c, false, null, elv);
				if (TestSupport.screenText(v).contains(name)) {
					v.findViewById(R.id.cb_select).performClick();
					return true;
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (tickPerson(((ViewGroup) root).getChildAt(i), name)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the condition while the app's clock runs (the chat reloads 400 ms after a push). */
	static void await(final Application app, final Callable<Boolean> condition) throws Exception {
		TestSupport.waitFor(app, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				MainScreen.settle(app);
				return condition.call();
			}
		});
	}

	/** Types the text into the chat's editor and taps send. */
	static void say(JzhChatBaseActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_textditor_eet_editer)).append(text);
		chat.findViewById(R.id.chat_textditor_btn_send).performClick();
	}

	/** The chat row that shows the text, or null. */
	static View bubble(JzhChatBaseActivity chat, String text) {
		ViewGroup list = (ViewGroup) chat.findViewById(R.id.chat_clv_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.screenText(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Long-presses the message's bubble and taps the menu item. */
	static void onBubble(JzhChatBaseActivity chat, String text, String item) {
		View row = bubble(chat, text);
		View content = row.findViewById(R.id.message_etv_msgtext);
		(content != null ? content : row.findViewById(R.id.message_layout_messagecontainer)).performLongClick();
		choose(item);
		ShadowLooper.idleMainLooper();
	}

	static boolean shows(Activity a, String text) {
		return TestSupport.screenText(a).contains(text);
	}

	/** The visible rows' text of a list. */
	static String rows(View list) {
		return TestSupport.screenText(list);
	}
}
