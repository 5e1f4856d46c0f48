package cn.solvitia.nm.app.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.CompoundButton;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.fragment.me.MeTestSupport;
import cn.solvitia.nm.app.login.CoreSupport;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.Store;

/** Settings (设置) from the 我 tab. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	private SettingsActivity settings(String mobile, String password) throws Exception {
		MainActivity main = MeTestSupport.meTab(app, mobile, password);
		return MeTestSupport.open(app, main, R.id.shezhi, SettingsActivity.class);
	}

	@Test
	public void turningRemindersOffSilencesPushedMessages() throws Exception {
		NewMessageNoticeSettingsActivity set = MeTestSupport.open(app, settings("13800000001", "lin123456"),
				R.id.newmessagenotice, NewMessageNoticeSettingsActivity.class);
		((CompoundButton) set.findViewById(R.id.swbtn_newmessage_night)).setChecked(true); // no quiet night hours
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("device.launcher", "device.launcher.Home");
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(other)); // the app is in the background
		ShadowNotificationManager bar = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		TestSupport.waitFor(app, () -> MeTestSupport.hasClient(app, "10001"));
		MeTestSupport.chat("10002", "10001", "在吗");
		TestSupport.waitFor(app, () -> bar.size() == 1);
		assertEquals("周海涛:在吗", bar.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		((CompoundButton) set.findViewById(R.id.swbtn_newmessage)).setChecked(true);
		assertTrue(set.findViewById(R.id.voice_rl).getVisibility() != android.view.View.VISIBLE);
		MeTestSupport.chat("10002", "10001", "还在吗");
		TestSupport.waitFor(app, () -> CoreSupport.rows(app, "select * from CHAT_MESSAGE_PAGE where CONTENT = '还在吗'") == 1);
		TestSupport.runHost(app);
		assertEquals(0, bar.size());
	}
}
