/*
 * Follows a parent's leave-message from login to the server: the "更多" grid leads to the teacher
 * picker, the teacher is ticked in the expanded class group, and the right button opens the
 * compose screen. The screen is titled "发留言"; sending shows a success alert. The test then checks
 * what the stub server recorded and that the app lands on the parent's received-notice list.
 */
package cn.solvitia.nm.app.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNotice_JiaZhangActivity;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.NoticeApi;
import stubserver.Store;

/** A parent's leave-message to a teacher, from the app's start as the seeded parent. */
@RunWith(AppTestRunner.class)
public class LeaveMessageTest {
	private YBTApplication app;

	@Before
	public void start() {
		// Starts the stub server and resets its store, so every test begins from the same seeded
		// users and no notices.
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void parentLeavesAMessageForTheTeacher() throws Exception {
		MainActivity main = TestSupport.login(app, NoticeTestSupport.PARENT, NoticeTestSupport.PARENT_PWD, MainActivity.class);
		// tapMoreMenu opens the action bar's first item and retries until the grid holds an item
		// whose menu_id is 13, then taps that position.
		NoticeTestSupport.tapMoreMenu(app, main, 13);
		PhoneBookViewerActivity teachers = TestSupport.waitForActivity(app, PhoneBookViewerActivity.class);
		// The class groups appear only once the picker's data has loaded, so the test polls for a
		// TextView whose text is exactly the group name.
		TestSupport.waitFor(app, () -> NoticeTestSupport.find(teachers.getWindow().getDecorView(), "三年级(2)班") != null);
		NoticeTestSupport.expand(teachers, "三年级(2)班");
		TestSupport.runHost(app);
		// tick climbs from the teacher's TextView to the nearest ancestor holding a CheckBox and
		// clicks that box.
		NoticeTestSupport.tick(teachers, "林晓雯老师");
		teachers.findViewById(R.id.btn_right).performClick();
		SendNoticeActivity send = TestSupport.waitForActivity(app, SendNoticeActivity.class);
		assertEquals("发留言", ((TextView) send.findViewById(R.id.tv_title)).getText().toString());
		((EditText) send.findViewById(R.id.et_message)).setText("林老师您好，小宇今天请假一天。");
		send.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, () -> NoticeTestSupport.alert().equals("留言发送成功"));
		NoticeApi.Notice n = NoticeApi.notices().get(0);
		// Type 1 is the leave-message kind, as opposed to type 2 for a notice.
		assertEquals(1, n.type);
		assertEquals("[10001]", n.to.toString());
		assertTrue(n.xml, n.xml.contains("<FromUserName>家长</FromUserName><CreateTime>")
				&& n.xml.contains("<SendPersonType>2</SendPersonType>"));
		// Advancing the main looper runs the delayed step after the note, which is what moves the
		// app to the received-notice list.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the success note shows for 2 s
		TestSupport.waitForActivity(app, ShowReceiveNotice_JiaZhangActivity.class);
	}
}
