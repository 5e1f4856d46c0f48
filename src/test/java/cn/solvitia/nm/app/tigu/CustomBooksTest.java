/*
 * These Robolectric tests drive the custom-book screens through their views against a stub server,
 * reset before each test. Each test then checks what the screens show and what the stub holds for
 * user 10002. Most tests open home and the custom-book list, then use customising to reach the
 * customise screen with grade, subject and name filled in. From there a test either picks a
 * matching book, runs into a check on the phone, or photographs a cover through sendNewBook. While
 * another screen is in front, the list's controller is paused and stopped; it is restarted
 * afterwards so the list shows the stub's new state. FrameCamera stands in for the camera.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.CreateNewBookTakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.CreateNewBookUploadActivity;
import cn.solvitia.nm.app.tigu.activity.CustomBookActivity;
import cn.solvitia.nm.app.tigu.activity.CustomedBookActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.activity.TiguOrderActivity;
import cn.solvitia.nm.app.tigu.util.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.TiguApi;

/** 私人定制: my custom books, customising a book by grade, subject and name, a new book from its cover. */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
public class CustomBooksTest {
	private Application app;
	private TiguHomeActivity home;

	/**
	 * Each test starts with the stub's Store reset, so customs and user changes from one test
	 * cannot reach the next.
	 */
	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** 定制图书 from my custom books: grade and subject chosen, the name typed. */
	private CustomBookActivity customise(ActivityController<CustomedBookActivity> books, String grade, String subject,
			String name) throws Exception {
		// Callers that only need the customise activity use this; sendNewBook needs the controller
		// itself, because it must pause and restart the activity around the camera.
		return customising(books, grade, subject, name).get();
	}

	private ActivityController<CustomBookActivity> customising(ActivityController<CustomedBookActivity> books, String grade,
			String subject, String name) throws Exception {
		// The click starts the customise activity, and the list is paused and stopped as when it
		// is covered. A later c.restart() then goes through restart and resume, which is how the
		// list shows what was added.
		books.get().findViewById(R.id.btn_custom_mine).performClick();
		books.pause().stop();
		ActivityController<CustomBookActivity> c = TiguSupport.open(app, CustomBookActivity.class);
		CustomBookActivity custom = c.get();
		custom.findViewById(R.id.btn_grade).performClick();
		// pick is handed the entry's text, so grade and subject are chosen by label rather than by
		// position.
		TiguSupport.pick(app, grade);
		custom.findViewById(R.id.btn_subject).performClick();
		TiguSupport.pick(app, subject);
		EditText field = (EditText) custom.findViewById(R.id.search_book_content);
		// Focusing the name field is what asks for a grade and subject when none is chosen, as
		// checksBeforeAskingTheServer shows. Here both are already chosen, so no dialog appears.
		field.requestFocus();
		field.setText(name);
		return c;
	}

	private ListView books(ActivityController<CustomedBookActivity> c) {
		return (ListView) c.get().findViewById(R.id.lv_historybook);
	}

