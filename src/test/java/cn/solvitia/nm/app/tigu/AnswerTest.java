/*
 * Takes one searched answer through its screens, starting from the tigu home that TiguSupport.home
 * opens for the user returned by TiguSupport.searched(1). Tests open rows of the home's history
 * list and follow each screen to the next with TestSupport.waitForActivity. They check what the
 * screens show and what reached TiguApi's state: favourites, error reports and better-method
 * photos. FrameCamera is installed as a Robolectric shadow for the photo flows, and page reads the
 * HTML last loaded into a WebView.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.AnswerDetailsActivity;
import cn.solvitia.nm.app.tigu.activity.AnswerTxtParseActivity;
import cn.solvitia.nm.app.tigu.activity.ErrorRecoverActivity;
import cn.solvitia.nm.app.tigu.activity.MyQuestiosCollectionActivity;
import cn.solvitia.nm.app.tigu.activity.PlayerActivity;
import cn.solvitia.nm.app.tigu.activity.PlayerBetterMethodTakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.PlayerUploadActivity;
import cn.solvitia.nm.app.tigu.activity.SearchResultBigPhotoActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.util.CropImage;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;
import stubserver.TiguApi;

/** An answer: its page, text, favourite, the favourites list, error report, better method, big photo. */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
public class AnswerTest {
	private Application app;
	/**
	 * The server-side user: its favourites are read back, and its usrid must appear in what the
	 * screens send.
	 */
	private TiguApi.User user;
	private TiguHomeActivity home;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		user = TiguSupport.searched(1);
		home = TiguSupport.home(app);
	}

	/**
	 * Returns null until the WebView has had HTML loaded with a base URL, so callers can poll on
	 * it.
	 */
	private static String page(android.app.Activity a, int web) {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = Shadows.shadowOf((WebView) a.findViewById(web))
				.getLastLoadDataWithBaseURL();
		return d == null ? null : d.data;
	}

	@Test
	public void answerPageShowsTheQuestionItsTextAndTakesItAsFavouriteOnce() throws Exception {
		// The text button of the 解方程 history row opens the answer page.
		TiguSupport.row(app, TiguSupport.history(app, home), "解方程").findViewById(R.id.btn_txt).performClick();
		AnswerDetailsActivity details = TestSupport.waitForActivity(app, AnswerDetailsActivity.class);
		TestSupport.waitFor(app, () -> page(details, R.id.wb_content) != null);
		assertTrue(page(details, R.id.wb_content).contains("解方程：x²-5x+6=0"));
		details.findViewById(R.id.btn_question_text).performClick();
		AnswerTxtParseActivity text = TestSupport.waitForActivity(app, AnswerTxtParseActivity.class);
		assertTrue(page(text, R.id.wb_textParse).contains("x₁=2，x₂=3"));
		details.findViewById(R.id.btn_question_collect).performClick();
		TiguSupport.waitText(app, details, "收藏成功!");
		assertEquals("[30200101]", user.favourites.toString());
		// A second tap on the favourite button shows the already-collected message instead of the
		// success one.
		details.findViewById(R.id.btn_question_collect).performClick();
		TiguSupport.waitText(app, details, "您已经收藏过这道题了");
		// The video button on the same answer page opens the player.
		details.findViewById(R.id.btn_question_video).performClick();
		TestSupport.waitForActivity(app, PlayerActivity.class);
	}

	@Test
	public void favouritesListPlaysAndDropsAFavourite() throws Exception {
		synchronized (Store.class) {
			user.favourites.add("30200202");
			user.favourites.add("30200301");
		}
		// The right button opens the menu, and item 1 of its grid opens the favourites list.
		home.findViewById(R.id.btn_right).performClick();
		home.ybt_menu.gv_menu.performItemClick(null, 1, 1);
		MyQuestiosCollectionActivity favs = TestSupport.waitForActivity(app, MyQuestiosCollectionActivity.class);
		ListView list = (ListView) favs.findViewById(R.id.xlv_collect);
		TiguSupport.row(app, list, "质量为2kg").findViewById(R.id.btn_video).performClick();
		PlayerActivity player = TestSupport.waitForActivity(app, PlayerActivity.class);
		// Playing from the favourites list passes gettype 3 to the player.
		assertEquals("3", ((PlayerActivity.TG_PlaylerActivityBean) player.getIntent()
				.getSerializableExtra(PlayerActivity.TG_PlaylerActivityBean.TOKEN)).getGettype());
		TiguSupport.row(app, list, "质量为2kg").findViewById(R.id.btn_delete).performClick();
		// Each poll also runs the main looper for a second, so the list's update after the delete
		// gets handled.
		TestSupport.waitFor(app, () -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return TiguSupport.find(list, "质量为2kg") < 0 && TiguSupport.find(list, "电解") < 0
					&& TiguSupport.find(list, "水通电分解") >= 0;
		});
		// Only 30200301 is left on the server once 30200202 has been dropped.
		assertEquals("[30200301]", user.favourites.toString());
		// Deleting the last favourite empties the list, and the screen then shows its warning
		// view.
		TiguSupport.row(app, list, "水通电分解").findViewById(R.id.btn_delete).performClick();
		TestSupport.waitFor(app, () -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return favs.findViewById(R.id.rl_warnning).getVisibility() == View.VISIBLE;
		});
	}

	/**
	 * Opens the player from the video button of the 解方程 history row. This is the starting point of
	 * the report and photo tests.
	 */
	private PlayerActivity player() throws Exception {
		TiguSupport.row(app, TiguSupport.history(app, home), "解方程").findViewById(R.id.btn_video).performClick();
		return TestSupport.waitForActivity(app, PlayerActivity.class);
	}

	@Test
	public void errorReportNeedsADescription() throws Exception {
		// The first submit has no description. Its prompt is read without a wait, and because
		// errors.get(0) below holds the described report, that submit sent nothing.
		player().findViewById(R.drawable.tigu_videohz_btn_correct_selector).performClick();
		ErrorRecoverActivity report = TestSupport.waitForActivity(app, ErrorRecoverActivity.class);
		report.findViewById(R.id.btn_refer).performClick();
		assertTrue(TestSupport.screenText(report).contains("请输入纠错的描述！"));
		((EditText) report.findViewById(R.id.et_error)).setText("视频里的第二个根讲错了");
		report.findViewById(R.id.btn_refer).performClick();
		TiguSupport.waitText(app, report, "纠错信息提交成功！");
		// A successful report closes the screen. The server records the description, question
		// 30200101, type 1 and the user's usrid.
		assertTrue(report.isFinishing());
		assertEquals("{content=视频里的第二个根讲错了, qid=30200101, type=1, usrid=" + user.usrid + "}",
				TiguApi.state().errors.get(0).toString());
	}

	@Test
	public void betterMethodPhotoIsUploadedForTheQuestion() throws Exception {
		player().findViewById(R.drawable.tigu_videohz_btn_goodidea_selector).performClick();
		PlayerBetterMethodTakePhotoActivity camera = TestSupport.waitForActivity(app, PlayerBetterMethodTakePhotoActivity.class);
		// TiguSupport.shoot presses the shot button. The crop screen's mCrop is set once it has
		// the picture, and only then is its search button clicked.
		TiguSupport.shoot(app, camera, R.id.btn_shot);
		CropImage crop = TestSupport.waitForActivity(app, CropImage.class);
		TestSupport.waitFor(app, () -> crop.mCrop != null);
		crop.findViewById(R.id.searchBtn).performClick();
		TestSupport.waitForActivity(app, PlayerUploadActivity.class);
		// The toast marks the end of the upload. After it, the server holds an improvement for
		// question 30200101 from this user.
		TestSupport.waitFor(app, () -> "图片上传成功！".equals(TiguSupport.toast()));
		assertEquals("30200101", TiguApi.state().improvements.get(0).get("qid"));
		assertEquals(user.usrid, TiguApi.state().improvements.get(0).get("usrid"));
	}

	@Test
	public void searchPhotoOpensBig() throws Exception {
		// Tapping the row's photo opens it full size. The wait ends once a bitmap is in the view,
		// and a tap on the parent view closes the screen.
		TiguSupport.row(app, TiguSupport.history(app, home), "解方程").findViewById(R.id.iv_photo).performClick();
		SearchResultBigPhotoActivity big = TestSupport.waitForActivity(app, SearchResultBigPhotoActivity.class);
		ImageView photo = (ImageView) big.findViewById(R.id.bigphoto);
		TestSupport.waitFor(app, () -> photo.getDrawable() instanceof BitmapDrawable);
		big.findViewById(R.id.parent).performClick();
		assertTrue(big.isFinishing());
	}
}
