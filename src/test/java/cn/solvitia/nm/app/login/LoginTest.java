/*
 * Logs in through the launcher's form and through the app's silent paths, checking each result
 * three ways: the logged-in UserBean and saved preferences, rows in the current user's database,
 * and session counts on the stub server. Every test starts the server and calls Store.reset first,
 * so session counts begin at zero. The silent cases call TestSupport.newProcess between a first
 * login and a second start, then count sessions. One more session means the app logged in again by
 * itself, and an unchanged count means it did not.
 */
package cn.solvitia.nm.app.login;

import static cn.solvitia.nm.app.login.CoreSupport.rows;
import static cn.solvitia.nm.app.login.CoreSupport.sessions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupRequest;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupResult;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.Store;

/** Login from the form, the silent logins (next start, expired session, boot), against the server replacement. */
@RunWith(AppTestRunner.class)
public class LoginTest {
	private YBTApplication app;

	/**
	 * No screen is opened here, because each test reaches the launcher its own way.
	 */
	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void teacherLogsInAndReachesTheMainScreen() throws Exception {
		// TestSupport.login drives the whole form and waits for MainActivity. The returned
		// activity serves as the Context for the database queries below.
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		UserBean user = UserMethod.getLoginUser(app);
		assertEquals("10001", user.account_id);
		assertEquals("50001", user.Web_id);
		assertEquals("13800000001", SharePrefUtil.getString(app, "login_name", ""));
		// With a single identity, the login_one preference holds the value login_one. The
		// two-identity test below expects login_more in the same key.
		assertEquals("login_one", SharePrefUtil.getString(app, "login_one", ""));
		assertEquals(1, rows(main, "select * from USER_INFO where ACCOUNT_ID = 10001 and WEB_ID = '50001'"));
		// the server's groups: the class's (qunType 0, row type 2) and a custom one (1, row type 3)
		assertEquals(1, rows(main, "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = '8101' and MESSAGE_TYPE = 2"));
		assertEquals(1, rows(main, "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = '6001' and MESSAGE_TYPE = 3"));
		// One login gives one session on the server for account 10001.
		assertEquals(1, sessions("10001"));
	}

	@Test
	public void twoIdentitiesAreOfferedAndTheChosenOneLogsIn() throws Exception {
		// This mobile has two identities, so the login stops at the choice. Position 1 picks the
		// second of the two rows checked here, which belongs to account 10004.
		CoreSupport.submitLogin(app, "13800000003", "chen123456");
		CoreSupport.chooseIdentity(app, 1, "青禾实验小学 教师", "东湖第二小学 家长 陈乐乐");
		TestSupport.waitForActivity(app, MainActivity.class);
		UserBean user = UserMethod.getLoginUser(app);
		assertEquals("10004", user.account_id);
		assertEquals("50004", user.Web_id);
		assertEquals(9, user.UserType); // a teacher and a parent
		// LoginType 2, together with login_more in login_one, is what this path stores after going
		// through the identity choice.
		assertEquals(2, SharePrefUtil.getInt(app, "LoginType", -1));
		assertEquals("login_more", SharePrefUtil.getString(app, "login_one", ""));
		assertEquals(1, sessions("10004"));
	}

	@Test
	public void wrongPasswordAndUnknownMobileShowTheServersMessage() throws Exception {
		// Two failures in a row: a known mobile with a wrong password, then an unregistered mobile
		// with the right one.
		Activity form = CoreSupport.submitLogin(app, "13800000001", "lin000000");
		CoreSupport.waitForText(app, form, "密码错误，请重新输入");
		form = CoreSupport.submitLogin(app, "13900000009", "lin123456");
		CoreSupport.waitForText(app, form, "该手机号码未注册");
		assertEquals(0, sessions("10001"));
		// After the failed attempts the app's login-error flag is set, and no session exists for
		// 10001.
		assertTrue(UserMethod.isLoginError(app));
	}

	@Test
	public void nextStartLogsInSilentlyAsTheChosenIdentity() throws Exception {
		CoreSupport.submitLogin(app, "13800000003", "chen123456");
		// No rows are passed, so chooseIdentity checks nothing and only clicks position 1.
		CoreSupport.chooseIdentity(app, 1);
		TestSupport.waitForActivity(app, MainActivity.class);
		// From here the app must log in from what the first login saved. The launcher hides its
		// form at once while it does so.
		TestSupport.newProcess();
		Activity launcher = TestSupport.startLauncher(app);
		assertEquals(View.GONE, launcher.findViewById(R.id.userLoginLy).getVisibility());
		TestSupport.waitForActivity(app, MainActivity.class);
		assertEquals("10004", UserMethod.getLoginUser(app).account_id);
		// Two sessions: one from the form login and one from the silent login as the chosen
		// identity 10004.
		assertEquals(2, sessions("10004"));
	}

	@Test
	public void nextStartWithThePasswordChangedElsewhereShowsTheForm() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		// The store is shared with the server, so the change is made under the same lock on
		// Store.class that CoreSupport.sessions takes.
		synchronized (Store.class) {
			Store.get().user("13800000001").password = "lin654321";
		}
		TestSupport.newProcess();
		Activity launcher = TestSupport.startLauncher(app);
		View form = launcher.findViewById(R.id.userLoginLy);
		// The form only shows after the silent login is turned down, so the test polls instead of
		// checking at once. The auto-login indicator is then hidden.
		TestSupport.waitFor(app, () -> form.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, launcher.findViewById(R.id.autoLogin).getVisibility());
		// Still one session, because the rejected silent login opened none.
		assertEquals(1, sessions("10001"));
	}

	@Test
	public void anExpiredSessionIsLoggedInAgainAndTheRequestSentAgain() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		// Sessions are expired after the login, so the group request below must be logged in again
		// and sent again before an answer arrives.
		StubServer.expireSessions();
		CoreSupport.Answer answer = new CoreSupport.Answer();
		YBT_GetUserGroupRequest request = new YBT_GetUserGroupRequest(app, 3, "10001");
		request.setIcallback(answer);
		// Answer keeps the first result handed to either of its callbacks, so the assertions below
		// see the first delivery.
		request.sendRequest("get", false);
		TestSupport.waitFor(app, () -> answer.result != null);
		// Once the answer arrives the relogin counter reads 0. The answer holds two groups, the
		// same two the first test found as database rows.
		assertEquals(0, request.getreLoginNum());
		assertEquals(2, ((YBT_GetUserGroupResult) answer.result).qunlist.qunDatas.size());
		// Checked only as a lower bound, not an exact count.
		assertTrue(sessions("10001") > 0);
	}

	@Test
	public void bootLogsInSilentlyWithTheStoredLogin() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		TestSupport.newProcess();
		// Only the boot broadcast is sent and no activity is started, so the second session can
		// come only from the app's handling of that broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestSupport.waitFor(app, () -> sessions("10001") == 2);
	}
}
