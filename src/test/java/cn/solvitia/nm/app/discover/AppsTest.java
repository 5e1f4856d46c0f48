/*
 * Checks the app list and the activity centre reached from the discover tab, with the parent
 * logged in before each test. Each test opens an entry by its visible title. It then checks the
 * URL a web screen loaded, the next started intent, or a downloaded file and its notification.
 * Tokens and sessions are compared with the Store's records.
 */
package cn.solvitia.nm.app.discover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.fragment.parentschild.AppHtmlViewActivity;
import cn.solvitia.nm.app.fragment.parentschild.AppIntroduceWebView;
import cn.solvitia.nm.app.fragment.parentschild.AppListActivity;
import cn.solvitia.nm.app.fragment.parentschild.GllgswAppIntroduce;
import cn.solvitia.nm.app.fragment.parentschild.HeListActivity;
import cn.solvitia.nm.app.fragment.parentschild.HelViewActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.util.CommonUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.DiscoverApi;
import stubserver.Store;

/** 我的体谷 (the app list) and 和我有关 (the activity centre). */
@RunWith(AppTestRunner.class)
public class AppsTest {
	private YBTApplication app;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		main = DiscoverSupport.discoverTab(app, "13800000002", "zhou123456");
	}

	/**
	 * Opens the app list screen and waits for its adapter, so that taps by title find the rows.
	 */
	private ListView apps() throws Exception {
		main.findViewById(R.id.tigulayout).performClick();
		AppListActivity list = TestSupport.waitForActivity(app, AppListActivity.class);
		ListView apps = (ListView) list.findViewById(R.id.appList);
		TestSupport.waitFor(app, () -> apps.getAdapter() != null);
		return apps;
	}

	@Test
	public void lightAppOpensWithTheUsersToken() throws Exception {
		DiscoverSupport.tap(app, apps(), "亲子阅读");
		AppHtmlViewActivity light = TestSupport.waitForActivity(app, AppHtmlViewActivity.class);
		String url = DiscoverSupport.loadedUrl(light);
		// The token after the first '=' must map in the Store to the parent's account, showing the
		// light app was opened as this user.
		assertTrue(url, url.startsWith("http://mp.portal.example/light/reading.do?token="));
		synchronized (Store.class) {
			assertEquals("10002", Store.get().tokens.get(url.substring(url.indexOf('=') + 1)));
		}
	}

	@Test
	public void screensByClassNameAndTheIntroductionOfAnAppNotInstalled() throws Exception {
		ListView apps = apps();
		DiscoverSupport.tap(app, apps, "题谷");
		// An entry that names a screen class starts it directly; only the started intent is
		// checked, and the screen is never built.
		assertEquals(TiguHomeActivity.class.getName(),
				Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		DiscoverSupport.tap(app, apps, "在线课堂");
		// An app that is not installed opens its introduction page, which must also show the app's
		// name.
		AppIntroduceWebView intro = TestSupport.waitForActivity(app, AppIntroduceWebView.class);
		assertEquals("http://mp.portal.example/app/intro.do?app=zxkc&entry=0", DiscoverSupport.loadedUrl(intro));
		assertTrue(TestSupport.screenText(intro).contains("在线课堂"));
	}

	@Test
	public void storyHouseIsDownloadedAndOfferedForInstalling() throws Exception {
		// Mounted storage lets the download write into the common download directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DiscoverSupport.tap(app, apps(), "故事屋");
		GllgswAppIntroduce story = TestSupport.waitForActivity(app, GllgswAppIntroduce.class);
		story.findViewById(R.id.btn_downapp).performClick();
		File dir = new File(CommonUtil.COMMON_PATH + "download");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification with the finished text means the download completed. The
		// current download URL is then empty, and the file's bytes must equal the server's apk
		// content. A VIEW intent follows to offer installing it.
		TestSupport.waitFor(app, () -> Shadows.shadowOf(nm).getAllNotifications().size() == 1 && "下载完成，点击安装"
				.equals(Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0)).getContentText()));
		assertEquals("", YBTApplication.currentDownUrl);
		assertArrayEquals(DiscoverApi.state().storyApk.getBytes("UTF-8"), Files.readAllBytes(dir.listFiles()[0].toPath()));
		Intent install = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
	}

	@Test
	public void activityCentreListsTheSchoolsActivitiesAndOpensOneWithTheSession() throws Exception {
		// The activity-centre entry is clicked only once it is shown.
		TestSupport.waitFor(app, () -> main.findViewById(R.id.helayout).isShown());
		main.findViewById(R.id.helayout).performClick();
		HeListActivity list = TestSupport.waitForActivity(app, HeListActivity.class);
		assertTrue(TestSupport.screenText(list).contains("寒假冬令营开始报名"));
		DiscoverSupport.tap(app, (ListView) list.findViewById(R.id.heList), "亲子阅读月");
		HelViewActivity page = TestSupport.waitForActivity(app, HelViewActivity.class);
		assertEquals("http://app.portal.example/activity/view.do?id=601", DiscoverSupport.loadedUrl(page));
		// The cookie set for the portal host carries a session id after the first '=', and that
		// session must belong to the parent's account.
		String cookie = CookieManager.getInstance().getCookie("app.portal.example");
		synchronized (Store.class) {
			assertEquals("10002", Store.get().sessions.get(cookie.substring(cookie.indexOf('=') + 1)).accountId);
		}
	}
}
