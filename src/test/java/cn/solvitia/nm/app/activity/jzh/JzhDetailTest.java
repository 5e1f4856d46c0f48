/*
 * Drives a meeting that has not started through the app's screens against the stub server, and
 * checks each change both in the server state and in the local chat store. Each test resets the
 * store, creates a fresh meeting by teacher 10001 with member 10002, then opens its detail screen
 * from the meeting list. One test edits the theme, mode and begin time, submits, then cancels. The
 * other adds and removes members in the grid, then moves the server clock past the begin time so
 * the meeting opens as in progress.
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
import cn.solvitia.nm.app.activity.jzh.adapter.JzhSettingGridViewAdapter;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.datetimepicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.JzhApi;
import stubserver.Store;

/** A meeting that has not started: its manager edits, cancels and manages members; it starts. */
@RunWith(AppTestRunner.class)
public class JzhDetailTest {
	private YBTApplication app;
	private String id;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		// The meeting begins two days from now and is created as another device would create it;
		// its id is kept for reading the local chat store.
		id = JzhTestSupport.meetingByTeacher("下周家长会", "10002");
	}

	private JzhApi.Meeting meeting() {
		// The meeting created in start is the last one appended to the stub's list, so this reads
		// its current server state.
		return JzhApi.state().meetings.get(JzhApi.state().meetings.size() - 1);
	}

	private JzhDetailNotStartActivity openDetail() throws Exception {
		JzhListActivity list = JzhTestSupport.openList(app, JzhTestSupport.TEACHER, JzhTestSupport.TEACHER_PWD);
		JzhTestSupport.openRow(list, "下周家长会");
		final JzhDetailNotStartActivity detail = TestSupport.waitForActivity(app, JzhDetailNotStartActivity.class);
		TestSupport.waitFor(app, () -> JzhTestSupport.shows(detail, "下周家长会"));
		return detail;
	}

	@Test
	public void managerEditsThemeModeAndTimeThenCancels() throws Exception {
		JzhDetailNotStartActivity detail = openDetail();
		detail.findViewById(R.id.rl_meeting_theme).performClick();
		JzhModifyMeetingThemeActivity theme = TestSupport.waitForActivity(app, JzhModifyMeetingThemeActivity.class);
		EditText field = (EditText) theme.findViewById(R.id.et_jzh_theme);
		field.setText("");
		theme.findViewById(R.id.tv_right).performClick();
		// An emptied theme is refused with a message and the screen stays open, so the same field
		// can be filled again and resubmitted.
		assertTrue(JzhTestSupport.shows(theme, "请填写会议主题"));
		field.setText("期末家长会");
		theme.findViewById(R.id.tv_right).performClick();
		// Robolectric does not hand a finished activity's result back, so it is delivered to the
		// detail screen by hand.
		JzhTestSupport.deliverResult(detail, theme);

		detail.findViewById(R.id.rl_meeting_type).performClick();
		// The mode dialog's item at index 1 is the one stored as type "2", where the meeting was
		// created as type "1".
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.runHost(app);

		detail.findViewById(R.id.rl_meeting_begin_time).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		WheelView hour = (WheelView) picker.findViewById(R.id.hour);
		// Moves the hour wheel one step; the modulo keeps it within 0..23, so 23 wraps to 0 and
		// the shown time always changes.
		hour.setCurrentItem((hour.getCurrentItem() + 1) % 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		// The shown begin time is read once the picker has closed, and it must equal what the
		// server stores after submit.
		String time = ((TextView) detail.findViewById(R.id.tv_meeting_begintime)).getText().toString();

		View submit = detail.findViewById(R.id.tv_right);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		TestSupport.waitForActivity(app, JzhListActivity.class);
		assertEquals("期末家长会", meeting().theme);
		assertEquals("2", meeting().type);
		assertEquals(time, meeting().beginTime);
		assertEquals("期末家长会", JzhChatUtil.getMeetingInfo(app, id).getMeetingDescription());

		// The detail screen is still used after the list has come back, this time for the cancel,
		// which sets status 3 on the server and locally.
		detail.findViewById(R.id.tv_cancel_meeting).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitForActivity(app, JzhListActivity.class);
		assertEquals(3, meeting().status);
		assertEquals(3, JzhChatUtil.getMeetingStausById(app, id));
	}

	/**
	 * The grid's add and delete buttons sit in memberList as entries whose account id is the
	 * adapter's flag, so one lookup finds both members and buttons; the index is used as the grid
	 * position, and a missing id fails the test.
	 */
	private static int cell(JzhMeetingMemberManageActivity members, String accountId) {
		for (int i = 0; i < members.member_datas.memberList.size(); i++) {
			if (accountId.equals(members.member_datas.memberList.get(i).memberAccountId)) {
				return i;
			}
		}
		throw new AssertionError("no cell " + accountId);
	}

	@Test
	public void managerAddsAndRemovesMembersAndTheMeetingStarts() throws Exception {
		JzhDetailNotStartActivity detail = openDetail();
		detail.findViewById(R.id.rl_show_members).performClick();
		final JzhMeetingMemberManageActivity members = TestSupport.waitForActivity(app, JzhMeetingMemberManageActivity.class);
		TestSupport.waitFor(app, () -> JzhTestSupport.shows(members, "周海涛"));
		final GridView grid = (GridView) members.findViewById(R.id.grid_jzh_members);
		int add = cell(members, JzhSettingGridViewAdapter.addFlag);
		grid.performItemClick(null, add, add);
		final JzhSelectUserActivity pick = TestSupport.waitForActivity(app, JzhSelectUserActivity.class);
		TestSupport.waitFor(app, () -> JzhTestSupport.shows(pick, "三年级(2)班"));
		assertTrue(JzhTestSupport.tickPerson(pick.getWindow().getDecorView(), "王子涵家长"));
		TestSupport.runHost(app);
		pick.findViewById(R.id.tv_right).performClick();
		TestSupport.waitFor(app, () -> pick.isFinishing());
		// Manager 10001 and member 10002, plus the ticked parent, give 3.
		assertEquals(3, meeting().members.size());
		JzhTestSupport.deliverResult(members, pick);
		// The added member shows in the grid as 王丽 with account 10005, which the removal below
		// relies on.
		TestSupport.waitFor(app, () -> JzhTestSupport.shows(members, "王丽"));

		int del = cell(members, JzhSettingGridViewAdapter.deleFlag);
		// The delete cell switches the grid to removal; tapping the manager's own cell is refused
		// with a message and removes nobody.
		grid.performItemClick(null, del, del);
		int me = cell(members, "10001");
		grid.performItemClick(null, me, me);
		assertTrue(JzhTestSupport.shows(members, "不能删除自己"));
		int wang = cell(members, "10005");
		grid.performItemClick(null, wang, wang);
		TestSupport.waitFor(app, () -> !JzhTestSupport.shows(members, "王丽"));
		assertEquals(2, meeting().members.size());
		// Removal reaches the local chat store too: its member count falls from 3 to 2 along with
		// the server's.
		assertEquals(2, JzhChatUtil.getMeetingInfo(app, id).getMeetingMemberCount());

		members.findViewById(R.id.tv_right).performClick();
		JzhTestSupport.deliverResult(detail, members);
		// The stub clock moves three days ahead, past the begin time set two days out, so the
		// meeting turns to status 1 and the app opens its chat screen.
		JzhApi.tick(System.currentTimeMillis() + 3 * 86400000L);
		JzhDetailInProgressingActivity chat = TestSupport.waitForActivity(app, JzhDetailInProgressingActivity.class);
		assertEquals(1, JzhChatUtil.getMeetingStausById(app, id));
		assertTrue(chat != null);
	}
}
