/*
 * Exercises the word-search screen against the stub server. Each test enters 题谷 as the seeded
 * parent, opens the fourth home tile, types into the search field and reads the result list
 * through TiguSupport. One test follows a found question into its video and checks the player's
 * intent and the pick the server recorded; it then opens the text answer. The other covers an
 * empty query, the symbol keys, and a question that has text but no video.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.AnswerDetailsActivity;
import cn.solvitia.nm.app.tigu.activity.AnswerTxtParseActivity;
import cn.solvitia.nm.app.tigu.activity.PlayerActivity;
import cn.solvitia.nm.app.tigu.activity.SearchByWordActivity;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.Store;
import stubserver.TiguApi;

/** 文字搜题: words typed (with the symbol keys) find the bank's questions, whose answers open. */
@RunWith(AppTestRunner.class)
public class TextSearchTest {
	private Application app;
	private SearchByWordActivity search;
	private ListView list;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		// The fourth home tile opens the word search.
		TiguSupport.home(app).findViewById(R.id.tigu_home_lv_im4).performClick();
		search = TestSupport.waitForActivity(app, SearchByWordActivity.class);
		list = (ListView) search.findViewById(R.id.lv_search_character_answer);
	}

	/**
	 * Searches as the keyboard's search key would: the text is set, the IME search action is sent,
	 * and then the host's pending work is run before the caller reads the list.
	 */
	private void search(String words) {
		EditText field = (EditText) search.findViewById(R.id.search_frame);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.runHost(app);
	}

	@Test
	public void wordsFindTheMatchingQuestionsWhoseAnswersOpen() throws Exception {
		search("三角形");
		// row waits until some row shows this text; a question that does not match the words must
		// not be listed.
		View row = TiguSupport.row(app, list, "已知等腰三角形的两边长");
		assertEquals(-1, TiguSupport.find(list, "解方程"));
		row.findViewById(R.id.btn_video).performClick();
		PlayerActivity player = TestSupport.waitForActivity(app, PlayerActivity.class);
		PlayerActivity.TG_PlaylerActivityBean bean = (PlayerActivity.TG_PlaylerActivityBean) player.getIntent()
				.getSerializableExtra(PlayerActivity.TG_PlaylerActivityBean.TOKEN);
		assertEquals("CC30200102", bean.getData().getCcvideoid());
		// A video opened from a word search carries get type "4", where a scanned one carries TDC.
		assertEquals("4", bean.getGettype());
		// The pick reaches the stub server asynchronously, so the test waits for it, reading the
		// server's state under the Store.class lock it is kept under.
		TestSupport.waitFor(app, () -> {
			synchronized (Store.class) {
				return TiguApi.state().picks.size() == 1;
			}
		});
		assertEquals("30200102", TiguApi.state().picks.get(0).get("qid"));
		assertEquals("video", TiguApi.state().picks.get(0).get("resulttype"));
		// The player's start is forgotten so that the next started intent seen is the text
		// answer's.
		TiguSupport.drain(app);
		row.findViewById(R.id.btn_txt).performClick();
		TestSupport.waitFor(app, () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
		Intent text = Shadows.shadowOf(app).getNextStartedActivity(); // the text answer opens over the answer page
		assertEquals(AnswerTxtParseActivity.class.getName(), text.getComponent().getClassName());
		// The answer details screen is started too, for the same question's QuestionSearchResult.
		AnswerDetailsActivity details = TestSupport.waitForActivity(app, AnswerDetailsActivity.class);
		assertEquals("30200102", ((QuestionSearchResult) details.getIntent().getSerializableExtra("QuestionSearchResult_TOKEN"))
				.getQid());
		// The text answer holds the worked solution, here the triangle's perimeter 7+7+3=17.
		assertTrue(((AnswerTxtParseActivity.TextAnswerBean) text.getSerializableExtra(AnswerTxtParseActivity.TextAnswerBean.TOKEN))
				.getText().contains("周长为7+7+3=17"));
	}

	@Test
	public void symbolKeysTypeAndAQuestionWithoutVideoOffersItsTextOnly() throws Exception {
		// A query of only a space counts as empty and gives a toast instead of a search.
		search(" ");
		assertEquals("搜索内容为空哦", TiguSupport.toast());
		EditText field = (EditText) search.findViewById(R.id.search_frame);
		// With focus and the cursor at the end, the symbol key inserts at the end of the text, so
		// "(-2)" becomes "(-2)×".
		field.requestFocus();
		field.setText("计算：(-2)");
		field.setSelection(field.length());
		// click finds the visible text view showing exactly "×" in the symbol panel and clicks its
		// nearest clickable ancestor.
		TiguSupport.click(search.findViewById(R.id.rv_container), "×");
		assertEquals("计算：(-2)×", field.getText().toString());
		search("计算");
		// This question has no video: its video button is gone while the text button stays
		// visible.
		View row = TiguSupport.row(app, list, "|-5|-4÷2");
		assertEquals(View.GONE, row.findViewById(R.id.btn_video).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_txt).getVisibility());
	}
}
