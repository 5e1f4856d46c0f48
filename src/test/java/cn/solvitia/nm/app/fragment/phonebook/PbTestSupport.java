package cn.solvitia.nm.app.fragment.phonebook;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.menu.GridMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** The phone book's tests: the 通讯录 tab, its tree, the 更多 menu and the local tables. */
final class PbTestSupport {
	private PbTestSupport() {
	}

	/** Switches to the 通讯录 tab and waits until its tree shows more than the two fixed rows. */
	static PhoneBookFragment phoneBookTab(final YBTApplication app, MainActivity main) throws Exception {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		TestSupport.waitFor(app, () -> PhoneBookFragment.phonebookFragment.listview != null
				&& PhoneBookFragment.phonebookFragment.listview.getExpandableListAdapter().getGroupCount() > 2);
		return PhoneBookFragment.phonebookFragment;
	}

	/** As TestSupport.waitFor, but the host's clock runs too, so what the app posts with a delay comes due. */
	static void waitClock(YBTApplication app, Callable<Boolean> condition) throws Exception {
		TestSupport.waitFor(app, () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}

	/** The tree's rows, group names and, under each, its members' names as the rows show them. */
	static List<String> groupNames(ExpandableListView lv) {
		List<String> out = new ArrayList<>();
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			out.add(((PhoneBookGroupBean) a.getGroup(g)).getunitName());
		}
		return out;
	}

	static int group(ExpandableListView lv, String name) {
		return groupNames(lv).indexOf(name);
	}

	/** Taps the member with the account id in the named group, as a tap on its row does. */
	static void tapMember(ExpandableListView lv, String group, String accountId) {
		int g = group(lv, group);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		for (int c = 0; c < a.getChildrenCount(g); c++) {
			if (accountId.equals(((PhoneBookItemBean) a.getChild(g, c)).getAccountId())) {
				lv.expandGroup(g);
				int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
				lv.performItemClick(null, flat, 0);
				return;
			}
		}
		throw new AssertionError(accountId + " not in " + group);
	}

	/** Opens the action bar's 更多 menu once it holds the item, and taps it. */
	static void menu(YBTApplication app, final MainActivity main, final int menuId) throws Exception {
		final int[] at = { -1 };
		TestSupport.waitFor(app, () -> {
			main.showMenu(1, null);
			List<GridMenuItem> items = main.ybt_menu.menuData;
			for (int i = 0; items != null && i < items.size(); i++) {
				if (items.get(i).menu_id == menuId) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		main.ybt_menu.gv_menu.performItemClick(null, at[0], 0);
	}

	/** A phone of another user, bound to the push channel, whose queue a test reads. */
	static void otherPhone(String clientId, String accountId) {
		synchronized (Store.class) {
			Store.get().clients.put(clientId, accountId);
			Store.get().queues.put(clientId, new ArrayList<>());
		}
	}

	static String queued(String clientId) {
		synchronized (Store.class) {
			return String.valueOf(Store.get().queues.get(clientId));
		}
	}

	/** A finger pulling the list down from its top. */
	static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			MotionEvent ev = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/** The screen's text after a layout pass (lists fill their rows only when laid out). */
	static String screen(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2400);
		return TestSupport.screenText(v);
	}

	static String screen(Activity a) {
		return screen(a.getWindow().getDecorView());
	}

	/** One column of a query on the logged-in user's database, row by row. */
	static List<String> column(Activity a, String sql, String... args) {
		List<String> out = new ArrayList<>();
		Cursor c = YBTApplication.getUserDbHelper(a).getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	/** The account ids of the named group's members as the tree holds them (none if no such group). */
	static List<String> members(ExpandableListView lv, String group) {
		List<String> out = new ArrayList<>();
		int g = group(lv, group);
		for (int c = 0; g >= 0 && c < lv.getExpandableListAdapter().getChildrenCount(g); c++) {
			out.add(((PhoneBookItemBean) lv.getExpandableListAdapter().getChild(g, c)).getAccountId());
		}
		return out;
	}

	/** Ticks the members with the account ids in the picker's tree, as taps on their check boxes do. */
	static void pick(PhoneBookViewerActivity picker, String... accountIds) {
		List<String> wanted = new ArrayList<>(java.util.Arrays.asList(accountIds));
		for (int r = 0; r < picker.elvAdp.getCount(); r++) {
			View row = picker.elvAdp.getView(r, null, null);
			ExpandableListView inner = (ExpandableListView) row.findViewById(R.id.itemList);
			ExpandableListAdapter a = inner.getExpandableListAdapter();
			for (int g = 0; inner.getVisibility() == View.VISIBLE && g < a.getGroupCount(); g++) {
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
}