	@Test
	public void aFreeBookFoundByNameIsCustomisedAndListed() throws Exception {
		home = TiguSupport.home(app);
		ActivityController<CustomedBookActivity> c = TiguSupport.books(app, home);
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_photo).getVisibility());
		// Typing 数学上 lists the keyword match 七年级数学上册, which is tapped on the next line.
		CustomBookActivity custom = customise(c, "七年级", "数学", "数学上");
		TiguSupport.tap(app, (ListView) custom.findViewById(R.id.lv_keywordlist), "七年级数学上册");
		assertTrue(TiguSupport.dialogText().contains("七年级数学上册"));
		TiguSupport.click(TiguSupport.dialog().getWindow().getDecorView(), "我也定制");
		// The customise screen finishing is the sign that the customisation was accepted, so the
		// stub is read only after that.
		TestSupport.waitFor(app, custom::isFinishing);
		// After the reset this custom is the only one, so index 0 is the book just made, book
		// 3001.
		TiguApi.Custom made = TiguApi.userOf("10002").customs.get(0);
		assertEquals(3001, made.bid);
		assertEquals(1, made.way);
		// Restarting the list makes it reload. The new row shows grade, subject and edition
		// separated by two spaces, and the empty-list photo view is gone.
		c.restart().start().resume();
		View row = TiguSupport.row(app, books(c), "七年级数学上册");
		assertTrue(TestSupport.screenText(row).contains("七年级  数学  人教版"));
		assertEquals(View.GONE, c.get().findViewById(R.id.iv_photo).getVisibility());
	}

	@Test
	public void checksBeforeAskingTheServer() throws Exception {
		// Book 3001 (七年级数学上册) is seeded as already customised, so customising it again later is
		// refused with a toast.
		TiguSupport.customised(3001);
		home = TiguSupport.home(app);
		ActivityController<CustomedBookActivity> c = TiguSupport.books(app, home);
		// The customise screen is opened here without choosing grade and subject, so focusing the
		// name field raises the prompt to pick them.
		c.get().findViewById(R.id.btn_custom_mine).performClick();
		CustomBookActivity custom = TestSupport.waitForActivity(app, CustomBookActivity.class);
		custom.findViewById(R.id.search_book_content).requestFocus();
		assertTrue(TiguSupport.dialogText().contains("请选择您的年级、学科"));
		TiguSupport.dialog().findViewById(R.id.btn_ok).performClick();
		// With grade, subject and name all empty, the customise button only shows a toast asking
		// for the name.
		custom.findViewById(R.id.btn_custom_book).performClick();
		assertEquals("请填写书名", TiguSupport.toast());
		// This screen is finished so that customise opens a fresh one with grade and subject set.
		custom.finish();
		custom = customise(c, "七年级", "数学", "同步练习");
		// 七年级数学同步练习 is for ordering users only. The dialog's right button starts the order screen,
		// as checked by the next started activity.
		TiguSupport.tap(app, (ListView) custom.findViewById(R.id.lv_keywordlist), "七年级数学同步练习");
		assertTrue(TiguSupport.dialogText().contains("该服务仅限订购用户使用"));
		TiguSupport.dialog().findViewById(R.id.btn_right).performClick();
		assertEquals(TiguOrderActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent()
				.getClassName());
		((EditText) custom.findViewById(R.id.search_book_content)).setText("数学上册");
		custom.findViewById(R.id.btn_custom_book).performClick();
		TiguSupport.click(TiguSupport.dialog().getWindow().getDecorView(), "我也定制");
		assertEquals("你已经定制过这本书", TiguSupport.toast());
		((EditText) custom.findViewById(R.id.search_book_content)).setText("八年级的练习册");
		custom.findViewById(R.id.btn_custom_book).performClick();
		assertEquals("为了避免题谷笨笨的弄错，把图书封面上传给我们吧", TiguSupport.toast());
		// Only the seeded custom remains, so none of the steps above added one.
		assertEquals(1, TiguApi.userOf("10002").customs.size());
	}

	/** No book matches: the cover is photographed, then 定制图书 sends it with the name. */
	private CustomBookActivity sendNewBook(ActivityController<CustomedBookActivity> c) throws Exception {
		// The typed name matches no book, so the cover photo path is the one left.
		ActivityController<CustomBookActivity> cc = customising(c, "八年级", "数学", "八年级数学培优练习");
		CustomBookActivity custom = cc.get();
		// Tapping the photo view opens the cover camera, and the customise screen is paused and
		// stopped as it goes to the back.
		custom.findViewById(R.id.iv_photo).performClick();
		cc.pause().stop();
		CreateNewBookTakePhotoActivity camera = TestSupport.waitForActivity(app, CreateNewBookTakePhotoActivity.class);
		TiguSupport.shoot(app, camera, R.id.btn_shot);
		CropImage crop = TestSupport.waitForActivity(app, CropImage.class);
		// The crop's search button is pressed only after mCrop is set, once the cropped image
		// exists.
		TestSupport.waitFor(app, () -> crop.mCrop != null);
		crop.findViewById(R.id.searchBtn).performClick();
		cc.restart().start().resume(); // back from the camera
		assertTrue(((ImageView) custom.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);
		// The customise button now starts the upload activity, and the test waits for that
		// activity to finish.
		custom.findViewById(R.id.btn_custom_book).performClick();
		CreateNewBookUploadActivity upload = TestSupport.waitForActivity(app, CreateNewBookUploadActivity.class);
		TestSupport.waitFor(app, upload::isFinishing);
		// Robolectric does not pass one activity's result to another by itself. This call hands
		// the upload's result code and intent to the customise screen as the reply to the request
		// that started the upload.
		Shadows.shadowOf(custom).receiveResult(upload.getIntent(), Shadows.shadowOf(upload).getResultCode(),
				Shadows.shadowOf(upload).getResultIntent());
		return custom;
	}

	@Test
	public void aNewBookFromItsCoverIsForOrderingUsers() throws Exception {
		home = TiguSupport.home(app);
		ActivityController<CustomedBookActivity> c = TiguSupport.books(app, home);
		sendNewBook(c);
		// A user who has not ordered is stopped by a dialog after the upload, and no custom is
		// stored.
		assertTrue(TiguSupport.dialogText().contains("私人定制要求高效高质"));
		assertTrue(TiguApi.userOf("10002").customs.isEmpty());
		// The change is made under the Store class lock, as the other stub reads and writes in
		// these tests are.
		synchronized (Store.class) {
			TiguApi.userOf("10002").usertype = 1; // as if a package were ordered and paid (tests only)
		}
		// sendNewBook leaves the list paused and stopped, so it is resumed before the second run.
		c.restart().start().resume();
		Activity custom = sendNewBook(c);
		// For an ordering user the upload succeeds and the customise screen finishes. The new book
		// takes the typed name and grade 8 from 八年级, is marked iswait 1, and its picture is stored
		// under "B" plus its bid.
		assertTrue(custom.isFinishing());
		TiguApi.Book made = TiguApi.book(TiguApi.userOf("10002").customs.get(0).bid);
		assertEquals("八年级数学培优练习", made.name);
		assertEquals(8, made.gradeid);
		assertEquals(1, made.iswait);
		assertTrue(TiguApi.state().pictures.containsKey("B" + made.bid));
	}

	@Test
	public void overThePaidLimitABatchDeleteIsForced() throws Exception {
		// The seeded customs are 3002 (七年级数学同步练习), 3004 (九年级化学全一册) and 3001 (七年级数学上册). 3001 is the
		// free book from the first test.
		TiguApi.User user = TiguSupport.customised(3002, 3004, 3001);
		user.usertype = 1;
		// The allowance is one paid book against two paid customs, so 2 − 1 = 1 book must be
		// deleted, as the dialog text says.
		user.canorderbooks = 1; // a smaller package than before
		home = TiguSupport.home(app);
		// Opening the list from this home tile is what triggers the limit check and its forced
		// dialog.
		home.findViewById(R.id.tigu_home_lv_im1).performClick();
		ActivityController<CustomedBookActivity> c = TiguSupport.open(app, CustomedBookActivity.class);
		TestSupport.waitFor(app, () -> TiguSupport.dialogText().contains("目前您可以订阅1本付费书，需要删除1本"));
		android.app.Dialog force = TiguSupport.dialog();
		// Pressing the dialog's confirm with nothing checked only shows a toast naming how many
		// books to select.
		force.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择要删除的1本书", TiguSupport.toast());
		ListView choices = (ListView) force.findViewById(R.id.lv_hintcontent);
		View row = TiguSupport.row(app, choices, "七年级数学同步练习");
		((android.widget.CheckBox) row.findViewById(R.id.cb_switch)).setChecked(true);
		force.findViewById(R.id.btn_right).performClick();
		// The paid book that was not checked stays, the checked one is gone (find returns -1), and
		// the stub's three customs drop to two.
		TiguSupport.row(app, books(c), "九年级化学全一册");
		assertEquals(-1, TiguSupport.find(books(c), "七年级数学同步练习"));
		assertEquals(2, user.customs.size());
	}

	@Test
	public void aPaidBookIsChangedOnceAMonthAFreeOneAnyTime() throws Exception {
		TiguApi.User user = TiguSupport.customised(3002, 3004, 3001);
		user.usertype = 1;
		// An allowance of 5 is above the three customs, so no forced delete appears and each
		// deletion is made by a swipe.
		user.canorderbooks = 5;
		home = TiguSupport.home(app);
		ActivityController<CustomedBookActivity> c = TiguSupport.books(app, home);
		ListView list = books(c);
		swipeAndConfirm(list, "七年级数学同步练习");
		TestSupport.waitFor(app, () -> TiguSupport.find(list, "七年级数学同步练习") < 0);
		// Deleting the first paid book uses the month's one change, so canchangebook drops to 0.
		assertEquals(0, user.canchangebook);
		swipeAndConfirm(list, "九年级化学全一册");
		// A second paid deletion in the same month is refused with a dialog, and 九年级化学全一册 stays.
		TestSupport.waitFor(app, () -> TiguSupport.dialogText().contains("资费一用户每月仅能变更一次图书"));
		TiguSupport.dialog().dismiss();
		// The free book 3001 can still be deleted after that, which leaves only 3004.
		swipeAndConfirm(list, "七年级数学上册");
		TestSupport.waitFor(app, () -> TiguSupport.find(list, "七年级数学上册") < 0);
		assertEquals(1, user.customs.size());
		assertEquals(3004, user.customs.get(0).bid);
	}

	private void swipeAndConfirm(ListView list, String name) throws Exception {
		// The row is found by its text and swiped on its tv_class view, which brings up the delete
		// confirmation that is then accepted.
		TiguSupport.swipe(list, TiguSupport.find(list, name), R.id.tv_class);
		assertTrue(TiguSupport.dialogText().contains("图书还在使用中呢，确定删除吗？"));
		TiguSupport.click(TiguSupport.dialog().getWindow().getDecorView(), "确定删除");
	}
}
