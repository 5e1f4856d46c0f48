/*
 * These tests cover the screen of books others customised, in its free mode and its paid mode.
 * Both are opened from the custom-book list that start() sets up after resetting the stub. The
 * free zone is checked for its default order, the 最热 sort, and the grade and subject filters.
 * Adding a book is checked through the dialogs and the stub user's customs. filter() opens one of
 * the three headers' popups and picks an entry by its text.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.GridView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.CustomedBookActivity;
import cn.solvitia.nm.app.tigu.activity.OthersCustomedActivity;
import cn.solvitia.nm.app.tigu.activity.TiguOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.TiguApi;

/** Others' customisations: the free zone and the paid zone, their filters and sort, adding one. */
@RunWith(AppTestRunner.class)
public class OthersCustomedTest {
	private Application app;
	private ActivityController<CustomedBookActivity> books;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		books = TiguSupport.books(app, TiguSupport.home(app));
	}

	@Test
	public void freeZoneSortsAndFiltersAndAddsABook() throws Exception {
		books.get().findViewById(R.id.btn_free_zone).performClick();
		OthersCustomedActivity others = TestSupport.waitForActivity(app, OthersCustomedActivity.class);
		assertTrue(TestSupport.screenText(others).contains("免费体验区"));
		GridView grid = (GridView) others.findViewById(R.id.gv_other_content);
		// The grid's adapter is set only once the list has loaded, so the wait checks it before
		// searching the grid.
		TestSupport.waitFor(app, () -> grid.getAdapter() != null && TiguSupport.find(grid, "七年级数学口算练习") >= 0);
		// By default 七年级数学上册 comes before 七年级数学口算练习. Sorting by 最热 leaves two entries with that
		// order reversed.
		assertTrue(TiguSupport.find(grid, "七年级数学上册") < TiguSupport.find(grid, "七年级数学口算练习"));
		filter(others, R.id.v_hot, "最热");
		TestSupport.waitFor(app, () -> grid.getAdapter().getCount() == 2
				&& TiguSupport.find(grid, "七年级数学口算练习") < TiguSupport.find(grid, "七年级数学上册"));
		filter(others, R.id.v_grade, "八年级");
		filter(others, R.id.v_subject, "物理");
		// Adding 八年级物理上册 needs no confirm in the free zone. It stores book 3003 with way 3.
		TiguSupport.row(app, grid, "八年级物理上册").findViewById(R.id.ll_add).performClick();
		TestSupport.waitFor(app, () -> TiguSupport.dialogText().contains("定制已经成功"));
		assertEquals(3003, TiguApi.userOf("10002").customs.get(0).bid);
		assertEquals(3, TiguApi.userOf("10002").customs.get(0).way);
		// The success dialog's right button finishes this screen and starts the custom-book list
		// again.
		TiguSupport.dialog().findViewById(R.id.btn_right).performClick();
		assertTrue(others.isFinishing());
		assertEquals(CustomedBookActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent()
				.getClassName());
	}

	/** Opens a filter's list (a tap right after another choice only closes: one flag serves all three) and picks. */
	private void filter(OthersCustomedActivity others, int header, String entry) {
		others.findViewById(header).performClick();
		// The check reads Robolectric's latest popup window, so a first tap that only closed the
		// popup is followed by a second tap that opens it.
		if (!Shadows.shadowOf(app).getLatestPopupWindow().isShowing()) {
			others.findViewById(header).performClick();
		}
		TiguSupport.pick(app, entry);
	}

	@Test
	public void paidZoneNeedsAPackage() throws Exception {
		books.get().findViewById(R.id.btn_see_other).performClick();
		OthersCustomedActivity others = TestSupport.waitForActivity(app, OthersCustomedActivity.class);
		assertTrue(TestSupport.screenText(others).contains("非免费区"));
		GridView grid = (GridView) others.findViewById(R.id.gv_other_content);
		// In the paid zone an add first asks 确定要定制吗？. For a user without a package the reply is a
		// paid-users-only dialog, whose right button opens the order screen.
		TiguSupport.row(app, grid, "七年级数学同步练习").findViewById(R.id.ll_add).performClick();
		assertTrue(TiguSupport.dialogText().contains("确定要定制吗？"));
		TiguSupport.dialog().findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, () -> TiguSupport.dialogText().contains("该图书仅限付费用户使用"));
		TiguSupport.dialog().findViewById(R.id.btn_right).performClick();
		assertEquals(TiguOrderActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent()
				.getClassName());
		// Nothing is stored when the add is refused.
		assertTrue(TiguApi.userOf("10002").customs.isEmpty());
	}
}
