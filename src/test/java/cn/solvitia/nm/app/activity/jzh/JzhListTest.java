package cn.solvitia.nm.app.activity.jzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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

	@After
	public void stop() throws InterruptedException {
		JzhTestSupport.stopWorker();
	}

	private static int count(XListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	@Test
	public void teacherPagesFiltersAndDeletesMeetings() throws Exception {
		JzhListActivity list = JzhTestSupport.openList(app, JzhTestSupport.TEACHER, JzhTestSupport.TEACHER_PWD);
		final XListView lv = (XListView) list.findViewById(R.id.jzhList);
		TestSupport.waitFor(app, () -> count(lv) == 10);
		assertTrue(JzhTestSupport.rows(lv).contains("三年级(2)班线上家长会"));
		TestSupport.waitFor(app, () -> JzhChatUtil.getMeetingStausById(app, "103") == 3);

		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // 查看更多
		TestSupport.waitFor(app, () -> count(lv) == 12);

		((Spinner) list.findViewById(R.id.sp_meeting_status)).setSelection(3); // 已结束
		TestSupport.waitFor(app, () -> count(lv) == 8);

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		JzhTestSupport.choose("删除该会议");
		TestSupport.waitFor(app, () -> count(lv) == 7);
		assertNull(JzhChatUtil.getMeetingInfo(app, "111"));
		assertEquals(12, stubserver.JzhApi.state().meetings.size());
	}
}
