/*
 * Exercises the group-chat list and the PhoneBookViewerActivity picker in three modes: creating a
 * group and adding to it, picking one person to forward a message to, and a parent picking
 * teachers for a message. Results are read from four places: the Store's groups, the local
 * MESSAGE_MAIN_PAGE table, the push queue of a second registered phone, and the intents the picker
 * starts. dataj returns the account id in an activity's dataj extra, which the chat screens carry
 * as their target.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.activity.qunchat.QunChatSettingActivity;
import cn.solvitia.nm.app.activity.qunchat.SettingGridViewAdp;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.Store;

/** The group-chat list and the contact picker in each status its starters use. */
@RunWith(AppTestRunner.class)
public class PickerTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	private static String dataj(android.app.Activity a) {
		// A missing extra gives a NullPointerException here, and an extra of another type gives a
		// ClassCastException.
		return ((PhoneBookItemBean) a.getIntent().getSerializableExtra("dataj")).getAccountId();
	}

	@Test
	public void groupListOpensAGroupAndThePickerMakesANewOneAndAddsToIt() throws Exception {
		// The second phone is registered for 10002 before login, so its queue exists to receive
		// the groupAddMember push checked later.
		PbTestSupport.otherPhone("zhou-phone", "10002");
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		PhoneBookFragment tab = PbTestSupport.phoneBookTab(app, main);
		// The 群聊 row is found by name and clicked by its flat position, which opens the group
		// list.
		tab.listview.performItemClick(null, tab.listview.getFlatListPosition(
				ExpandableListView.getPackedPositionForGroup(PbTestSupport.group(tab.listview, "群聊"))), 0);
		QunListActivity quns = TestSupport.waitForActivity(app, QunListActivity.class);
		ListView list = quns.findViewById(R.id.lv_qunlist);
		// The seed holds one group, and the list fills once its request returns.
		TestSupport.waitFor(app, () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("6001", dataj(TestSupport.waitForActivity(app, GroupChatActivity.class)));

		quns.findViewById(R.id.btn_right).performClick();
		PhoneBookViewerActivity picker = TestSupport.waitForActivity(app, PhoneBookViewerActivity.class);
		TestSupport.waitFor(app, () -> picker.elvAdp != null);
		// Pressing the right button with nothing ticked shows 请选择人员 and leaves the picker open.
		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(TestSupport.screenText(picker).contains("请选择人员"));
		PbTestSupport.pick(picker, "10002", "10005");
		// After two ticks the button's text counts them.
		assertEquals("确定(2)", ((android.widget.TextView) picker.findViewById(R.id.btn_right)).getText().toString());
		picker.findViewById(R.id.btn_right).performClick();
		GroupChatActivity chat = TestSupport.waitForActivity(app, GroupChatActivity.class);
		Store.Group g = Store.get().group(dataj(chat));
		assertEquals("王丽、周海涛", g.name);
		// The creator comes first. The picks follow as 10005 then 10002, unlike the order passed
		// to pick, which ticks rows in tree order.
		assertEquals(Arrays.asList("10001", "10005", "10002"), g.memberIds);
		// The local conversation row for the new group, type '3', counts three members.
		assertEquals(Arrays.asList("3"), PbTestSupport.column(main,
				"select MEMBERCOUNT from MESSAGE_MAIN_PAGE where MESSAGE_ID=? and MESSAGE_TYPE='3'", g.id));
		String push = PbTestSupport.queued("zhou-phone");
		assertTrue(push, push.contains("\"command\":\"groupAddMember\"") && push.contains("\"groupId\":\"" + g.id + "\""));

		chat.findViewById(R.id.btn_right).performClick();
		QunChatSettingActivity settings = TestSupport.waitForActivity(app, QunChatSettingActivity.class);
		int add = -1;
		// The add cell is found by its addFlag account id. The loop keeps the last match, and add
		// stays -1 if there is none.
		for (int i = 0; i < settings.member_datas.memberDatas.size(); i++) {
			add = SettingGridViewAdp.addFlag.equals(settings.member_datas.memberDatas.get(i).accountId) ? i : add;
		}
		settings.gd_members.performItemClick(null, add, 0);
		PhoneBookViewerActivity adder = TestSupport.waitForActivity(app, PhoneBookViewerActivity.class);
		TestSupport.waitFor(app, () -> adder.elvAdp != null);
		adder.findViewById(R.id.btn_right).performClick();
		assertTrue(TestSupport.screenText(adder).contains("请选择新加人员"));
		PbTestSupport.pick(adder, "10003");
		adder.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, adder::isFinishing);
		// g is not looked up again, so this assertion relies on the Store updating the same Group
		// object.
		assertEquals(Arrays.asList("10001", "10005", "10002", "10003"), g.memberIds);
		assertEquals(Arrays.asList("4"), PbTestSupport.column(main,
				"select MEMBERCOUNT from MESSAGE_MAIN_PAGE where MESSAGE_ID=?", g.id));
	}

	@Test
	public void forwardToANewChatPicksOnePerson() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		ChatMessageBean msg = new ChatMessageBean();
		msg.setContent("明天春游");
		msg.setContentType(ChatMessageBean.CONTENT_TYPE.TEXT);
		// The forward screen starts directly with a text message as dataj; rl_addnewchat opens the
		// picker for a new chat.
		Robolectric.buildActivity(TransmitOrginalChatListActivity.class,
				new Intent(app, TransmitOrginalChatListActivity.class).putExtra("dataj", msg)).setup().get()
				.findViewById(R.id.rl_addnewchat).performClick();
		PhoneBookViewerActivity forward = TestSupport.waitForActivity(app, PhoneBookViewerActivity.class);
		TestSupport.waitFor(app, () -> forward.elvAdp != null);
		// One tick and the right button open a one-to-one chat that carries the message as
		// transmitdata.
		PbTestSupport.pick(forward, "10003");
		forward.findViewById(R.id.btn_right).performClick();
		ChatActivity chat = TestSupport.waitForActivity(app, ChatActivity.class);
		assertEquals("10003", dataj(chat));
		assertEquals("明天春游", ((ChatMessageBean) chat.getIntent().getSerializableExtra("transmitdata")).getContent());
		// A local conversation row of type '4' is written under the picked account id and name.
		assertEquals(Arrays.asList("陈静"), PbTestSupport.column(main,
				"select MESSAGE_NAME from MESSAGE_MAIN_PAGE where MESSAGE_ID='10003' and MESSAGE_TYPE='4'"));
	}

	@Test
	public void parentPicksTeachersToLeaveAMessage() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000002", "zhou123456", MainActivity.class);
		// Menu item 13 opens the parent's picker with one group of two members.
		PbTestSupport.menu(app, main, 13);
		PhoneBookViewerActivity picker = TestSupport.waitForActivity(app, PhoneBookViewerActivity.class);
		TestSupport.waitFor(app, () -> picker.elvAdp != null);
		assertEquals(1, picker.tmpPhoneBook.size());
		assertEquals(2, picker.tmpPhoneBook.get(0).getMember_count());
		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(TestSupport.screenText(picker).contains("请选择新加人员"));
		PbTestSupport.pick(picker, "10001");
		picker.findViewById(R.id.btn_right).performClick();
		// The picker itself starts the notice screen; getNextStartedActivity reads that intent
		// without running the activity.
		Intent notice = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(SendNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("5", notice.getStringExtra("Status"));
		// Unchecked cast of the serialized list; its first group holds the choice, with selectFlag
		// 2 and only the picked teacher.
		PhoneBookGroupBean to = ((ArrayList<PhoneBookGroupBean>) notice.getSerializableExtra("data")).get(0);
		assertEquals(2, to.selectFlag);
		assertEquals("10001", to.getMemberItem(0).getAccountId());
		assertEquals(1, to.getMember_count());
	}
}
