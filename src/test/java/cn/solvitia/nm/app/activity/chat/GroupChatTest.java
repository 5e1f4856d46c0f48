/*
 * Robolectric tests that drive the app's group chat and its settings screens through real views
 * against the stub server. Each test logs in as a seeded account, opens a group by id or from the
 * conversation list, clicks or types in the activities, and then waits on two sides. One side is
 * the app's local tables, read through ChatTestSupport.column; the other is the stub server's
 * Store and ChatApi state. Outcomes arrive asynchronously, so each check after an action sits
 * inside TestSupport.waitFor or waitForActivity rather than running straight after the click.
 */
package cn.solvitia.nm.app.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.qunchat.QunChatActivity;
import cn.solvitia.nm.app.activity.qunchat.QunChatSettingActivity;
import cn.solvitia.nm.app.activity.qunchat.QunSetMemberMangerActivity;
import cn.solvitia.nm.app.activity.qunchat.UpdateGroupNickNameActivity;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.QunChatMessageTable;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ChatApi;
import stubserver.Store;

/** Group chat and its settings from the app's start, against the server replacement. */
@RunWith(AppTestRunner.class)
public class GroupChatTest {
	private YBTApplication app;

	/**
	 * Runs before every test: starts the stub server and resets its Store, so each test sees the
	 * same seeded groups and members.
	 */
	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void groupMessagesAreSentToTheMembersAndReceived() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		ChatTestSupport.bindClient("zhou-phone", "10002");
		TestSupport.waitFor(app, () -> ChatTestSupport.hasClient(app, "10001"));
		// A group text pushed by member 10005 into group 6001 while the chat is closed, so it
		// should first count as unread.
		ChatTestSupport.sendAs("10005", true, "groupId", "6001", "msgType", "1", "msgContent", "几点集合");
		TestSupport.waitFor(app, () -> ChatTestSupport.unread(app, "6001", "3") == 1);
		GroupChatActivity chat = ChatTestSupport.groupChat(app, main, "6001");
		assertTrue(TestSupport.screenText(chat).contains("几点集合"));
		// Opening the chat clears the group's unread count back to zero.
		assertEquals(0, ChatTestSupport.unread(app, "6001", "3"));
		chat.mEetTextDitorEditer.setText("明天春游");
		chat.mBtnTextDitorSend.performClick();
		// SENDSTATE turns to "1" once the server has accepted the message; the refused-send test
		// sees "0" in the same column on failure.
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new QunChatMessageTable(app), "SENDSTATE",
				"CONTENT = '明天春游' and MESSAGE_ID = '6001'").contains("1"));
		// Server records read as sender>group:type:content, so this is 10001 sending type 1 text
		// to group 6001.
		assertTrue(ChatTestSupport.serverMessages().contains("10001>6001:1:明天春游"));
		String push = ChatTestSupport.queued("zhou-phone").get(1);
		assertTrue(push, push.contains("\"pushType\":\"3\"") && push.contains("\"groupId\":\"6001\"")
				&& push.contains("\"fromUname\":\"林晓雯\""));

		ChatTestSupport.sendAs("10005", true, "groupId", "6001", "msgType", "1", "msgContent", "好的");
		TestSupport.waitFor(app, () -> TestSupport.screenText(chat).contains("好的"));
		assertTrue(TestSupport.screenText(chat).contains("王丽"));
		// The incoming message row stores its sender's account in GROUPMEMBER_ID, here the single
		// row for member 10005.
		assertEquals("[10005]", ChatTestSupport.column(new QunChatMessageTable(app), "GROUPMEMBER_ID",
				"CONTENT = '好的'").toString());
	}

	/** Nothing in the app starts the older group-chat screen; its right button opens the group's settings. */
	@Test
	public void olderGroupChatScreenOpensTheGroupSettings() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		Intent open = new Intent(app, QunChatActivity.class).putExtra("qunid", "6001").putExtra("qunname", "春游");
		// The older screen is opened straight from an Intent carrying qunid and qunname, then its
		// right button is clicked.
		Robolectric.buildActivity(QunChatActivity.class, open).setup().get().bt_right.performClick();
		QunChatSettingActivity settings = TestSupport.waitForActivity(app, QunChatSettingActivity.class);
		assertEquals(3 + 2, ((GridView) settings.findViewById(R.id.gd_members)).getAdapter().getCount());
	}

	/**
	 * Clicks the rename row, types the name into the dialog's EditText, confirms it, and lets
	 * queued host work run so the result is visible.
	 */
	private void rename(QunChatSettingActivity settings, String name) {
		settings.findViewById(R.id.changeNamely).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
	}

	@Test
	public void groupSettingsChangesReachTheServer() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		TestSupport.waitFor(app, () -> ChatTestSupport.hasClient(app, "10001"));
		// The shared Store is changed under its class lock while member 10002 is dropped from
		// group 6001 with type "1"; the app then hears of it as a NOTICE row.
		synchronized (Store.class) { // 周海涛 leaves on his phone: the others' apps hear it
			ChatApi.dropMembers(Store.get().group("6001"), Store.get().identity("10002"), List.of("10002"), "1");
		}
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new QunChatMessageTable(app), "CONTENT",
				"MESSAGETYPE = 'NOTICE'").toString().contains("周海涛 退出了群聊"));
		GroupChatActivity chat = ChatTestSupport.groupChat(app, main, "6001");
		chat.bt_right.performClick();
		QunChatSettingActivity settings = TestSupport.waitForActivity(app, QunChatSettingActivity.class);
		GridView members = (GridView) settings.findViewById(R.id.gd_members);
		// After one member leaves, two members remain, plus the same two extra cells.
		assertEquals(2 + 2, members.getAdapter().getCount());

		rename(settings, "三年级二班家长会筹备组");
		// The 11-character name is refused with a toast, because the app's limit is 10 characters;
		// the 5-character name below passes.
		assertEquals("群名字长度不能大于10", ChatTestSupport.toast());
		rename(settings, "春游筹备组");
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new MessageMainpageTable(app), "MESSAGE_NAME",
				"MESSAGE_ID = '6001'").contains("春游筹备组"));
		// Renaming updates both the local conversation row and the group's name on the server.
		assertEquals("春游筹备组", Store.get().group("6001").name);

		// Once delete mode is on, clicking position 0, the logged-in user, is refused, and
		// position 1 removes member 10005.
		members.performItemClick(null, 3, 0); // the delete cell
		members.performItemClick(null, 0, 0); // 林晓雯 herself
		assertEquals("不能删除自己", ChatTestSupport.toast());
		members.performItemClick(null, 1, 0); // 王丽
		TestSupport.waitFor(app, () -> !Store.get().group("6001").memberIds.contains("10005"));
		// Two members were left, so removing one leaves memberCount at 1.
		assertEquals("[1]", ChatTestSupport.column(new MessageMainpageTable(app), "memberCount",
				"MESSAGE_ID = '6001'").toString());

		settings.findViewById(R.id.changeNiceName).performClick();
		UpdateGroupNickNameActivity nick = TestSupport.waitForActivity(app, UpdateGroupNickNameActivity.class);
		EditText name = (EditText) nick.findViewById(R.id.name_et);
		// An empty nickname is refused with a toast before anything is sent.
		name.setText("");
		nick.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入昵称", ChatTestSupport.toast());
		name.setText("三年级二班的林晓雯老师");
		// The field keeps only 10 characters, so the 11-character input loses its last character.
		assertEquals("三年级二班的林晓雯老", name.getText().toString());
		name.setText("林老师");
		nick.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, nick::isFinishing);
		// Hands the nickname screen's result back to the settings screen, which then shows the new
		// nickname. The server keeps nicknames keyed group/account.
		ChatTestSupport.returnResult(settings, nick);
		assertEquals("林老师", ((android.widget.TextView) settings.findViewById(R.id.nickname)).getText().toString());
		assertEquals("林老师", ChatApi.state().nicknames.get("6001/10001"));

		// For the owner this button dissolves the group: after confirming, the group disappears
		// from the server Store and from the local conversation table.
		settings.findViewById(R.id.bt_exit).performClick(); // 解散该群
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(app, settings::isFinishing);
		assertEquals(null, Store.get().group("6001"));
		assertTrue(ChatTestSupport.column(new MessageMainpageTable(app), "MESSAGE_ID", "MESSAGE_ID = '6001'").isEmpty());
		// Passing the settings result back also closes the chat of the dissolved group.
		ChatTestSupport.returnResult(chat, settings);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void memberQuitsTheGroup() throws Exception {
		// Logs in as member 10002, who does not own group 6001, so the same button reads "退出"
		// (quit) instead of dissolving.
		MainActivity main = TestSupport.login(app, "13800000002", "zhou123456", MainActivity.class);
		GroupChatActivity chat = ChatTestSupport.groupChat(app, main, "6001");
		chat.bt_right.performClick();
		QunChatSettingActivity settings = TestSupport.waitForActivity(app, QunChatSettingActivity.class);
		assertEquals("退出", ((Button) settings.findViewById(R.id.bt_exit)).getText().toString());
		settings.findViewById(R.id.bt_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(app, settings::isFinishing);
		// Quitting removes only 10002 from the server's member list and leaves the others in their
		// order.
		assertEquals("[10001, 10005]", Store.get().group("6001").memberIds.toString());
		ChatTestSupport.returnResult(chat, settings);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void managerTakesAMembersRightToSpeak() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		GroupChatActivity chat = ChatTestSupport.fromConversationList(app, main, "三年级(2)班", GroupChatActivity.class);
		chat.bt_right.performClick();
		QunChatSettingActivity settings = TestSupport.waitForActivity(app, QunChatSettingActivity.class);
		settings.findViewById(R.id.rl_onGroupManger).performClick();
		QunSetMemberMangerActivity rights = TestSupport.waitForActivity(app, QunSetMemberMangerActivity.class);
		ListView list = (ListView) rights.findViewById(R.id.memberList);
		int wang = ChatTestSupport.rowWith(app, list, "王丽");
		int zhou = ChatTestSupport.rowWith(app, list, "周海涛");
		// getView with a null convertView builds a fresh row from the adapter's current data, so
		// the button text read here reflects the state at that moment.
		Button forbid = (Button) list.getAdapter().getView(wang, null, list).findViewById(R.id.btn_commit);
		assertEquals("禁言", forbid.getText().toString());
		forbid.performClick();
		// A second row toggled before the first reply comes: each reply flips its own row.
		list.getAdapter().getView(zhou, null, list).findViewById(R.id.btn_commit).performClick();
		// Forbidden entries are keyed group/account; both members of group 8101 must be muted on
		// the server.
		TestSupport.waitFor(app, () -> ChatApi.state().forbidden.contains("8101/10005")
				&& ChatApi.state().forbidden.contains("8101/10002"));
		// Rows are rebuilt again, so the check only passes once each row's own reply has turned
		// its button to "取消".
		TestSupport.waitFor(app, () -> ((Button) list.getAdapter().getView(wang, null, list).findViewById(R.id.btn_commit))
				.getText().toString().equals("取消")
				&& ((Button) list.getAdapter().getView(zhou, null, list).findViewById(R.id.btn_commit))
				.getText().toString().equals("取消"));
	}

	@Test
	public void messageRefusedWhileForbiddenIsResentLater() throws Exception {
		// Member 10005 is muted before logging in, so the first send to group 8101 is refused.
		ChatApi.state().forbidden.add("8101/10005");
		MainActivity main = TestSupport.login(app, "13800000004", "wang123456", MainActivity.class);
		GroupChatActivity chat = ChatTestSupport.fromConversationList(app, main, "三年级(2)班", GroupChatActivity.class);
		chat.mEetTextDitorEditer.setText("老师好");
		chat.mBtnTextDitorSend.performClick();
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new QunChatMessageTable(app), "SENDSTATE",
				"CONTENT = '老师好'").contains("0"));
		// A refused message leaves SENDSTATE at "0" and shows the bubble's status marker, and the
		// server stores nothing.
		assertEquals(View.VISIBLE, ChatTestSupport.bubble(chat, "老师好").findViewById(R.id.message_htv_status).getVisibility());
		assertTrue(ChatTestSupport.serverMessages().isEmpty());

		ChatApi.state().forbidden.clear();
		// The mute is lifted, then the bubble's "重发" (resend) menu entry sends the same row again.
		ChatTestSupport.bubbleMenu(app, chat, "老师好", "重发");
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new QunChatMessageTable(app), "SENDSTATE",
				"CONTENT = '老师好'").contains("1"));
		// Exactly one server record, sent by 10005 to group 8101, and the status marker is hidden
		// again once SENDSTATE is "1".
		assertEquals("[10005>8101:1:老师好]", ChatTestSupport.serverMessages().toString());
		assertEquals(View.GONE, ChatTestSupport.bubble(chat, "老师好").findViewById(R.id.message_htv_status).getVisibility());
	}
}
