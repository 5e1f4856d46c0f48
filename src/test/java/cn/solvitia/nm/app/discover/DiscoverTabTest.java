/*
 * Drives the 发现 tab against the stub server and checks which tiles show and how the red dot of
 * 我的孩子 behaves. Each test resets the server's store, then logs in through DiscoverSupport and taps
 * the tab. The tiles show or hide only after the server's answers arrive, so each test waits for
 * that first. It waits for the wanted state in the first test and for all requests to finish in
 * the second.
 */
package cn.solvitia.nm.app.discover;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.mp.activity.MpHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.DiscoverApi;
import stubserver.Store;

/** The 发现 tab: its tiles as the server's flags say, and the red dot of 我的孩子. */
@RunWith(AppTestRunner.class)
public class DiscoverTabTest {
	private YBTApplication app;

	@Before
	public void start() {
		// The server is started and its store reset before every test, so accounts, pushes and
		// clients left by an earlier test cannot change what this one sees.
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the raw visibility constant rather than a boolean, so that callers can tell GONE
	 * from INVISIBLE when they compare it.
	 */
	private static int shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	@Test
	public void parentSeesProductsAndActivitiesAndAPushLightsTheChildrenDotUntilATileIsTapped() throws Exception {
		MainActivity main = DiscoverSupport.discoverTab(app, "13800000002", "zhou123456");
		// Both tiles appear only once the server's flags are handled. The publish below also needs
		// account 10002 among the store's clients, so all three conditions are polled together.
		TestSupport.waitFor(app, () -> shown(main, R.id.tuijianlayout) == View.VISIBLE
				&& shown(main, R.id.helayout) == View.VISIBLE && Store.get().clients.containsValue("10002"));
		assertEquals(View.VISIBLE, shown(main, R.id.newproduct));
		assertEquals(View.GONE, shown(main, R.id.firstparents_newthings_logo));

		// Publishes a message as account 21 with no extra data; the dot below is expected to light
		// only after this.
		DiscoverApi.publish("21", "周五下午家长开放日改到两点", null);
		TestSupport.waitFor(app, () -> shown(main, R.id.firstparents_newthings_logo) == View.VISIBLE);
		main.findViewById(R.id.rl_firstparents).performClick();
		// The dot is checked right after the host looper runs, before the account list activity is
		// awaited, so it must already be cleared by the click itself.
		TestSupport.runHost(app);
		assertEquals(View.GONE, shown(main, R.id.firstparents_newthings_logo));
		TestSupport.waitForActivity(app, MpHomeActivity.class);
	}

	@Test
	public void teacherOfASchoolWithoutActivitiesOrProductsSeesNeitherTile() throws Exception {
		MainActivity main = DiscoverSupport.discoverTab(app, "13800000005", "zhao123456");
		// A GONE tile gives no change to wait for, so settle waits until the HTTP pool has no
		// running or queued work and the main looper is idle before the GONE assertions.
		DiscoverSupport.settle(app);
		assertEquals(View.GONE, shown(main, R.id.tuijianlayout));
		assertEquals(View.GONE, shown(main, R.id.helayout));
		assertEquals(View.VISIBLE, shown(main, R.id.tigulayout));
	}
}
