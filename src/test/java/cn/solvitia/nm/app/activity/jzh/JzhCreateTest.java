/*
 * Robolectric tests for the new-meeting form, opened as the teacher from the meeting list. The
 * helpers open the form, pick one parent in the member picker and carry that result back, and turn
 * the begin-time year wheel. The tests check the form's validation messages in order: members,
 * theme, then begin time. They then check what reaches the stub server and the list on a
 * successful send, and what the member count shows after the only member is removed again.
 */
package cn.solvitia.nm.app.activity.jzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.datetimepicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.JzhApi;
import stubserver.Store;

/** Creating a meeting: members from the phone book, mode, theme, begin time, and its checks. */
@RunWith(AppTestRunner.class)
public class JzhCreateTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void teacherCreatesAMeetingWithAParent() throws Exception {
		StartJzhActivity form = openForm();
		View send = form.findViewById(R.id.tv_right);
		// With no member chosen, sending is refused first with the member prompt.
		send.performClick();
		assertTrue(JzhTestSupport.shows(form, "请选择参加家长会的人员"));

		pickTheParent(form);
		assertEquals("已选1人", ((TextView) form.findViewById(R.id.tv_show_member_number)).getText().toString());

		send.performClick();
		// With a member but no theme, the theme prompt comes next.
		assertTrue(JzhTestSupport.shows(form, "请填写会议主题"));
		((EditText) form.findViewById(R.id.et_jzh_theme)).setText("期末家长会");
		// Each call reopens the picker and moves from the year it shows. A year later breaks the
		// one-week limit, and going back one year is refused as earlier than now.
		pickYear(form, 1);
		assertTrue(JzhTestSupport.shows(form, "最长设置一周预设"));
		pickYear(form, -1);
		assertTrue(JzhTestSupport.shows(form, "选择日期不能早于当前时间"));
		// Choosing the free-discussion row is what makes the created meeting's type "2" on the
		// server.
		form.findViewById(R.id.rl_jzh_free_discuss).performClick();
		send.performClick();
		final JzhListActivity after = TestSupport.waitForActivity(app, JzhListActivity.class);
		TestSupport.waitFor(app, () -> JzhTestSupport.rows(after.findViewById(R.id.jzhList)).contains("期末家长会"));

		// The new meeting is the last one in the stub's list. Its two members include the picked
		// parent, 10002, in second place.
		JzhApi.Meeting m = JzhApi.state().meetings.get(JzhApi.state().meetings.size() - 1);
		assertEquals("期末家长会", m.theme);
		assertEquals("2", m.type);
		assertEquals(2, m.members.size());
		assertEquals("10002", m.members.get(1).accountId);
		// The app also stores the new meeting locally once the list has reloaded.
		TestSupport.waitFor(app, () -> JzhChatUtil.getMeetingInfo(app, String.valueOf(m.id)) != null);
	}

	@Test
	public void removingTheOnlyMemberShowsNoneChosen() throws Exception {
		StartJzhActivity form = openForm();
		pickTheParent(form);

		form.findViewById(R.id.rl_manage_member).performClick();
		JzhMeetingMemberManageActivity manage = TestSupport.waitForActivity(app, JzhMeetingMemberManageActivity.class);
		GridView grid = (GridView) manage.findViewById(R.id.grid_jzh_members);
		// memberList holds the parent and then the add and remove cells. With one parent its size
		// is 3, so index 2 is the remove cell, and clicking index 0 afterwards removes the parent.
		int del = manage.member_datas.memberList.size() - 1; // the parent, then the add and the remove cells
		grid.performItemClick(null, del, del);
		grid.performItemClick(null, 0, 0);
		// Confirming returns the now-empty choice, which the form reports as zero chosen.
		manage.findViewById(R.id.tv_right).performClick();
		JzhTestSupport.deliverResult(form, manage);
		assertEquals("已选0人", ((TextView) form.findViewById(R.id.tv_show_member_number)).getText().toString());
	}

	/** Opens the new-meeting form from the teacher's meeting list. */
	private StartJzhActivity openForm() throws Exception {
		final JzhListActivity list = JzhTestSupport.openList(app, JzhTestSupport.TEACHER, JzhTestSupport.TEACHER_PWD);
		// The list's first page is in before the teacher goes on, or its late reply can mark the
		// new meeting as already fetched.
		TestSupport.waitFor(app, () -> JzhTestSupport.rows(list.findViewById(R.id.jzhList)).contains("三年级(2)班线上家长会"));
		final View create = list.findViewById(R.id.tv_right);
		// The create button is only clicked once it is visible.
		TestSupport.waitFor(app, () -> create.getVisibility() == View.VISIBLE);
		create.performClick();
		return TestSupport.waitForActivity(app, StartJzhActivity.class);
	}

	/** Ticks 周小宇家长 in the form's member picker and hands the choice back to the form. */
	private void pickTheParent(StartJzhActivity form) throws Exception {
		form.findViewById(R.id.rl_manage_member).performClick();
		final JzhSelectUserActivity pick = TestSupport.waitForActivity(app, JzhSelectUserActivity.class);
		TestSupport.waitFor(app, () -> JzhTestSupport.shows(pick, "三年级(2)班"));
		assertTrue(JzhTestSupport.tickPerson(pick.getWindow().getDecorView(), "周小宇家长"));
		// Lets queued host work finish after ticking, before the choice is confirmed.
		TestSupport.runHost(app);
		pick.findViewById(R.id.tv_right).performClick();
		JzhTestSupport.deliverResult(form, pick);
	}

	/** Opens the begin-time picker, turns the year wheel by the step, and confirms. */
	private static void pickYear(StartJzhActivity form, int step) {
		form.findViewById(R.id.rl_change_begin_time).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() + step);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the form handles the confirmed time, and any message, before the
		// caller checks it.
		ShadowLooper.idleMainLooper();
	}
}
