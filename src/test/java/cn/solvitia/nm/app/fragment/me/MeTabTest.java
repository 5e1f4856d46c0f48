/*
 * Checks the fourth page of the main screen's pager after a real login. It waits until the
 * account's name and head picture have loaded, then matches the page's visible text. Next it taps
 * the picture and each row, checking which Activity each tap starts. Before each test the stub
 * server is started and its store reset, so the only server state is the seeded accounts plus the
 * picture stored here.
 */
package cn.solvitia.nm.app.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.me.SettingsActivity;
import cn.solvitia.nm.app.favor.FavorMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The 我 tab from the app's start. */
@RunWith(AppTestRunner.class)
public class MeTabTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		// The cast is needed because TestSupport's login and wait helpers take a YBTApplication.
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void tabShowsNameAndPictureAndItsRowsOpenTheirScreens() throws Exception {
		// The picture is stored before login so the tab's first load already carries its url,
		// which is later compared with the image browser's path extra.
		String picture = MeTestSupport.picture("10001");
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		TextView name = (TextView) main.findViewById(R.id.user_name);
		ImageView face = (ImageView) main.findViewById(R.id.image_url);
		// The wait needs both the name and a decoded bitmap, since the picture arrives after the
		// name.
		TestSupport.waitFor(app, () -> "林晓雯".contentEquals(name.getText()) && face.getDrawable() instanceof BitmapDrawable);
		// The text runs straight from the title line to the favourites row, so no identity-switch
		// row is shown for a single-identity account.
		assertTrue(TestSupport.screenText(main).contains("林晓雯\n青禾实验小学 教师\n我的收藏\n设置\n")); // one identity: no switch
		face.performClick();
		// next runs pending host work, pops the next started intent and fails on a class mismatch,
		// so each tap is checked before the following one.
		assertEquals(picture, MeTestSupport.next(app, ImageBrowserActivity.class).getStringExtra("path"));
		main.findViewById(R.id.me).performClick();
		MeTestSupport.next(app, PersonalInfoActivity.class);
		main.findViewById(R.id.shoucang).performClick();
		MeTestSupport.next(app, FavorMainActivity.class);
		main.findViewById(R.id.shezhi).performClick();
		MeTestSupport.next(app, SettingsActivity.class);
	}
}
