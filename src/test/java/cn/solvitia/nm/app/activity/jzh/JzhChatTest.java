/*
 * Robolectric tests for the chat of a meeting that is in progress, one from the managing teacher's
 * side and one from a member parent's side. Other participants are simulated by JzhApi.act calls,
 * made as an account against a named API. The tests then wait for the app to react: bubbles in the
 * meeting screen, SEND_STATE in the local JZH_MESSAGE_PAGE table, and the stub server's meeting
 * state. Both tests end the meeting and check that the finished screen and the locally stored
 * status of meeting 112 follow.
 */
package cn.solvitia.nm.app.activity.jzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.constans.Constansss;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.ChatApi;
import stubserver.JzhApi;
import stubserver.Store;

/** The meeting in progress (seeded meeting 112): its chat for the manager and a member, its end. */
@RunWith(AppTestRunner.class)
public class JzhChatTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Messages stored by the stub server for the meeting at index 11 of its list, which these
	 * tests treat as the meeting under test.
	 */
	private static List<JzhApi.Msg> messages() {
		return JzhApi.state().meetings.get(11).messages;
	}

	@Test
	public void managerChatsWithAParentRepliesKeepsAndEnds() throws Exception {
		JzhListActivity list = JzhTestSupport.openList(app, JzhTestSupport.TEACHER, JzhTestSupport.TEACHER_PWD);
		JzhTestSupport.openRow(list, "三年级(2)班线上家长会");
		final JzhDetailInProgressingActivity chat = TestSupport.waitForActivity(app, JzhDetailInProgressingActivity.class);
		// Waits for the seeded history to load before checking the title count, which is 1 here
		// and 2 in the member test once 10002 has signed in.
		JzhTestSupport.await(app, () -> JzhTestSupport.bubble(chat, "老师好！") != null);
		assertNotNull(JzhTestSupport.bubble(chat, "欢迎各位家长参加本次家长会。"));
		assertTrue(JzhTestSupport.shows(chat, "家长会(1)"));

		JzhTestSupport.say(chat, "请先签到");
		// A SEND_STATE of "1" marks the local row as delivered, and the server then holds it as
		// the third message, at index 2.
		JzhTestSupport.await(app, () -> MainScreen.rows(app, "select SEND_STATE from JZH_MESSAGE_PAGE where MSG_CONTENT = '请先签到'")
				.equals(java.util.Arrays.asList("1")));
		assertEquals("请先签到", messages().get(2).content);

		// Member 10002 signs in and then sends a group text in mode "2"; the app must show both
		// that text and the sign-in notice.
		JzhApi.act("10002", Constansss.API_UPDATEJZHMEETINGMEMBERSTATUS, "meetingId", "112");
		JzhApi.act("10002", Constansss.API_JZHSENDMESSAGE, "meetingId", "112", "msgContent", "几点结束？", "msgType", "1",
				"mode", "2");
		JzhTestSupport.await(app, () -> JzhTestSupport.bubble(chat, "几点结束？") != null
				&& JzhTestSupport.bubble(chat, "周海涛已签到") != null);

		JzhTestSupport.onBubble(chat, "几点结束？", "回复");
		JzhTestSupport.say(chat, "八点");
		// Five server messages means the reply landed at index 4, after the two earlier texts at
		// indexes 2 and 3.
		JzhTestSupport.await(app, () -> messages().size() == 5);
		JzhApi.Msg reply = messages().get(4);
		// A reply gets the "[回复]" prefix and the asker's name, is sent in mode "1" rather than
		// "2", and is addressed to 10002.
		assertEquals("[回复]周海涛：八点", reply.content);
		assertEquals("1", reply.mode);
		assertEquals("10002", reply.toId);

		JzhTestSupport.onBubble(chat, "几点结束？", "收藏");
		// Keeping a bubble stores a favourite that records the text and the account it came from.
		JzhTestSupport.await(app, () -> ChatApi.state().favourites.size() == 1);
		assertEquals("几点结束？", ChatApi.state().favourites.get(0).msgContent);
		assertEquals("10002", ChatApi.state().favourites.get(0).msgSrcAccountId);

		chat.findViewById(R.id.ibtn_end_meeting).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JzhListActivity back = JzhTestSupport.waitForList(app);
		// Ending the meeting sets status 2 both on the server and in the app's local meeting
		// record.
		assertEquals(2, JzhApi.state().meetings.get(11).status);
		assertEquals(2, JzhChatUtil.getMeetingStausById(app, "112"));

		JzhTestSupport.openRow(back, "三年级(2)班线上家长会");
		JzhDetailFinishedActivity ended = TestSupport.waitForActivity(app, JzhDetailFinishedActivity.class);
		assertNotNull(JzhTestSupport.bubble(ended, "[回复]周海涛：八点"));
		// The finished screen still shows the chat history but hides the text input.
		assertEquals(View.GONE, ended.findViewById(R.id.chat_textditor_eet_editer).getVisibility());
	}

	/**
	 * Builds the memberList JSON that MODIFYJZHMEMBER takes, listing one member with the same id
	 * as account and person and person type "2".
	 */
	private static String member(String accountId) {
		return "[{\"memberAccountId\":\"" + accountId + "\",\"memberPersonId\":\"" + accountId
				+ "\",\"memberPersonType\":\"2\"}]";
	}

	@Test
	public void memberHearsByPushIsRemovedResendsAndSeesTheEnd() throws Exception {
		final MainActivity main = MainScreen.login(app, JzhTestSupport.PARENT, JzhTestSupport.PARENT_PWD);
		// The manager's message is pushed to the logged-in parent and creates the "家长会"
		// conversation row that the test then opens.
		JzhApi.act("10001", Constansss.API_JZHSENDMESSAGE, "meetingId", "112", "msgContent", "今晚八点开始", "msgType", "1",
				"mode", "2");
		JzhTestSupport.await(app, () -> MainScreen.conversation(main, "家长会") != null);
		ListView conversations = (ListView) main.findViewById(R.id.messageList);
		View row = MainScreen.conversation(main, "家长会");
		conversations.performItemClick(row, conversations.getPositionForView(row), 0);
		JzhTestSupport.openRow(JzhTestSupport.waitForList(app), "三年级(2)班线上家长会");
		final JzhDetailInProgressingActivity chat = TestSupport.waitForActivity(app, JzhDetailInProgressingActivity.class);
		JzhTestSupport.await(app, () -> JzhTestSupport.bubble(chat, "今晚八点开始") != null && JzhTestSupport.shows(chat, "家长会(2)"));
		// Entering the meeting signs member 10002 in on the server, which brings the title count
		// to 2.
		assertTrue(JzhApi.state().meetings.get(11).member("10002").signedIn);

		chat.findViewById(R.id.ibtn_only_show_teacher).performClick();
		JzhTestSupport.await(app, () -> JzhTestSupport.bubble(chat, "老师好！") == null);
		assertNotNull(JzhTestSupport.bubble(chat, "今晚八点开始"));
		JzhTestSupport.say(chat, "我是家长");
		ListAdapter shown = chat.mClvList.getAdapter(); // looked at before the server answers and the chat reloads
		assertTrue(TestSupport.screenText(shown.getView(shown.getCount() - 1, null, chat.mClvList)).contains("我是家长"));
		// The sent text must also reach the end of the server's message list, whatever the filter
		// showed locally.
		JzhTestSupport.await(app, () -> "我是家长".equals(messages().get(messages().size() - 1).content));
		chat.findViewById(R.id.ibtn_only_show_teacher).performClick();

		// operType "2" removes 10002 from the meeting; after that the app shows the removal notice
		// and a send stays at SEND_STATE "0".
		JzhApi.act("10001", Constansss.API_MODIFYJZHMEMBER, "meetingId", "112", "memberList", member("10002"), "operType", "2");
		JzhTestSupport.await(app, () -> JzhTestSupport.bubble(chat, "您已经被管理员从本次会议中删除") != null);
		JzhTestSupport.say(chat, "还在吗");
		JzhTestSupport.await(app, () -> MainScreen.rows(app, "select SEND_STATE from JZH_MESSAGE_PAGE where MSG_CONTENT = '还在吗'")
				.equals(Arrays.asList("0")));

		// operType "1" adds the member back, so resending the failed row now succeeds and reaches
		// the server.
		JzhApi.act("10001", Constansss.API_MODIFYJZHMEMBER, "meetingId", "112", "memberList", member("10002"), "operType", "1");
		JzhTestSupport.onBubble(chat, "还在吗", "重发");
		JzhTestSupport.await(app, () -> MainScreen.rows(app, "select SEND_STATE from JZH_MESSAGE_PAGE where MSG_CONTENT = '还在吗'")
				.equals(Arrays.asList("1")));
		assertEquals("还在吗", messages().get(messages().size() - 1).content);
		// Meeting messages go to the JZH stub only, never into the general chat Store.
		assertTrue(Store.get().messages.isEmpty());

		// The manager ending the meeting moves the member's open chat to the finished screen on
		// its own.
		JzhApi.act("10001", Constansss.API_MODIFYJZHMEETINGSTATUS, "meetingId", "112", "meetingStatus", "2");
		TestSupport.waitForActivity(app, JzhDetailFinishedActivity.class);
		assertEquals(2, JzhChatUtil.getMeetingStausById(app, "112"));
	}
}
