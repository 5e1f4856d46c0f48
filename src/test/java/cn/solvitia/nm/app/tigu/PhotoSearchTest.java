package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.QuestionsHistoryActivity;
import cn.solvitia.nm.app.tigu.activity.TakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.activity.UploadActivity;
import cn.solvitia.nm.app.tigu.util.CropImage;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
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
		assertEquals(View.VISIBLE, camera.findViewById(R.id.guidephoto).getVisibility());
		camera.findViewById(R.id.iknow).performClick();
		TiguSupport.shoot(app, camera);
		CropImage crop = TestSupport.waitForActivity(app, CropImage.class);
		TestSupport.waitFor(app, () -> crop.mCrop != null);
		crop.findViewById(R.id.searchBtn).performClick();
		TestSupport.waitForActivity(app, UploadActivity.class);
		QuestionsHistoryActivity history = TestSupport.waitForActivity(app, QuestionsHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_historyphoto);
		View row = TiguSupport.row(app, list, "解方程");
		assertEquals(9, SelfProfile.getSearchtimes());
		assertEquals(9, TiguApi.userOf("10002").searchtimes);
	}
}
