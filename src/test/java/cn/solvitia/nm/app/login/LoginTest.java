package cn.solvitia.nm.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Login from the form against the server replacement, through the app's own login chain. */
@RunWith(AppTestRunner.class)
public class LoginTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void teacherLogsInAndReachesTheMainScreen() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		UserBean user = UserMethod.getLoginUser(app);
		assertEquals("10001", user.account_id);
		assertEquals("13800000001", SharePrefUtil.getString(app, "login_name", ""));
		assertTrue(main != null);
	}
}
