/*
 * Drives the find-password screen, opened from the launcher's login form, against the stub server,
 * after calling Store.reset before each test. Each test types a mobile and a password through
 * enter, clicks either the reminder button or the login button, and waits for the screen's text or
 * for the next activity. One test follows the reminder and then a login through to MainActivity,
 * checking the stored user, the saved password and one server session. The other works through the
 * checks one at a time and ends with no session for the account.
 */
package cn.solvitia.nm.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.GetPasswordActivity;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Find password (GetPasswordActivity, from the login screen): the server's reminder, the login from there, the checks. */
@RunWith(AppTestRunner.class)
public class GetPasswordTest {
	/**
	 * Set in start. The cast fails at setup unless the runner supplies a YBTApplication.
	 */
	private YBTApplication app;
	private GetPasswordActivity screen;

	/**
	 * The server is started and the store reset before the launcher opens, so CoreSupport.sessions
	 * counts nothing left over from an earlier test. The launcher's get-password link is clicked,
	 * and setup returns once GetPasswordActivity is running.
	 */
	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		TestSupport.startLauncher(app).findViewById(R.id.getpassword).performClick();
		screen = TestSupport.waitForActivity(app, GetPasswordActivity.class);
	}

	/**
	 * Both fields are overwritten on every call, so an empty string clears a field rather than
	 * keeping the earlier value.
	 */
	private void enter(String mobile, String password) {
		((EditText) screen.findViewById(R.id.account_findpassword)).setText(mobile);
		((EditText) screen.findViewById(R.id.find_password)).setText(password);
	}

	@Test
	public void theServersReminderIsShownAndTheLoginThereReachesTheMainScreen() throws Exception {
		// The reminder is asked for with an empty password, so that button needs only the mobile.
		// The message it waits for shows the mobile with its middle four digits masked.
		enter("13800000002", "");
		screen.findViewById(R.id.del_findpassword).performClick();
		CoreSupport.waitForText(app, screen, "密码已通过短信发送到 138****0002，请查收");
		// After the reminder, the same button's label turns into a countdown ending in the seconds
		// unit.
		assertTrue(((TextView) screen.findViewById(R.id.del_findpassword)).getText().toString().endsWith("秒"));
		enter("13800000002", "zhou123456");
		screen.findViewById(R.id.findpassword_btn_login).performClick();
		TestSupport.waitForActivity(app, MainActivity.class);
		// The stub store pairs account 10002 with this mobile. The login also saves the password
		// typed here under login_pwd and opens exactly one server session.
		assertEquals("10002", UserMethod.getLoginUser(app).account_id);
		assertEquals("zhou123456", SharePrefUtil.getString(app, "login_pwd", ""));
		assertEquals(1, CoreSupport.sessions("10002"));
	}

	@Test
	public void mobileAndPasswordAreChecked() throws Exception {
		// Each step corrects one input and breaks another, so each message comes from a later
		// check: an empty mobile (on the reminder button), a ten-digit mobile (1380000000 has 10
		// digits against the 11 required), an empty password, then a wrong password.
		enter("", "zhou123456");
		screen.findViewById(R.id.del_findpassword).performClick();
		CoreSupport.waitForText(app, screen, "手机号码不能为空");
		enter("1380000000", "zhou123456");
		screen.findViewById(R.id.findpassword_btn_login).performClick();
		CoreSupport.waitForText(app, screen, "手机号码必须为11位");
		enter("13800000002", "");
		screen.findViewById(R.id.findpassword_btn_login).performClick();
		CoreSupport.waitForText(app, screen, "密码不能为空");
		enter("13800000002", "zhou000000");
		screen.findViewById(R.id.findpassword_btn_login).performClick();
		CoreSupport.waitForText(app, screen, "密码错误，请重新输入");
		// None of the failed attempts leaves a session for account 10002.
		assertEquals(0, CoreSupport.sessions("10002"));
	}
}
