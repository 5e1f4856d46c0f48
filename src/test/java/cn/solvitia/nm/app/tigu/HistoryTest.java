/*
 * These tests cover the photo-search history against a stub server. Each test is reset and seeded
 * with two searches for user 10002. history() opens the list from the home screen's fifth tile.
 * Taps on a row are checked through the intents Robolectric records as next started activities,
 * and deletions and reports are checked on the stub user's searches list. The last test reaches
 * the history through a push notification instead.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.AnswerDetailsActivity;
import cn.solvitia.nm.app.tigu.activity.PlayerActivity;
import cn.solvitia.nm.app.tigu.activity.QuestionsHistoryActivity;
import cn.solvitia.nm.app.tigu.activity.SearchResultBigPhotoActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.TiguApi;

/** 搜题历史: the photo searches listed, opened, reported, deleted; the result push opens them. */
@RunWith(AppTestRunner.class)
public class HistoryTest {
	private Application app;
	private TiguApi.User user;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		// The user comes back with two searches. The row 解方程 is searches.get(1) and 等腰三角形 is the
		// other, so after one deletion a single search remains.
		user = TiguSupport.searched(2);
	}

	private QuestionsHistoryActivity history() throws Exception {
		TiguHomeActivity home = TiguSupport.home(app);
		home.findViewById(R.id.tigu_home_lv_im5).performClick();
		return TestSupport.waitForActivity(app, QuestionsHistoryActivity.class);
	}

	@Test
	public void searchesOpenTheirAnswersAndPhoto() throws Exception {
		ListView list = (ListView) history().findViewById(R.id.lv_historyphoto);
		View row = TiguSupport.row(app, list, "解方程");
		// 等腰三角形 is listed above 解方程, the reverse of their order in the stub's list.
		assertTrue(TiguSupport.find(list, "等腰三角形") < TiguSupport.find(list, "解方程"));
		assertTrue(TestSupport.screenText(row).contains("已找到答案"));
		row.findViewById(R.id.iv_photo).performClick();
		Intent big = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(SearchResultBigPhotoActivity.class.getName(), big.getComponent().getClassName());
		// The big-photo screen gets the stub's picture URL, built as BASE plus "pic.png?id=" plus
		// that search's picId.
		assertEquals(TiguApi.BASE + "pic.png?id=" + user.searches.get(1).picId, big.getStringExtra("BigPhotoUrl"));
		row.findViewById(R.id.btn_txt).performClick();
		Intent txt = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(AnswerDetailsActivity.class.getName(), txt.getComponent().getClassName());
		assertEquals("30200101", ((QuestionSearchResult) txt.getSerializableExtra("QuestionSearchResult_TOKEN")).getQid());
		// The video button starts the player for real. Its bean carries a video id of "CC" plus
		// the question id, gettype "1", and the search's querysn.
		row.findViewById(R.id.btn_video).performClick();
		PlayerActivity player = TestSupport.waitForActivity(app, PlayerActivity.class);
		PlayerActivity.TG_PlaylerActivityBean bean = (PlayerActivity.TG_PlaylerActivityBean) player.getIntent()
				.getSerializableExtra(PlayerActivity.TG_PlaylerActivityBean.TOKEN);
		assertEquals("CC30200101", bean.getData().getCcvideoid());
		assertEquals("1", bean.getGettype());
		assertEquals(user.searches.get(1).querysn, bean.getQuerysn());
	}

	@Test
	public void notWantedAnswerIsReportedOnce() throws Exception {
		ListView list = (ListView) history().findViewById(R.id.lv_historyphoto);
		TiguSupport.row(app, list, "解方程").findViewById(R.id.tv_video_notwanted).performClick();
		// The report goes to the stub on its own, so the wait polls errortype under the Store lock
		// until it becomes "2".
		TiguSupport.dialog().findViewById(R.id.btn_dg_diff).performClick();
		TestSupport.waitFor(app, () -> {
			synchronized (Store.class) {
				return "2".equals(user.searches.get(1).errortype);
			}
		});
		assertEquals(0, user.searches.get(1).isvideohope);
		View row = TiguSupport.row(app, list, "解方程");
		// After the report the row hides the not-wanted link and shows feedback instead, so the
		// answer can be reported only once.
		assertEquals(View.GONE, row.findViewById(R.id.tv_video_notwanted).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_feedback).getVisibility());
	}

	@Test
	public void deletedBySelectionAfterConfirmingAndBySwipe() throws Exception {
		QuestionsHistoryActivity history = history();
		ListView list = (ListView) history.findViewById(R.id.lv_historyphoto);
		TiguSupport.row(app, list, "解方程");
		// The right title button turns on the check boxes. Confirming with nothing checked shows a
		// dialog without the delete question.
		history.findViewById(R.id.btn_right).performClick();
		history.findViewById(R.id.tv_confirm_delete).performClick();
		Dialog tip = TiguSupport.dialog();
		assertFalse(TestSupport.screenText(tip.getWindow().getDecorView()).contains("确定要删除么？"));
		TiguSupport.row(app, list, "解方程").findViewById(R.id.cb_delete).performClick();
		history.findViewById(R.id.tv_confirm_delete).performClick();
		Dialog confirm = TiguSupport.dialog();
		// With a row checked, the confirm dialog asks 确定要删除么？ and its right button deletes the
		// row.
		assertTrue(TestSupport.screenText(confirm.getWindow().getDecorView()).contains("确定要删除么？"));
		confirm.findViewById(R.id.btn_right).performClick();
		// Waiting on both names makes sure the list reloaded with 解方程 gone and 等腰三角形 still there.
		TestSupport.waitFor(app, () -> TiguSupport.find(list, "解方程") < 0 && TiguSupport.find(list, "等腰三角形") >= 0);
		assertEquals(1, user.searches.size());
		history.findViewById(R.id.btn_right).performClick();
		TiguSupport.swipe(list, 1, R.id.tv_time);
		// Once the swipe deletes the last search, the empty-list warning view shows and the stub
		// holds no searches.
		TestSupport.waitFor(app, () -> history.findViewById(R.id.lv_warnning).getVisibility() == View.VISIBLE);
		assertTrue(user.searches.isEmpty());
	}

	@Test
	public void resultPushOpensTheHistoryAndBackGoesHome() throws Exception {
		TiguSupport.home(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push is addressed to user 10002. The app turns it into a notification, and its text
		// is checked below.
		StubServer.push("10002", "{\"pushType\":\"13\"}");
		TestSupport.waitFor(app, () -> Shadows.shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您在题谷搜索的题目有结果了！", Shadows.shadowOf(n).getContentText());
		// The pending intent's saved intent builds the history activity, as a tap on the
		// notification would.
		Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		QuestionsHistoryActivity history = Robolectric.buildActivity(QuestionsHistoryActivity.class, open).setup().get();
		TiguSupport.row(app, (ListView) history.findViewById(R.id.lv_historyphoto), "等腰三角形");
		// Back from this history finishes it and brings up the home screen, since the history was
		// opened without home behind it.
		history.findViewById(R.id.btn_back).performClick();
		assertTrue(history.isFinishing());
		TestSupport.waitForActivity(app, TiguHomeActivity.class);
	}
}
