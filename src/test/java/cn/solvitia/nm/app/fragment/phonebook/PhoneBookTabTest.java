/*
 * Covers the phone-book tab for the teacher account. It checks the group order of the seeded tree,
 * the row text with every group expanded, and the friends table. It also checks that a pull-down
 * picks up a new friendship, and that the first group's dialog dials out. Finally it checks where
 * a member tap leads: the invite screen, the member card, a chat, or the user's own info screen.
 * Each test logs in on a reset Store.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ExpandableListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The 通讯录 tab: the tree of the seeded phone book, member cards, deleting a friend. */
@RunWith(AppTestRunner.class)
public class PhoneBookTabTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void tabShowsTheSeededTree() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		PhoneBookFragment f = PbTestSupport.phoneBookTab(app, main);
		assertEquals(Arrays.asList("客服电话", "群聊", "我的好友", "班级成员", "三年级(2)班", "行政机构", "青禾实验小学"),
				PbTestSupport.groupNames(f.listview));
		// Every group is expanded so the layout pass in screen renders every member row.
		for (int g = 0; g < f.listview.getExpandableListAdapter().getGroupCount(); g++) {
			f.listview.expandGroup(g);
		}
		String text = PbTestSupport.screen(f.getView());
		assertTrue(text, text.contains("我的好友\n3\n"));
		assertTrue(text, text.contains("三年级(2)班\n2/3\n林晓雯老师\n陈静老师\n王子涵家长 第一联系人\n周小宇家长 第一联系人\n"
				+ "周小宇家长 第二联系人\n"));
		assertTrue(text, text.contains("青禾实验小学\n2\n"));
		// Ordered by account id, so the expected list has a fixed order.
		assertEquals(Arrays.asList("周海涛", "陈静", "王丽"),
				PbTestSupport.column(main, "select nickname from Friend_Table order by accountid"));

		synchronized (Store.class) {
			// The new friendship pair is added under the Store lock; only the pull-down refresh
			// brings it into 我的好友.
			Store.get().friends.add(Arrays.asList("10006", "10001"));
		}
		PbTestSupport.pullDown(f.listview);
		PbTestSupport.waitClock(app, () -> PbTestSupport.members(f.listview, "我的好友").contains("10006"));

		// Group 0 is 客服电话. Tapping it opens a dialog whose positive button starts an activity
		// whose data is a tel: URI.
		f.listview.performItemClick(null, f.listview.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		assertEquals("tel:1255067", Shadows.shadowOf(app).getNextStartedActivity().getData().toString());

		// Account id "0" is the contact without an account. Its tap opens the invite screen with
		// the contact as "user" and a non-null "auth" extra.
		PbTestSupport.tapMember(f.listview, "三年级(2)班", "0");
		InviteActivity invite = TestSupport.waitForActivity(app, InviteActivity.class);
		assertEquals("李春梅", ((PhoneBookItemBean) invite.getIntent().getSerializableExtra("user")).getName());
		assertTrue(invite.getIntent().getSerializableExtra("auth") != null);
	}

	@Test
	public void memberCardShowsTheServersDetails() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		PhoneBookFragment f = PbTestSupport.phoneBookTab(app, main);
		PbTestSupport.tapMember(f.listview, "三年级(2)班", "10005");
		MemberInfoActivity card = TestSupport.waitForActivity(app, MemberInfoActivity.class);
		// The card fills after its server request; runHost then lets the views update before the
		// text is read.
		TestSupport.waitFor(app, () -> card.memberResult != null);
		TestSupport.runHost(app);
		String text = PbTestSupport.screen(card);
		assertTrue(text, text.contains("王丽\n王丽\n手机号码\n13800000004\n孩子\n王子涵\n三年级(2)班\n打电话\n发短信\n发消息"));
		assertTrue(card.auth != null);

		// The send-message button opens a chat whose dataj extra holds the tapped member.
		card.findViewById(R.id.btn_sendchatmessage).performClick();
		assertEquals("10005", ((PhoneBookItemBean) TestSupport.waitForActivity(app, ChatActivity.class).getIntent()
				.getSerializableExtra("dataj")).getAccountId());

		// 10001 is the logged-in user's own entry; its tap opens the personal info screen instead
		// of a member card.
		PbTestSupport.tapMember(f.listview, "三年级(2)班", "10001");
		TestSupport.waitForActivity(app, PersonalInfoActivity.class);
	}
}
