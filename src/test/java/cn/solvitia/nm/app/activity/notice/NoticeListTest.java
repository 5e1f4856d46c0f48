package cn.solvitia.nm.app.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.notice.send.ShowNoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The notice lists, from the app's start: the teacher's sent list, the received lists. */
@RunWith(AppTestRunner.class)
public class NoticeListTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void sentListLoadsOlderPagesAndPullsNewerOnes() throws Exception {
		for (int i = 1; i <= 12; i++) {
			NoticeTestSupport.sendAs("10001", 2, "第" + i + "号通知", "8101");
		}
		MainActivity main = TestSupport.login(app, NoticeTestSupport.TEACHER, NoticeTestSupport.TEACHER_PWD, MainActivity.class);
		ListView conversations = (ListView) main.findViewById(R.id.messageList);
		conversations.performItemClick(null, NoticeTestSupport.rowWith(app, conversations, "公告助手"), 0);
		ShowNoticeActivity sent = TestSupport.waitForActivity(app, ShowNoticeActivity.class);
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(sent.lv_notice) == 10);
		assertTrue(NoticeTestSupport.rowText(sent.lv_notice, 0).contains("第12号通知"));
		NoticeTestSupport.loadMore(sent.lv_notice);
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(sent.lv_notice) == 12);
		assertTrue(NoticeTestSupport.rowText(sent.lv_notice, 11).contains("第1号通知"));
		NoticeTestSupport.loadMore(sent.lv_notice);
		TestSupport.waitFor(app, () -> TestSupport.screenText(sent).contains("没有更早的消息了"));
		NoticeTestSupport.sendAs("10001", 2, "第13号通知", "8101");
		NoticeTestSupport.pullDown(sent.lv_notice);
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(sent.lv_notice) == 13);
		assertTrue(NoticeTestSupport.rowText(sent.lv_notice, 0).contains("第13号通知"));
		TestSupport.waitFor(app, () -> NoticeTestSupport.count(app, "SendNotice_Table") == 13);
	}
}
