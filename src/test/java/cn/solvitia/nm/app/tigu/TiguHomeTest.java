/*
 * Checks entering 题谷 and its home screen against the stub server. Entering logs the seeded parent
 * into tigu, which fills SelfProfile. It also copies the server's book catalogue into tg_books and
 * stores the catalogue version in the tigu preferences. When the server's version is raised,
 * entering again must bring in the new book beside the old ones. The second test taps each home
 * tile and menu item and reads which screen was started.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.CustomedBookActivity;
import cn.solvitia.nm.app.tigu.activity.MyQuestiosCollectionActivity;
import cn.solvitia.nm.app.tigu.activity.QuestionsHistoryActivity;
import cn.solvitia.nm.app.tigu.activity.SearchByWordActivity;
import cn.solvitia.nm.app.tigu.activity.TakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.activity.TiguOrderActivity;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.Store;
import stubserver.TiguApi;

/** 题谷: the way in, the tigu login and the book catalogue, the home tiles and menu. */
@RunWith(AppTestRunner.class)
public class TiguHomeTest {
	private Application app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The catalogue version kept locally, 0 before any has been stored.
	 */
	private int version() {
		return app.getSharedPreferences("tigu", 0).getInt("booksversion", 0);
	}

	@Test
	public void enteringLogsInAndKeepsTheCatalogueOfTheServersVersion() throws Exception {
		ListView apps = TiguSupport.apps(app);
		// The first home screen is closed; the second entry below goes through the same app list.
		TiguSupport.enter(app, apps).finish();
		// The catalogue arrives after entering, so the test waits for the stored version to reach
		// the server's 3.
		TestSupport.waitFor(app, () -> version() == 3);
		assertEquals(TiguApi.userOf("10002").usrid, SelfProfile.getUserId());
		assertEquals(10, SelfProfile.getSearchtimes());
		// A where clause of "1" selects every row; the names come in bid order.
		assertEquals("七年级数学上册|七年级数学同步练习|八年级物理上册|九年级化学全一册|七年级数学暑假作业|七年级数学口算练习",
				TiguSupport.books(app, "name", "1"));
		// The server's catalogue is changed under the Store lock: one new book and version 4.
		synchronized (Store.class) {
			TiguApi.Book b = new TiguApi.Book();
			b.bid = 3010;
			b.name = "八年级数学上册";
			TiguApi.state().books.add(b);
			TiguApi.state().booksversion = 4;
		}
		TiguSupport.enter(app, apps);
		TestSupport.waitFor(app, () -> version() == 4);
		assertEquals("八年级数学上册", TiguSupport.books(app, "name", "bid = 3010"));
		// Six old books plus the new one make 7 rows, so the update adds the book without dropping
		// or duplicating any.
		assertEquals(7, Integer.parseInt(TiguSupport.books(app, "count(*)", "1")));
	}

	@Test
	public void tilesAndMenuOpenTheirScreens() throws Exception {
		TiguHomeActivity home = TiguSupport.home(app);
		int[] tiles = { R.id.tigu_home_lv_im1, R.id.tigu_home_lv_im2, R.id.tigu_home_lv_im3, R.id.tigu_home_lv_im4,
				R.id.tigu_home_lv_im5 };
		Class<?>[] screens = { CustomedBookActivity.class, TakePhotoActivity.class, CaptureActivity.class,
				SearchByWordActivity.class, QuestionsHistoryActivity.class };
		// Tile i must start screen i; getNextStartedActivity takes each intent off the record, so
		// each check sees only its own tile's start.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		Class<?>[] menu = { TiguOrderActivity.class, MyQuestiosCollectionActivity.class };
		for (int i = 0; i < menu.length; i++) {
			// The right button opens the menu, whose grid positions 0 and 1 must start
			// TiguOrderActivity and MyQuestiosCollectionActivity.
			home.findViewById(R.id.btn_right).performClick();
			home.ybt_menu.gv_menu.performItemClick(null, i, i);
			assertEquals(menu[i].getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
