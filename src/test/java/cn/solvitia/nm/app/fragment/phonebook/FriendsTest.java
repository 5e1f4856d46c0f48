/*
 * Tests the friend flows from both sides. The device's contacts come from the nested Contacts
 * provider, which is registered under the contacts authority. The add-friend screen matches those
 * contacts to server accounts, while requests, answers and deletions go through the stub server.
 * Pushes meant for another device are read back with PbTestSupport.queued after otherPhone binds
 * that device. Each test resets the store, logs in and drives screens by clicks. It then checks
 * the screen text, the local tables ADD_FRIEND_PAGE, MESSAGE_MAIN_PAGE and Friend_Table, and the
 * store's friend lists.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PhonebookApi;
import stubserver.Store;

/** Friends: find them among the device's contacts, ask, accept (pushes both ways), delete. */
@RunWith(AppTestRunner.class)
public class FriendsTest {
	/** The device's contacts (name, number), as the contacts provider serves them. */
	public static class Contacts extends ContentProvider {
		/**
		 * The field is static and keeps its rows until a test assigns it; each query returns every
		 * row under the display-name and number columns, whatever uri, projection, selection or
		 * order is asked for.
		 */
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as ready to serve queries.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (String[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The provider is read-only: its type is unknown, and insert, delete and update change
			// nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		// Registering under ContactsContract.AUTHORITY sends the app's contact queries to Contacts
		// instead of the device's provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	private static Button rowButton(AddFriendMainActivity a, int row) {
		ListAdapter adp = ((XListView) a.findViewById(R.id.userList)).getAdapter();
		// Position row + 1 is built because the adapter's first position comes before the contact
		// rows, so row 0 is the first contact.
		return (Button) adp.getView(row + 1, null, null).findViewById(R.id.btn_state);
	}

	@Test
	public void requestToAContactWaitsForTheAnswer() throws Exception {
		// Only the first contact matches an account; the stored phone below shows its +86 prefix
		// and space removed, and the second contact gets no row.
		Contacts.rows = new String[][] { { "老赵", "+86 13800000005" }, { "快递", "13900000009" } };
		// A push client is bound for 10006, so the request's push lands in that device's queue.
		PbTestSupport.otherPhone("zhao-phone", "10006");
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		// Item 3 of the menu opens the add-friend search.
		PbTestSupport.menu(app, main, 3);
		AddFriendMainActivity find = TestSupport.waitForActivity(app, AddFriendMainActivity.class);
		TestSupport.waitFor(app, () -> ((XListView) find.findViewById(R.id.userList)).getAdapter() != null);
		Button add = rowButton(find, 0);
		assertEquals("添加", add.getText().toString());
		// State 1 goes with the 添加 button of a contact not yet asked.
		assertEquals(Arrays.asList("老赵/13800000005/1"),
				PbTestSupport.column(main, "select NAME||'/'||PHONE||'/'||STATE from ADD_FRIEND_PAGE"));
		add.performClick();
		AddFriendActivity ask = TestSupport.waitForActivity(app, AddFriendActivity.class);
		ask.findViewById(R.id.btn_right).performClick();
		// Sending with an empty message is refused with a prompt, and the screen stays open.
		assertTrue(TestSupport.screenText(ask).contains("请输入邀请信息"));
		((EditText) ask.findViewById(R.id.et_msg)).setText("我是林老师");
		ask.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, ask::isFinishing);
		// After sending, the local state becomes 3 while the answer is pending.
		assertEquals(Arrays.asList("3"), PbTestSupport.column(main, "select STATE from ADD_FRIEND_PAGE"));
		String push = PbTestSupport.queued("zhao-phone");
		assertTrue(push, push.contains("\"command\":\"addFriendRequest\"") && push.contains("\"requestAccountName\":\"林晓雯\"")
				&& push.contains("\"requestContent\":\"我是林老师\""));
		// A request alone does not make them friends on the server.
		assertFalse(Store.get().friendsOf("10001").contains("10006"));
	}

