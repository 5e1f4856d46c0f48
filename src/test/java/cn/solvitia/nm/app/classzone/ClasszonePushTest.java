/*
 * Drives class-zone pushes end to end against the stub server: one account changes the zone
 * through ZoneApi, and the test waits for another logged-in app to react. Each test resets the
 * Store and waits until the receiving app's push client has registered. It then changes server
 * state under the Store lock and polls the app's database, notifications and screens for the
 * result.
 */
package cn.solvitia.nm.app.classzone;

import static cn.solvitia.nm.app.classzone.ZoneTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.classzone.db.Classzone_MsgMessage_Table;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import stubserver.Store;
import stubserver.ZoneApi;

/** Class-zone pushes (pushType 11): one member's change reaches the others' apps. */
@RunWith(AppTestRunner.class)
public class ClasszonePushTest {
	/**
	 * Content of the zone's seeded post; openZone waits for it to appear before treating the feed
	 * as loaded.
	 */
	private static final String WELCOME = "欢迎来到三年级(2)班的班级空间！";
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls until the Store's client map holds the account id, so that a server change made
	 * afterwards is pushed and not missed. It takes the same lock as the Store accesses in these
	 * tests.
	 */
	private void waitForPushClient(String accountId) throws Exception {
		TestSupport.waitFor(app, () -> {
			synchronized (Store.class) {
				return Store.get().clients.containsValue(accountId);
			}
		});
	}

	@Test
	public void theTeachersPostReachesTheParentAsDotNotificationAndFeed() throws Exception {
		MainActivity main = TestSupport.login(app, PARENT, PARENT_PWD, MainActivity.class);
		waitForPushClient("10002");
		String photo;
		// Registers a file in the Store first, so the teacher's post can refer to it by the new
		// id.
		synchronized (Store.class) {
			Store.FileItem f = new Store.FileItem();
			f.id = Store.get().newId();
			f.name = "trip.png";
			f.data = "trip".getBytes();
			Store.get().files.put(f.id, f);
			photo = f.id;
		}
		post("10001", "明天春游，请带好水杯", List.of(photo), 0);
		// A remind count of exactly 1 shows the push arrived and was counted once; the stored row
		// and the notification are checked only after that.
		TestSupport.waitFor(app, () -> ClasszoneDbUtil.getPushRemindCnt(app) == 1);
		Classzone_MsgMessage_Table stored = new Classzone_MsgMessage_Table(app);
		assertTrue(stored.QueryBy(Classzone_MsgMessage_Table.CONTENT, "明天春游，请带好水杯").moveToFirst());
		stored.closeDb();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent must target ClasszoneActivity, and it is reused below to open the feed
		// the way a tap on the notification would.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(ClasszoneActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		showDiscover(app, main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_classzone_newthings_logo).getVisibility());
		ClasszoneActivity zone = Robolectric.buildActivity(ClasszoneActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		waitForText(app, zone, "明天春游，请带好水杯");
		// Opening the feed through the notification brings the remind count back to 0.
		assertEquals(0, ClasszoneDbUtil.getPushRemindCnt(app));
	}

	@Test
	public void theParentsLikeAndCommentShowOnTheTeachersOpenFeed() throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		waitForPushClient("10001");
		// The like and reply are made as the parent's identity while the teacher's feed is open,
		// so the live screen must update from the push.
		synchronized (Store.class) {
			ZoneApi.Msg m = classZone().msgs.get(0);
			ZoneApi.like(classZone(), m, Store.get().identity("10002"));
			ZoneApi.reply(classZone(), m, Store.get().identity("10002"), 0, "收到，谢谢");
		}
		waitForText(app, zone, "周海涛 : 收到，谢谢");
		waitForText(app, zone, "王丽 周海涛");
		// Index 1 is the new reply, after the seeded comment at index 0 of post 501.
		assertEquals("收到，谢谢", ClasszoneDbUtil.getClasszoneMsgCommentarys(app, 501).get(1).content);
		assertEquals(0, ClasszoneDbUtil.getPushRemindCnt(app)); // seen on the open feed
	}
}
