package cn.solvitia.nm.app.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.qunchat.QunChatSettingActivity;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.QunChatMessageTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** Group chat and its settings from the app's start, against the server replacement. */
@RunWith(AppTestRunner.class)
public class GroupChatTest {
	private YBTApplication app;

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
		GroupChatActivity chat = ChatTestSupport.groupChat(app, main, "6001");
		chat.mEetTextDitorEditer.setText("明天春游");
		chat.mBtnTextDitorSend.performClick();
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new QunChatMessageTable(app), "SENDSTATE",
				"CONTENT = '明天春游' and MESSAGE_ID = '6001'").contains("1"));
		assertTrue(ChatTestSupport.serverMessages().contains("10001>6001:1:明天春游"));
		String push = ChatTestSupport.queued("zhou-phone").get(0);
		assertTrue(push, push.contains("\"pushType\":\"3\"") && push.contains("\"groupId\":\"6001\"")
				&& push.contains("\"fromUname\":\"林晓雯\""));

		TestSupport.waitFor(app, () -> ChatTestSupport.hasClient(app, "10001"));
		ChatTestSupport.sendAs("10005", true, "groupId", "6001", "msgType", "1", "msgContent", "好的");
		TestSupport.waitFor(app, () -> TestSupport.screenText(chat).contains("好的"));
		assertTrue(TestSupport.screenText(chat).contains("王丽"));
		assertEquals("[10005]", ChatTestSupport.column(new QunChatMessageTable(app), "GROUPMEMBER_ID",
				"CONTENT = '好的'").toString());
	}

	@Test
	public void renamingTheGroupReachesTheServer() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		GroupChatActivity chat = ChatTestSupport.groupChat(app, main, "6001");
		chat.bt_right.performClick();
		QunChatSettingActivity settings = TestSupport.waitForActivity(app, QunChatSettingActivity.class);
		assertEquals(3 + 2, ((GridView) settings.findViewById(R.id.gd_members)).getAdapter().getCount());

		settings.findViewById(R.id.changeNamely).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText("三年级二班家长会筹备");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(app, () -> "三年级二班家长会筹备".equals(Store.get().group("6001").name));
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new MessageMainpageTable(app), "MESSAGE_NAME",
				"MESSAGE_ID = '6001'").contains("三年级二班家长会筹备"));
	}
}
