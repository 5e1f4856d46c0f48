package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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

	@Test
	public void enteringLogsInAndStoresTheBookCatalogue() throws Exception {
		TiguHomeActivity home = TiguSupport.home(app);
		TestSupport.waitFor(app, () -> app.getSharedPreferences("tigu", 0).getInt("booksversion", 0) == 3);
		assertEquals(TiguApi.userOf("10002").usrid, SelfProfile.getUserId());
		assertEquals(10, SelfProfile.getSearchtimes());
		assertEquals("七年级数学上册|七年级数学同步练习|八年级物理上册|九年级化学全一册|七年级数学暑假作业",
				TiguSupport.books(app, "name", "1"));
	}
}
