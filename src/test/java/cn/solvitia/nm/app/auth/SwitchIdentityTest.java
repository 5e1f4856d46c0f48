/*
 * Checks identity switching from the Me tab and the permission lookups made by AuthMethod, against
 * the stub server. loginAsParent signs in the user who has two identities and picks the parent
 * one. startSwitch then opens the Me tab and confirms the switch, and returns the status screen.
 * The test edits and reads the Store under the Store.class lock, and pushesGoTo does too.
 * pushesGoTo compares the server's push binding for the app's client id with the answer the app
 * recorded.
 */
package cn.solvitia.nm.app.auth;

import static cn.solvitia.nm.app.login.CoreSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.fragment.phonebook.ChangeStatusActivity;
import cn.solvitia.nm.app.login.CoreSupport;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** Switching identity from the Me tab, and the permission fetches and their caches (xxt_auth, ybt_auth). */
@RunWith(AppTestRunner.class)
public class SwitchIdentityTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in as the parent identity of the two-identity user. */
	private MainActivity loginAsParent() throws Exception {
		CoreSupport.submitLogin(app, "13800000003", "chen123456");
		// Identity index 1 is the parent identity of this user.
		CoreSupport.chooseIdentity(app, 1);
		return TestSupport.waitForActivity(app, MainActivity.class);
	}

	/** Confirms 身份切换 on the Me tab. */
	private ChangeStatusActivity startSwitch(MainActivity main) throws Exception {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		TestSupport.runHost(app);
		main.findViewById(R.id.shenfen_change).performClick();
		ChangeStatusActivity screen = TestSupport.waitForActivity(app, ChangeStatusActivity.class);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return screen;
	}

	@Test
	public void parentSwitchesToTeacherAndThePermissionsAreFetched() throws Exception {
		MainActivity main = loginAsParent();
		// Pushes must reach the parent account 10004 before switching, so the later check for
		// 10003 shows a real change.
		TestSupport.waitFor(app, () -> pushesGoTo("10004"));
		startSwitch(main);
		TestSupport.waitFor(app, () -> "请选择身份".equals(String.valueOf(
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("青禾实验小学 教师", choice.getListView().getAdapter().getItem(0));
		choice.getListView().performItemClick(null, 0, 0);
		TestSupport.waitForActivity(app, MainActivity.class);
		// After the switch, the logged-in account, web id and login type all belong to the teacher
		// identity.
		assertEquals("10003", UserMethod.getLoginUser(app).account_id);
		assertEquals("50003", SharePrefUtil.getString(app, "login_webid", ""));
		assertEquals(0, SharePrefUtil.getInt(app, "LoginType", -1));
		// The ybt_auth row arrives asynchronously; once it is there, the xxt_auth row for the same
		// web id is expected too.
		TestSupport.waitFor(app, () -> rows(app, "select * from ybt_auth where WEBID = '50003'") == 1);
		assertEquals(1, rows(app, "select * from xxt_auth where WEBID = '50003'"));
		// The switch leaves exactly one session for the teacher account on the server.
		assertEquals(1, CoreSupport.sessions("10003"));
		TestSupport.waitFor(app, () -> pushesGoTo("10003"));
	}

	/** Whether the server binds the app's push client id to the account, and the app has taken the answer. */
	private boolean pushesGoTo(String accountId) {
		String cid = SharePrefUtil.getString(app, "clientid", "");
		synchronized (Store.class) {
			// Both sides must agree: the server maps the client id to the account, and the app
			// marks that id as bound.
			return accountId.equals(Store.get().clients.get(cid)) && "YES".equals(YBTApplication.getUPClientId(app).get(cid));
		}
	}

	@Test
	public void switchWithThePasswordChangedElsewhereShowsTheServersMessage() throws Exception {
		MainActivity main = loginAsParent();
		synchronized (Store.class) {
			// The password is changed on the server, so the relogin during the switch fails with
			// the server's message.
			Store.get().user("13800000003").password = "chen654321";
		}
		ChangeStatusActivity screen = startSwitch(main);
		CoreSupport.waitForText(app, screen, "密码错误，请重新输入");
		// A failed switch keeps the parent account logged in.
		assertEquals("10004", UserMethod.getLoginUser(app).account_id);
	}

	@Test
	public void cachedPermissionsAreUsedWhileFresh() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		TestSupport.waitFor(app, () -> rows(app, "select * from xxt_auth where WEBID = '50001'") == 1);
		synchronized (Store.class) {
			Store.get().clazz("8101").masterId = "10003"; // the server: 林晓雯 no longer heads her class
		}
		// With a 360-minute window the cached row still says one class; a window of 0 forces a
		// fetch and gets 0; the next 360 call returns 0 because the fetch refreshed the cache.
		assertEquals(1, masterUnits(360));
		assertEquals(0, masterUnits(0));
		assertEquals(0, masterUnits(360));
	}

	/** The classes AuthMethod says the user heads, with the given freshness window in minutes. */
	private int masterUnits(int overTime) throws Exception {
		// A one-element array lets the callback lambda store the result for the waiting test.
		XXT_MultildentityChooseResult.ResultBody[] got = new XXT_MultildentityChooseResult.ResultBody[1];
		new AuthMethod(app, auth -> got[0] = auth, overTime).start();
		TestSupport.waitFor(app, () -> got[0] != null);
		// The data-manage flag must be true exactly when the user heads at least one class.
		assertTrue(got[0].json.account.unitDataManagePower == !got[0].json.account.masterUnits.isEmpty());
		return got[0].json.account.masterUnits.size();
	}
}
