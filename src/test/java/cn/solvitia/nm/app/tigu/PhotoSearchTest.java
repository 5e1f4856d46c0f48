/*
 * These tests cover photo search. The home screen's second tile checks the search allowance and
 * then opens the camera. The shot goes to the crop screen, whose search button starts the upload,
 * and the upload ends on the search history. FrameCamera supplies the picture. The allowance is
 * read both from SelfProfile on the phone and from the stub user, so a test can set it on the stub
 * under the Store lock before entering.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.QuestionsHistoryActivity;
import cn.solvitia.nm.app.tigu.activity.TakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.activity.TiguOrderActivity;
import cn.solvitia.nm.app.tigu.activity.UploadActivity;
import cn.solvitia.nm.app.tigu.util.CropImage;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.TiguApi;

/** 拍照搜题: the allowance, the camera, the crop, the upload and the search history. */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
public class PhotoSearchTest {
	private Application app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void photoSearchLandsInTheHistoryAndCountsTheAllowanceDown() throws Exception {
		TiguHomeActivity home = TiguSupport.home(app);
		home.findViewById(R.id.tigu_home_lv_im2).performClick();
		TakePhotoActivity camera = TestSupport.waitForActivity(app, TakePhotoActivity.class);
		// On first use the camera shows its guide, and iknow dismisses it before shooting.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.guidephoto).getVisibility());
		camera.findViewById(R.id.iknow).performClick();
		TiguSupport.shoot(app, camera);
		CropImage crop = TestSupport.waitForActivity(app, CropImage.class);
		// The search button is pressed only after the crop screen has its crop view.
		TestSupport.waitFor(app, () -> crop.mCrop != null);
		crop.findViewById(R.id.searchBtn).performClick();
		TestSupport.waitForActivity(app, UploadActivity.class);
		QuestionsHistoryActivity history = TestSupport.waitForActivity(app, QuestionsHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_historyphoto);
		TiguSupport.row(app, list, "解方程");
		// One search takes the allowance from the ten free searches down to 9, both on the phone
		// and on the stub, and adds one search to the history.
		assertEquals(9, SelfProfile.getSearchtimes());
		assertEquals(9, TiguApi.userOf("10002").searchtimes);
		assertEquals(1, TiguApi.userOf("10002").searches.size());
	}

	@Test
	public void lastSearchIsWarnedAndNoneLeftIsBlockedWithTheOrderOffered() throws Exception {
		synchronized (Store.class) {
			// With one search left, the tile warns that it is the last one, and the left button
			// still goes on to the camera.
			TiguApi.userOf("10002").searchtimes = 1;
		}
		ListView apps = TiguSupport.apps(app);
		// Home is entered again from the app list after each change to the allowance, so it shows
		// the stub's new count.
		TiguHomeActivity home = TiguSupport.enter(app, apps);
		home.findViewById(R.id.tigu_home_lv_im2).performClick();
		assertTrue(TestSupport.screenText(TiguSupport.dialog().getWindow().getDecorView()).contains("仅剩最后一次"));
		TiguSupport.dialog().findViewById(R.id.btn_left).performClick();
		assertEquals(TakePhotoActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent()
				.getClassName());
		synchronized (Store.class) {
			TiguApi.userOf("10002").searchtimes = 0;
		}
		home = TiguSupport.enter(app, apps);
		home.findViewById(R.id.tigu_home_lv_im2).performClick();
		// With none left, the tile shows a dialog saying the ten free searches are used. Its left
		// button only closes it, with no dialog left and no activity started.
		assertTrue(TestSupport.screenText(TiguSupport.dialog().getWindow().getDecorView()).contains("十次免费拍搜服务已使用"));
		TiguSupport.drain(app);
		TiguSupport.dialog().findViewById(R.id.btn_left).performClick();
		assertNull(TiguSupport.dialog());
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
		home.findViewById(R.id.tigu_home_lv_im2).performClick();
		// The same dialog's right button offers the order screen.
		TiguSupport.dialog().findViewById(R.id.btn_right).performClick();
		assertEquals(TiguOrderActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void searchRefusedByTheServerShowsWhyAndListsNothing() throws Exception {
		TiguHomeActivity home = TiguSupport.home(app);
		synchronized (Store.class) {
			// The allowance is set to zero after home has loaded, so the phone still lets the
			// search start and only the server refuses it.
			TiguApi.userOf("10002").searchtimes = 0; // used up on another device meanwhile
		}
		app.getSharedPreferences("tigu", 0).edit().putBoolean("takephoto", true).commit(); // guide seen before
		home.findViewById(R.id.tigu_home_lv_im2).performClick();
		TakePhotoActivity camera = TestSupport.waitForActivity(app, TakePhotoActivity.class);
		TiguSupport.shoot(app, camera);
		CropImage crop = TestSupport.waitForActivity(app, CropImage.class);
		TestSupport.waitFor(app, () -> crop.mCrop != null);
		crop.findViewById(R.id.searchBtn).performClick();
		UploadActivity upload = TestSupport.waitForActivity(app, UploadActivity.class);
		TestSupport.waitFor(app, () -> upload.isFinishing());
		// The upload finishes with the server's reason as a toast, and no search is stored.
		assertEquals("您的拍搜次数已用完，请订购题谷服务", TiguSupport.toast());
		assertTrue(TiguApi.userOf("10002").searches.isEmpty());
	}
}
