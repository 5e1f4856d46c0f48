/*
 * Drives the app under Robolectric against the stub server to check an account that has two
 * identities. Each test starts from a reset Store, so both begin from the same seed. The first
 * test logs in with the first identity and checks its phone book. It then goes through pager page
 * 3, the change screen, a confirm and the identity list to the second identity. Finally it waits
 * until the main screen, the phone-book tree and the login user all reflect that identity. The
 * second test opens the check screen directly and reads its effect on the stored user info.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;
import cn.solvitia.nm.app.login.CoreSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The user with two identities: the switch from the 我 tab, and the identity check. */
@RunWith(AppTestRunner.class)
public class IdentityTest {
	/**
	 * Application instance for the current test, passed to every helper that waits or pumps the
	 * host.
	 */
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		// The reset runs before each test, so changes one test makes to the Store never reach the
		// next.
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void switchingToTheParentShowsTheParentsGroupsAndClasses() throws Exception {
		CoreSupport.submitLogin(app, "13800000003", "chen123456");
		// Chooser index 0 picks the identity whose phone book holds the class asserted just below.
		CoreSupport.chooseIdentity(app, 0);
		MainActivity teacher = TestSupport.waitForActivity(app, MainActivity.class);
		PhoneBookFragment book = PbTestSupport.phoneBookTab(app, teacher);
		assertTrue(PbTestSupport.groupNames(book.listview).contains("三年级(2)班"));
		((ViewPager) teacher.findViewById(R.id.pager)).setCurrentItem(3);
		TestSupport.runHost(app);
		// The click works only after the pager has moved to page 3 and runHost has run, because
		// shenfen_change is on that page.
		teacher.findViewById(R.id.shenfen_change).performClick();
		TestSupport.waitForActivity(app, ChangeStatusActivity.class);
		ClassSupport.confirm();
		// Waits for the dialog by its title, so the click that follows lands on the identity
		// chooser and not on an earlier alert.
		TestSupport.waitFor(app, () -> "请选择身份".equals(String.valueOf(
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Position and id 1 select the second entry, the identity not chosen at login.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		MainActivity parent = TestSupport.waitForActivity(app, MainActivity.class);
		TestSupport.waitFor(app, () -> {
			MainScreen.settle(app);
			// settle runs inside the poll, so each check reads the main screen after its pending
			// work.
			return MainScreen.names(parent).equals(List.of("学校消息", "公告助手", "一年级(1)班"));
		});
		PhoneBookFragment parentsBook = PbTestSupport.phoneBookTab(app, parent);
		TestSupport.waitFor(app, () -> PbTestSupport.groupNames(parentsBook.listview)
				.equals(List.of("客服电话", "群聊", "我的好友", "班级成员", "一年级(1)班")));
		assertEquals("10004", UserMethod.getLoginUser(app).account_id);
	}

	/** Nothing in the app starts the identity check; its 确定 marks the logged-in user as checked. */
	@Test
	public void identityCheckMarksTheUserChecked() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		// The seeded user starts unchecked, so the later 1 can come only from the 确定 click.
		assertEquals(0, UserMethod.getUserInfo(app).is_check);
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
		check.findViewById(R.id.bt_getCode).performClick();
		// Requesting a code leaves the screen open; only 確定 finishes it.
		assertFalse(check.isFinishing());
		check.findViewById(R.id.bt_ok).performClick();
		assertTrue(check.isFinishing());
		assertEquals(1, UserMethod.getUserInfo(app).is_check);
	}
}