	@Test
	public void acceptedRequestPutsTheFriendInBothPhoneBooks() throws Exception {
		PbTestSupport.otherPhone("lin-phone", "10001");
		MainActivity main = TestSupport.login(app, "13800000005", "zhao123456", MainActivity.class);
		PhoneBookFragment tab = PbTestSupport.phoneBookTab(app, main);
		// Before the request, 10004 is the only member of the friends group.
		assertEquals(Arrays.asList("10004"), PbTestSupport.members(tab.listview, "我的好友"));
		synchronized (Store.class) {
			// The request is made on the server side, as the other account's app would send it, so
			// it reaches this app only by push.
			PhonebookApi.invite(Store.get().identity("10001"), Store.get().identity("10006"), "我是林老师");
		}
		// The pushed request is stored with state 5, and a type 21 message row announces it.
		TestSupport.waitFor(app, () -> PbTestSupport.column(main, "select STATE from ADD_FRIEND_PAGE").contains("5"));
		assertTrue(PbTestSupport.column(main, "select MESSAGE_CONTENT from MESSAGE_MAIN_PAGE where MESSAGE_TYPE='21'")
				.contains("林晓雯请求添加你为好友"));
		PbTestSupport.menu(app, main, 3);
		AddFriendMainActivity find = TestSupport.waitForActivity(app, AddFriendMainActivity.class);
		Button accept = rowButton(find, 0);
		assertEquals("接受", accept.getText().toString());
		accept.performClick();
		// Accepting puts 10001 into this account's friends group, so waiting on the tree shows the
		// answer went through.
		PbTestSupport.waitClock(app, () -> PbTestSupport.members(tab.listview, "我的好友").contains("10001"));
		assertEquals("已添加", rowButton(find, 0).getText().toString());
		// The accept also pushes an answer to the requester's bound device.
		String push = PbTestSupport.queued("lin-phone");
		assertTrue(push, push.contains("\"command\":\"addFriendAnswer\"") && push.contains("\"answerAccountName\":\"赵明\""));
		assertTrue(Store.get().friendsOf("10001").contains("10006"));
	}

	@Test
	public void requestToSomeoneWhoAskedFirstOrIsAFriendAlready() throws Exception {
		// 10006 asks first, so sending a request back is treated as accepting: state 2, a type 4
		// message, and the friend appears in the tree.
		synchronized (Store.class) {
			PhonebookApi.invite(Store.get().identity("10006"), Store.get().identity("10001"), "你好");
		}
		Contacts.rows = new String[][] { { "老赵", "13800000005" } };
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		PhoneBookFragment tab = PbTestSupport.phoneBookTab(app, main);
		PbTestSupport.menu(app, main, 3);
		AddFriendMainActivity find = TestSupport.waitForActivity(app, AddFriendMainActivity.class);
		TestSupport.waitFor(app, () -> ((XListView) find.findViewById(R.id.userList)).getAdapter() != null);
		rowButton(find, 0).performClick();
		AddFriendActivity ask = TestSupport.waitForActivity(app, AddFriendActivity.class);
		((EditText) ask.findViewById(R.id.et_msg)).setText("你好");
		ask.findViewById(R.id.btn_right).performClick();
		PbTestSupport.waitClock(app, () -> PbTestSupport.members(tab.listview, "我的好友").contains("10006"));
		assertTrue(TestSupport.screenText(ask).contains("已添加为好友"));
		assertEquals(Arrays.asList("2"), PbTestSupport.column(main, "select STATE from ADD_FRIEND_PAGE"));
		assertEquals(Arrays.asList("老赵同意了你的好友请求"), PbTestSupport.column(main,
				"select MESSAGE_CONTENT from MESSAGE_MAIN_PAGE where MESSAGE_ID='10006' and MESSAGE_TYPE='4'"));

		// 10002 is already a friend, so a new request is refused with a message, and the screen
		// still closes.
		PbTestSupport.tapMember(tab.listview, "我的好友", "10002");
		MemberInfoActivity card = TestSupport.waitForActivity(app, MemberInfoActivity.class);
		TestSupport.waitFor(app, () -> card.memberResult != null);
		card.findViewById(R.id.btc_addfriend).performClick();
		AddFriendActivity again = TestSupport.waitForActivity(app, AddFriendActivity.class);
		((EditText) again.findViewById(R.id.et_msg)).setText("你好");
		again.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, again::isFinishing);
		assertTrue(TestSupport.screenText(again).contains("被邀请人已经是好友了"));
	}

	@Test
	public void deletingAFriendTakesThemOffTheTreeButNotAStranger() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000002", "zhou123456", MainActivity.class);
		PhoneBookFragment tab = PbTestSupport.phoneBookTab(app, main);
		// 10005 is reached through the class group and is not a friend, so deleting it only shows
		// a refusal.
		PbTestSupport.tapMember(tab.listview, "三年级(2)班", "10005");
		MemberInfoActivity stranger = TestSupport.waitForActivity(app, MemberInfoActivity.class);
		TestSupport.waitFor(app, () -> stranger.memberResult != null);
		stranger.findViewById(R.id.btc_delfriend).performClick();
		TestSupport.waitFor(app, () -> TestSupport.screenText(stranger).contains("对方不是您的好友"));

		PbTestSupport.tapMember(tab.listview, "我的好友", "10001");
		MemberInfoActivity card = TestSupport.waitForActivity(app, MemberInfoActivity.class);
		TestSupport.waitFor(app, () -> card.memberResult != null);
		card.findViewById(R.id.btc_delfriend).performClick();
		PbTestSupport.waitClock(app, () -> !PbTestSupport.members(tab.listview, "我的好友").contains("10001"));
		// The success text is read from the latest alert dialog's message.
		assertEquals("删除成功", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(Store.get().friendsOf("10002").contains("10001"));
		// After the deletion, Friend_Table has no rows left for this account.
		assertEquals(Arrays.asList(), PbTestSupport.column(main, "select nickname from Friend_Table"));
	}
}
