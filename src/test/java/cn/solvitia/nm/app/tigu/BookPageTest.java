/*
 * Covers a customised book's page lookup. The user is given customised books 3002 and 3001 with
 * canorderbooks set, the book list is opened from the tigu home, and each test types a page number
 * into a field of a book row on the custom keypad. Typing calls the keypad's own action listener
 * by reflection, then TestSupport.runHost is called before checking results. The result screen's
 * question list, its paging button and the photo flow for a missing question are checked, with
 * what was sent read back from TiguApi.state().
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.AnswerDetailsActivity;
import cn.solvitia.nm.app.tigu.activity.CreateNewQuestionActivity;
import cn.solvitia.nm.app.tigu.activity.CreateNewQuestionTakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.CreateNewQuestionUploadActivity;
import cn.solvitia.nm.app.tigu.activity.CustomedBookActivity;
import cn.solvitia.nm.app.tigu.activity.PageOfBookResultActivity;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;
import cn.solvitia.nm.app.tigu.util.CropImage;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.TiguApi;

/** A custom book's page: typed on the page keypad, its questions listed and opened, a missing one sent. */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
public class BookPageTest {
	private Application app;
	private CustomedBookActivity books;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		TiguSupport.customised(3002, 3001).canorderbooks = 5; // an ordering user's paid books (tests only)
		ActivityController<CustomedBookActivity> c = TiguSupport.books(app, TiguSupport.home(app));
		books = c.get();
		TiguSupport.row(app, (ListView) books.findViewById(R.id.lv_historybook), "七年级数学上册");
	}

	/** Touches the page field of the book's row (A volume, or B), then types the keys on the page keypad. */
	private void type(String book, int field, int... keys) throws Exception {
		ListView list = (ListView) books.findViewById(R.id.lv_historybook);
		// setSelection scrolls, but the row's view exists only after layout, so the child is
		// polled. The child index is the adapter position minus the first visible position:
		// position 5 with 3 first visible is child 2.
		list.setSelection(TiguSupport.find(list, book)); // scrolled to, above the keypad
		TestSupport.waitFor(app, () -> list.getChildAt(TiguSupport.find(list, book) - list.getFirstVisiblePosition()) != null);
		View row = list.getChildAt(TiguSupport.find(list, book) - list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1,1) on the field is what brings up the keypad, which is
		// asserted visible next.
		row.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		KeyboardView keypad = (KeyboardView) books.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		// KeyboardView has no public getter for its listener, so the protected
		// getOnKeyboardActionListener is called by reflection and onKey is fed each code.
		// Character keys pass their char value, and -5 is Keyboard.KEYCODE_DELETE. In these tests
		// -3 acts as the submit key.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		for (int key : keys) {
			((KeyboardView.OnKeyboardActionListener) listener.invoke(keypad)).onKey(key, new int[] { key });
		}
		// Called after the keys so the tests can then check toasts and activities.
		TestSupport.runHost(app);
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading a laid-out child, so any
	 * position can be read. The question is the HTML last loaded into the row's WebView.
	 */
	private String question(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return Shadows.shadowOf((WebView) row.findViewById(R.id.title_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aPageTypedOnTheKeypadListsItsQuestionsWhichOpen() throws Exception {
		// Submitting an empty field gives the empty-page toast and opens no result screen.
		type("七年级数学上册", R.id.et_booknumber, -3);
		assertEquals("页码不能为空哦", TiguSupport.toast());
		// Keys 1, 3, delete, 2 leave 12 in the field before -3 submits. The A field sends pageType
		// pagex.
		type("七年级数学上册", R.id.et_booknumber, '1', '3', -5, '2', -3);
		PageOfBookResultActivity page = TestSupport.waitForActivity(app, PageOfBookResultActivity.class);
		assertEquals("pagex", page.getIntent().getStringExtra("pageType"));
		ListView list = (ListView) page.findViewById(R.id.lv_pageofbook_result);
		// Page 12 of this book lists two questions. The second opens with qid 30200103 and gettype
		// 6.
		TestSupport.waitFor(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(question(list, 0).contains("解方程"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_click).performClick();
		AnswerDetailsActivity details = TestSupport.waitForActivity(app, AnswerDetailsActivity.class);
		QuestionSearchResult q = (QuestionSearchResult) details.getIntent().getSerializableExtra("QuestionSearchResult_TOKEN");
		assertEquals("30200103", q.getQid());
		assertEquals("6", q.getGettype());
		// The right arrow moves from page 12 to 13, whose list holds a single question.
		page.findViewById(R.id.btn_page_right).performClick();
		TestSupport.waitFor(app, () -> list.getAdapter().getCount() == 1 && question(list, 0).contains("等腰三角形"));
		assertTrue(TestSupport.screenText(page).contains("当前页:13"));
	}

	@Test
	public void theBVolumeOfABookIsItsPageY() throws Exception {
		// Typing 3 into the B field of the B-volume row sends pageType pagey and the book's name.
		type("七年级数学同步练习B卷", R.id.et_booknumber1, '3', -3);
		PageOfBookResultActivity page = TestSupport.waitForActivity(app, PageOfBookResultActivity.class);
		assertEquals("pagey", page.getIntent().getStringExtra("pageType"));
		assertEquals("七年级数学同步练习B卷", page.getIntent().getStringExtra("bname"));
		ListView list = (ListView) page.findViewById(R.id.lv_pageofbook_result);
		TestSupport.waitFor(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(question(list, 0).contains("等腰三角形"));
	}

	@Test
	public void aMissingQuestionIsPhotographedAndSent() throws Exception {
		// The create-question link on page 12's result screen carries the page number and the book
		// title into the next screen.
		type("七年级数学上册", R.id.et_booknumber, '1', '2', -3);
		PageOfBookResultActivity page = TestSupport.waitForActivity(app, PageOfBookResultActivity.class);
		page.findViewById(R.id.ll_create_question).performClick();
		CreateNewQuestionActivity create = TestSupport.waitForActivity(app, CreateNewQuestionActivity.class);
		assertTrue(TestSupport.screenText(create).contains("你要添加的题目在第12页"));
		assertTrue(TestSupport.screenText(create).contains("七年级数学上册"));
		create.findViewById(R.id.btn_takephoto_create_question).performClick();
		CreateNewQuestionTakePhotoActivity camera = TestSupport.waitForActivity(app, CreateNewQuestionTakePhotoActivity.class);
		TiguSupport.shoot(app, camera, R.id.btn_shot);
		CropImage crop = TestSupport.waitForActivity(app, CropImage.class);
		TestSupport.waitFor(app, () -> crop.mCrop != null);
		crop.findViewById(R.id.searchBtn).performClick();
		CreateNewQuestionUploadActivity upload = TestSupport.waitForActivity(app, CreateNewQuestionUploadActivity.class);
		// The upload screen confirms with a dialog. Dismissing it and running the host finishes
		// the screen.
		TestSupport.waitFor(app, () -> TiguSupport.dialogText().contains("您所提供的题目已经发送成功"));
		TiguSupport.click(TiguSupport.dialog().getWindow().getDecorView(), "我知道了");
		TestSupport.runHost(app);
		assertTrue(upload.isFinishing());
		// The submission carries book id 3001, pagex 12 and pagey 0 for a page typed into the A
		// field.
		Map<String, String> sent = TiguApi.state().submitted.get(0);
		assertEquals("3001", sent.get("bid"));
		assertEquals("12", sent.get("pagex"));
		assertEquals("0", sent.get("pagey"));
	}
}
