/*
 * Checks the meeting list as the teacher sees it against the stub server: paging, the status
 * filter, deletion, and how the list follows pull-down refresh, pushes and meetings the user has
 * been removed from. The first test pages through the 12 seeded meetings. The second edits the
 * stub state under the Store lock to make a meeting the app was never told about, then checks the
 * list, the local chat store and a row's unread badge.
 */
package cn.solvitia.nm.app.activity.jzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.JzhApi;
import stubserver.Store;

/** The meeting list: from the 更多 menu, the pages from the server, the status filter, deleting. */
@RunWith(AppTestRunner.class)
public class JzhListTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * XListView wraps its adapter in a HeaderViewListAdapter, so the wrapped count is the number
	 * of meeting rows without header and footer; before any adapter is set it is 0.
	 */
	private static int count(XListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	@Test
	public void teacherPagesFiltersAndDeletesMeetings() throws Exception {
		JzhListActivity list = JzhTestSupport.openList(app, JzhTestSupport.TEACHER, JzhTestSupport.TEACHER_PWD);
		final XListView lv = (XListView) list.findViewById(R.id.jzhList);
		// The first page shows 10 of the 12 seeded meetings.
		TestSupport.waitFor(app, () -> count(lv) == 10);
		assertTrue(JzhTestSupport.rows(lv).contains("三年级(2)班线上家长会"));
		// Loading the list also fills the local chat store, where seeded meeting 103 arrives with
		// status 3.
		TestSupport.waitFor(app, () -> JzhChatUtil.getMeetingStausById(app, "103") == 3);

		// The last adapter position is the footer; clicking it loads the next page, so the 10 rows
		// grow to 12.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // 查看更多
		TestSupport.waitFor(app, () -> count(lv) == 12);

		Dialog shown = ShadowDialog.getLatestDialog();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1); // in progress: no delete
		// Long-pressing an in-progress row opens no dialog, so the latest dialog is still the same
		// object.
		assertSame(shown, ShadowDialog.getLatestDialog());
		((Spinner) list.findViewById(R.id.sp_meeting_status)).setSelection(3); // 已结束
		// Of the 12 meetings, 8 remain under the ended filter.
		TestSupport.waitFor(app, () -> count(lv) == 8);

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		JzhTestSupport.choose("删除该会议");
		TestSupport.waitFor(app, () -> count(lv) == 7);
		assertNull(JzhChatUtil.getMeetingInfo(app, "111"));
		// The row and the local copy of meeting 111 are gone, while the server still holds all 12
		// meetings.
		assertEquals(12, JzhApi.state().meetings.size());
	}

	private static void member(JzhApi.Meeting m, String accountId) {
		JzhApi.Member x = new JzhApi.Member();
		x.accountId = x.personId = accountId;
		x.personType = "0";
		m.members.add(x);
	}

	/**
	 * Positions 0 and count-1 are the header and footer, so only meeting rows are scanned; returns
	 * null when no row shows the theme.
	 */
	private static String row(XListView lv, String theme) {
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			String text = TestSupport.screenText(lv.getAdapter().getView(i, null, lv));
			if (text.contains(theme)) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void listFollowsRefreshPushesUnreadCountsAndGoneMeetings() throws Exception {
		MainActivity main = TestSupport.login(app, JzhTestSupport.TEACHER, JzhTestSupport.TEACHER_PWD, MainActivity.class);
		JzhListActivity list = JzhTestSupport.openList(app, main);
		final XListView lv = (XListView) list.findViewById(R.id.jzhList);
		TestSupport.waitFor(app, () -> count(lv) == 10);
		final JzhApi.Meeting quiet = new JzhApi.Meeting();
		// The lock on Store.class is held while the shared stub state is changed, as every such
		// edit in these tests does.
		synchronized (Store.class) { // a meeting whose push never came
			quiet.id = JzhApi.state().nextMeetingId++;
			quiet.status = 1;
			quiet.theme = "教研组家长会";
			quiet.type = "2";
			quiet.beginTime = "2026-12-01 19:00";
			quiet.managerId = "10003";
			member(quiet, "10003");
			member(quiet, "10001");
			JzhApi.state().meetings.add(quiet);
		}
		// This meeting came with no push, so only the refresh can bring it into the list.
		JzhTestSupport.pullDown(lv);
		JzhTestSupport.await(app, () -> row(lv, "教研组家长会") != null);

		String id = JzhTestSupport.meetingBy("10003", "新学期家长会", "10001");
		JzhTestSupport.await(app, () -> row(lv, "新学期家长会") != null);
		// Manager 10003 sets status 3 from elsewhere; the row leaves the list and the local status
		// follows.
		JzhApi.act("10003", Constansss.API_MODIFYJZHMEETINGSTATUS, "meetingId", id, "meetingStatus", "3");
		JzhTestSupport.await(app, () -> row(lv, "新学期家长会") == null);
		assertEquals(3, JzhChatUtil.getMeetingStausById(app, id));

		synchronized (Store.class) {
			// Index 1 is 10001, the second member added, so the teacher is no longer a member;
			// opening the row then drops it along with its local record.
			quiet.members.remove(1);
		}
		JzhTestSupport.openRow(list, "教研组家长会");
		JzhTestSupport.await(app, () -> row(lv, "教研组家长会") == null);
		assertTrue(JzhTestSupport.shows(list, "您已不是该家长会的成员"));
		assertNull(JzhChatUtil.getMeetingInfo(app, String.valueOf(quiet.id)));

		list.findViewById(R.id.back_area).performClick();
		// The list is reopened from the main screen so the row's text is read afresh.
		final XListView again = (XListView) JzhTestSupport.openList(app, main).findViewById(R.id.jzhList);
		JzhTestSupport.await(app, () -> row(again, "三年级(2)班线上家长会") != null
				&& row(again, "三年级(2)班线上家长会").startsWith("1\n")); // the red unread badge
	}
}
