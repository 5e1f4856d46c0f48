/*
 * Checks two requests the app makes on its own against the stub server's Store. The update check
 * offers a notification only when the server lists a newer version, and an uncaught exception is
 * reported with the user's mobile and the app's version. Each test starts the server and resets
 * the Store, so changes from an earlier test do not carry over.
 */
package cn.solvitia.nm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.update.AppUpgradeService;
import cn.solvitia.nm.app.update.SoftUpdateCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import stubserver.Store;

/** What the app sends on its own: the version check of each start (SoftUpdateCheck) and crash reports. */
@RunWith(AppTestRunner.class)
public class ServicesTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void onlyANewerVersionIsOffered() throws Exception {
		ShadowNotificationManager notifications = Shadows.shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Built directly and started once with startId 1, to check against the version the server
		// lists at first.
		SoftUpdateCheck check = Robolectric.buildService(SoftUpdateCheck.class).create().startCommand(0, 1).get();
		// The check stops itself when done, so the notification count is read only after it has
		// finished.
		TestSupport.waitFor(app, () -> Shadows.shadowOf(check).isStoppedBySelf());
		assertEquals(0, notifications.size()); // the installed version is the server's newest
		// The server's data is changed under the Store.class lock, which the crash-log wait below
		// also takes.
		synchronized (Store.class) {
			Store.get().version.versionCode = 2;
			Store.get().version.versionName = "1.1";
		}
		// Starting the app runs the check again, now against versionCode 2.
		TestSupport.startLauncher(app);
		TestSupport.waitFor(app, () -> notifications.size() == 1);
		Notification n = notifications.getNotification(SoftUpdateCheck.NOTIFY_ID);
		assertEquals("有新版本 1.1", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		Intent download = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AppUpgradeService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://img1.portal.example/app/nmapp.apk", download.getStringExtra("downloadUrl"));
	}

	@Test
	public void aCrashIsReportedToTheLogHost() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		// Thrown on a thread of its own so the test thread survives; the report is expected to
		// carry the logged-in mobile.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("崩溃了");
		});
		t.start();
		t.join();
		TestSupport.waitFor(app, () -> {
			synchronized (Store.class) {
				return !Store.get().crashLogs.isEmpty();
			}
		});
		Map<String, String> report = Store.get().crashLogs.get(0);
		assertEquals("13800000001", report.get("mobile"));
		assertEquals("1", report.get("versionCode"));
		assertTrue(report.get("errorLog").startsWith("java.lang.IllegalStateException: 崩溃了"));
	}
}
