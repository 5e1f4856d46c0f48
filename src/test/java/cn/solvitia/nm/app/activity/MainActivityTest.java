/*
 * Logs in through the form with seeded accounts and checks the main screen against the local
 * database and the server's state. Before each test the server is started and its Store is reset,
 * so every login sees the same seeded users. MainScreen.login then waits for the phone-book sync
 * to end. After that, tests read the synced tables, the tab bar and pager, and the "更多" menu built
 * from the account's rights. The menu helpers must be called in order: openMenu retries until the
 * rights have arrived, then choose reopens the menu for each tap and returns the screen that tap
 * starts.
 */
package cn.solvitia.nm.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.RollNavigationBar;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.jzh.JzhListActivity;
import cn.solvitia.nm.app.activity.me.SuggestActivity;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.fragment.phonebook.AddFriendMainActivity;
import cn.solvitia.nm.app.fragment.phonebook.InvitationConActivity;
import cn.solvitia.nm.app.fragment.phonebook.ManageClassMessageActivity;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.fragment.phonebook.PicShareActivity;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.util.DesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** The main screen after a login from the form: tabs, the phone-book sync it starts, the "更多" menu, the back key. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
	private YBTApplication app;

	@Before
	public void start() {
		// Resetting the Store drops whatever earlier tests wrote, so the seeded rows asserted
		// below are the only data present.
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void fourTabsSwitchByTappingTheBarAndBySwiping() throws Exception {
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		// endsWith pins both the tab titles and their order at the very end of the screen text.
		assertTrue(TestSupport.screenText(main).endsWith("消息\n通讯录\n发现\n我\n校讯通\n"));
		RollNavigationBar bar = (RollNavigationBar) main.findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

		// All events share one down time t. A single ACTION_DOWN on a bar child is enough to
		// switch the pager to that tab, with no ACTION_UP sent.
		long t = SystemClock.uptimeMillis();
		bar.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, bar.getSelectedChildPosition());

		// The swipe runs from 90% of the width to 10% in eight moves of 10% each, 10 ms apart, and
		// lifts at t + 90. This 80% right-to-left drag moves the pager from page 2 to page 3.
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		assertEquals(3, pager.getCurrentItem());
		// The bar follows the pager only after its delayed redraw, so the selection is checked
		// after settle has let that work run.
		MainScreen.settle(app);
		assertEquals(3, bar.getSelectedChildPosition());
		// Only the selected tab's title takes the bg_change colour, and tab 2, selected before,
		// must have lost it.
		int selected = main.getResources().getColor(R.color.bg_change);
		assertEquals(selected, ((TextView) bar.getChildAt(3).findViewById(R.id.title_view)).getCurrentTextColor());
		assertNotEquals(selected, ((TextView) bar.getChildAt(2).findViewById(R.id.title_view)).getCurrentTextColor());
	}

	@Test
	public void backKeySendsTheAppToTheBackground() throws Exception {
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		// Only ACTION_DOWN is dispatched. The assertions show the Activity moves its task back on
		// that event and does not finish.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void teachersSyncFillsClassesSchoolAndFriendsWithMobilesEncrypted() throws Exception {
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		// Each row reads UNIT_ID|G_TYPE. The teacher gets units 8101 and 9001 with types 0 and 1,
		// plus one type-2 row with unit 0; that type-2 row is also what MainScreen.login waits
		// for.
		assertEquals(Arrays.asList("8101|0", "9001|1", "0|2"),
				MainScreen.rows(app, "select UNIT_ID, G_TYPE from PHONE_BOOK_GROUP"));
		// Both teacher accounts, 10001 and 10003, are listed under each of the two units.
		assertEquals(Arrays.asList("8101|10001", "8101|10003", "9001|10001", "9001|10003"),
				MainScreen.rows(app, "select group_id, account_id from PHONE_BOOK_TEACHER order by group_id, account_id"));
		assertEquals(Arrays.asList("10002", "10003", "10005"),
				MainScreen.rows(app, "select accountid from Friend_Table order by accountid"));
		// Rows sort by account_id, so the row with account 0 comes first and 10002 second.
		List<String> parents = MainScreen.rows(app,
				"select account_id, student_name, moible from PHONE_BOOK_USER order by account_id");
		assertEquals(3, parents.size());
		assertTrue(parents.get(0).startsWith("0|周小宇|"));
		String[] zhou = parents.get(1).split("\\|");
		assertEquals("10002|周小宇", zhou[0] + "|" + zhou[1]);
		// The stored mobile must differ from the plain number yet decrypt back to it with
		// DesUtils, which shows the sync writes it encrypted.
		assertNotEquals("13800000002", zhou[2]);
		assertEquals("13800000002", new DesUtils().decrypt(zhou[2]));

		// UserMethod.phonebookList is the in-memory list that the sync fills. containsAll allows
		// extra groups and any order.
		List<String> groups = new ArrayList<>();
		for (PhoneBookGroupBean g : UserMethod.phonebookList) {
			groups.add(g.getunitName());
		}
		assertTrue(groups.toString(), groups.containsAll(Arrays.asList("三年级(2)班", "青禾实验小学", "我的好友", "群组")));
		assertTrue(TestSupport.screenText(main).contains("三年级(2)班\n2/3\n"));
	}

	@Test
	public void parentsSyncHasNoSchoolUnits() throws Exception {
		MainScreen.login(app, "13800000002", "zhou123456");
		// A parent gets only the type 0 and type 2 rows, with no type 1 unit, and a single friend,
		// account 10001.
		assertEquals(Arrays.asList("8101|0", "0|2"), MainScreen.rows(app, "select UNIT_ID, G_TYPE from PHONE_BOOK_GROUP"));
		assertEquals(Arrays.asList("10001"), MainScreen.rows(app, "select accountid from Friend_Table"));
	}

	@Test
	public void teachersMoreMenuFollowsTheirRightsAndOpensEachScreen() throws Exception {
		MainActivity main = openMenu(MainScreen.login(app, "13800000001", "lin123456"));
		// Menu ids appear in display order. choose taps by position, so this list and the screens
		// array below must stay aligned index by index.
		assertEquals(Arrays.asList(1, 20, 2, 12, 5, 4, 3, 21), ids(main));
		assertTrue(main.ybt_menu.pop_window.isShowing());
		Class<?>[] screens = { SendNoticeActivity.class, JzhListActivity.class, PhoneBookViewerActivity.class,
				ManageClassMessageActivity.class, InvitationConActivity.class, PicShareActivity.class,
				AddFriendMainActivity.class, SuggestActivity.class };
		// Each pass goes through choose, which reopens the menu first, so the menu closing after
		// one tap does not block the next pick.
		for (int i = 0; i < screens.length; i++) {
			Intent next = choose(main, i);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void parentsMoreMenuOffersContactingATeacher() throws Exception {
		MainActivity main = openMenu(MainScreen.login(app, "13800000002", "zhou123456"));
		// A parent's menu has four items. Position 3, tapped below, is id 13, the last one.
		assertEquals(Arrays.asList(4, 3, 21, 13), ids(main));
		Intent next = choose(main, 3);
		assertEquals(PhoneBookViewerActivity.class.getName(), next.getComponent().getClassName());
		// The -1 default would show that the picker was started without the status extra at all.
		assertEquals(5, next.getIntExtra("status", -1));
	}

	/** Taps "更多" until the menu built from the fetched rights (it always ends in 意见反馈) shows. */
	private MainActivity openMenu(final MainActivity main) throws Exception {
		// The tap is repeated inside the wait, so a menu opened before the rights arrived is
		// opened again on a later try.
		TestSupport.waitFor(app, () -> {
			main.onOptionsItemSelected(main.addItem);
			return ids(main).contains(21);
		});
		return main;
	}

	private static List<Integer> ids(MainActivity main) {
		List<Integer> ids = new ArrayList<>();
		// menuData stays null until the menu has been built, and that case yields an empty list
		// rather than an exception.
		if (main.ybt_menu.menuData != null) {
			for (GridMenuItem item : main.ybt_menu.menuData) {
				ids.add(item.menu_id);
			}
		}
		return ids;
	}

	/** Opens the menu, taps the item at the position and returns the screen it starts. */
	private Intent choose(MainActivity main, int position) {
		// Drains the queue of started screens, so the intent returned below is the one this tap
		// started, not one left over from login or an earlier pick.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// screens started before
		}
		main.onOptionsItemSelected(main.addItem);
		// The view argument is null, and the position also serves as the row id.
		main.ybt_menu.gv_menu.performItemClick(null, position, position);
		// A tap must close the popup, which is why each call reopens the menu first.
		assertFalse(main.ybt_menu.pop_window.isShowing());
		return shadowOf(app).getNextStartedActivity();
	}
}
