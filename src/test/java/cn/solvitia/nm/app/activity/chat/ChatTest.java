package cn.solvitia.nm.app.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.db.ChatMessageTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** One-to-one chat from the app's start, against the server replacement. */
@RunWith(AppTestRunner.class)
public class ChatTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void receivedMessageOpensFromTheConversationListAndIsAnswered() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		TestSupport.waitFor(app, () -> ChatTestSupport.hasClient("10001"));
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "1", "msgContent", "林老师好");
		TestSupport.waitFor(app, () -> ChatTestSupport.unread(app, "10002", "4") == 1);
		ListView list = (ListView) main.findViewById(R.id.messageList);
		int row = ChatTestSupport.rowWith(app, list, "林老师好");
		assertTrue(TestSupport.screenText(list.getAdapter().getView(row, null, list)).contains("周海涛"));
		list.performItemClick(null, row, 0);
		ChatActivity chat = TestSupport.waitForActivity(app, ChatActivity.class);
		assertTrue(TestSupport.screenText(chat).contains("林老师好"));
		assertEquals(0, ChatTestSupport.unread(app, "10002", "4"));

		chat.mEetTextDitorEditer.setText("周先生好");
		chat.mBtnTextDitorSend.performClick();
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new ChatMessageTable(app), "SENDSTATE",
				"CONTENT = '周先生好'").contains("1"));
		assertTrue(ChatTestSupport.serverMessages().contains("10001>10002:1:周先生好"));
		assertTrue(TestSupport.screenText(chat).contains("周先生好"));

		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "1", "msgContent", "收到");
		TestSupport.waitFor(app, () -> TestSupport.screenText(chat).contains("收到"));
	}
}
