/*
 * Drives the main screen's conversation list against the stub server. Messages seeded in the
 * store, or pushed while logged in, become rows with red badges for unread counts and a dot on tab
 * 0. Each also becomes a row in the local MESSAGE_MAIN_PAGE table, which the tests query through
 * MainScreen.rows. Each test resets the store, logs in as account 10001 and calls
 * MainScreen.settle until the list reaches the state it checks. Taps and long presses go through
 * the list's own listeners, so the fragment's handlers run as they would on a device.
 */
package cn.solvitia.nm.app.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Resp;
import stubserver.Store;
import stubserver.StubServer;

/** The 消息 tab: conversations from the login and the server, unread counts, red dots, taps and long presses. */
@RunWith(AppTestRunner.class)
public class MessageFragmentTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/** A message the server keeps for its recipient (as a chat send to someone without a push client leaves it). */
	private static Store.Message sent(String from, String to) {
		// The message is written straight into the store, not pushed, so the app only sees it when
		// it loads conversations from the server after login.
		Store.Message m = new Store.Message();
		m.id = Store.get().newId();
		m.fromId = from;
		m.toId = to;
		m.msgType = "1";
		m.content = "在吗";
		m.createdate = System.currentTimeMillis();
		Store.get().messages.add(m);
		return m;
	}

	/**
	 * A bare login returns before the list loads, so this settles pending work repeatedly until
	 * the named row exists and tab 0's dot is lit.
	 */
	private MainActivity loginWhenListed(String name) throws Exception {
		final MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		TestSupport.waitFor(app, () -> {
			MainScreen.settle(app);
			return MainScreen.conversation(main, name) != null && MainScreen.dot(main, 0);
		});
		return main;
	}

	private static String badge(View row) {
		TextView red = (TextView) row.findViewById(R.id.red_img);
		// A hidden badge reads as null even if it still holds old text, so assertNull means no
		// badge is visible.
		return red.getVisibility() == View.VISIBLE ? red.getText().toString() : null;
	}

	@Test
	public void listShowsTheGroupsAndTheServersUnreadCounts() throws Exception {
		// The two undelivered messages from 10002 to 10001 are what the badge of 2 below counts;
		// of the other two, one is marked delivered and one goes to a different recipient.
		sent("10002", "10001");
		sent("10002", "10001");
		sent("10005", "10001").delivered = true;
		sent("10005", "10002");
		MainActivity main = loginWhenListed("周海涛");

		// Only the first three rows have a fixed order; the remaining two of the five are checked
		// by membership alone.
		assertEquals(Arrays.asList("学校消息", "公告助手", "周海涛"), MainScreen.names(main).subList(0, 3));
		assertEquals(5, MainScreen.names(main).size());
		assertTrue(MainScreen.names(main).containsAll(Arrays.asList("林晓雯、周海涛、王丽", "三年级(2)班")));
		assertEquals("2", badge(MainScreen.conversation(main, "周海涛")));
		assertNull(badge(MainScreen.conversation(main, "三年级(2)班")));
		// The joined columns read type 4, readable 0, unread count 2 and shown 1 for the
		// conversation with 10002.
		assertEquals(Arrays.asList("4|0|2|1"), MainScreen.rows(app, "select MESSAGE_TYPE, MESSAGE_READABLE, unread_count,"
				+ " MESSAGE_SHOW from MESSAGE_MAIN_PAGE where MESSAGE_ID = '10002'"));
	}

	@Test
	public void aPushedMessageLightsTheDotAndReadingItClearsIt() throws Exception {
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		MainScreen.settle(app);
		// The table dump is the failure message, so a wrongly lit dot shows which rows caused it.
		assertFalse(MainScreen.rows(app, "select * from MESSAGE_MAIN_PAGE").toString(), MainScreen.dot(main, 0));
		// No message is seeded in the store here, so the row and its badge of 1 can only come from
		// this pushType 2 push.
		StubServer.push("10001", Resp.obj("pushType", "2", "id", "900001", "fromUid", "10002", "fromUname", "周海涛",
				"msgType", "1", "msgContent", "明天开家长会", "createdate", String.valueOf(System.currentTimeMillis())));
		TestSupport.waitFor(app, () -> {
			MainScreen.settle(app);
			return MainScreen.conversation(main, "周海涛") != null && MainScreen.dot(main, 0);
		});
		View row = MainScreen.conversation(main, "周海涛");
		assertEquals("1", badge(row));
		assertEquals("明天开家长会", ((TextView) row.findViewById(R.id.item_content)).getText().toString());

		ListView list = (ListView) main.findViewById(R.id.messageList);
		// Starts queued before the tap are drained, so the next getNextStartedActivity returns the
		// chat the tap opens.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// screens started before
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", ((PhoneBookItemBean) chat.getSerializableExtra("dataj")).getAccountId());
		// Opening the chat marks the row readable with a count of 0 in the local table before the
		// screen is refreshed.
		assertEquals(Arrays.asList("1|0"), MainScreen.rows(app,
				"select MESSAGE_READABLE, unread_count from MESSAGE_MAIN_PAGE where MESSAGE_ID = '10002'"));

		// The dot and badge are checked only after a pause and resume of the activity, which makes
		// it refresh.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		MainScreen.settle(app);
		assertFalse(MainScreen.dot(main, 0));
		assertNull(badge(MainScreen.conversation(main, "周海涛")));
	}

	@Test
	public void longPressPinsAGroupAboveTheChatsAndDeletesAChat() throws Exception {
		sent("10002", "10001");
		MainActivity main = loginWhenListed("周海涛");
		// After the reset, getLatestDialog stays null unless this long press opens a dialog; the
		// first fixed row opens none.
		ShadowDialog.reset();
		longPress(main, "学校消息");
		assertNull(ShadowDialog.getLatestDialog());

		// Item 0 pins the class group, moving it to just after the two fixed rows and above the
		// chat.
		choose(main, "三年级(2)班", 0);
		assertEquals(Arrays.asList("学校消息", "公告助手", "三年级(2)班", "周海涛"), MainScreen.names(main).subList(0, 4));
		choose(main, "周海涛", 1);
		assertFalse(MainScreen.names(main).contains("周海涛"));
		// Deleting hides the conversation by setting MESSAGE_SHOW to 0, and the row stays in the
		// table.
		assertEquals(Arrays.asList("0"), MainScreen.rows(app, "select MESSAGE_SHOW from MESSAGE_MAIN_PAGE where MESSAGE_ID = '10002'"));
	}

	private static void longPress(MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.messageList);
		View row = MainScreen.conversation(main, name);
		int position = list.getPositionForView(row);
		// The listener is called directly, with the position also passed as the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
	}

	/** Long-presses the conversation and picks the item of the dialog it shows (0 pin/unpin, 1 delete). */
	private void choose(MainActivity main, String name, int item) {
		longPress(main, name);
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.alertlistview)).performItemClick(null, item, item);
		// The reset makes the next choose read only the dialog opened by its own long press.
		ShadowDialog.reset();
		MainScreen.settle(app);
	}
}
