package cn.solvitia.nm.app.classzone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import android.app.Instrumentation;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import stubserver.Store;
import stubserver.ZoneApi;

/** The class zone as a user reaches it: log in, 发现 tab, 班级空间, the unit chooser. */
final class ZoneTestSupport {
	static final String TEACHER = "13800000001", TEACHER_PWD = "lin123456";
	static final String PARENT = "13800000002", PARENT_PWD = "zhou123456";

	private ZoneTestSupport() {
	}

	/** Logs in and shows the 发现 tab. */
	static MainActivity discover(YBTApplication app, String mobile, String pwd) throws Exception {
		MainActivity main = TestSupport.login(app, mobile, pwd, MainActivity.class);
		showDiscover(app, main);
		return main;
	}

	/** Taps the 发现 tab of the navigation bar. */
	static void showDiscover(YBTApplication app, MainActivity main) {
		ViewGroup nav = (ViewGroup) main.findViewById(R.id.indicator);
		nav.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestSupport.runHost(app);
	}

	/** Taps 班级空间; unitRow picks a row of the unit chooser (-1: one unit, no chooser). */
	static ClasszoneActivity tapZone(YBTApplication app, MainActivity main, int unitRow) throws Exception {
		main.findViewById(R.id.rl_classzone).performClick();
		if (unitRow >= 0) {
			TestSupport.waitFor(app, () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
			clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), unitRow);
		}
		return TestSupport.waitForActivity(app, ClasszoneActivity.class);
	}

	/** The teacher (two units: row 0 is 三年级(2)班) or the parent (one unit) in the zone's feed. */
	static ClasszoneActivity openZone(YBTApplication app, String mobile, String pwd, String shown) throws Exception {
		ClasszoneActivity zone = tapZone(app, discover(app, mobile, pwd), TEACHER.equals(mobile) ? 0 : -1);
		waitForText(app, zone, shown);
		return zone;
	}

	static void clickRow(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Picks an entry of the latest item dialog (AlertDialogForItems). */
	static void pickItem(YBTApplication app, int row) {
		TestSupport.runHost(app);
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertlistview), row);
		TestSupport.runHost(app);
	}

	/** Answers the latest confirm dialog with 确定. */
	static void confirm(YBTApplication app) {
		TestSupport.runHost(app);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
	}

	/** The view with the id in the feed row that shows the text. */
	static View inRow(ClasszoneActivity zone, String text, int id) {
		ListView list = (ListView) zone.findViewById(R.id.msglist);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(id) != null && TestSupport.screenText(row).contains(text)) {
				return row.findViewById(id);
			}
		}
		throw new AssertionError("no row with " + text + " in " + TestSupport.screenText(zone));
	}

	/** Opens the screen's popup grid menu (its btn_menu) and picks the entry with the id. */
	static void menu(YBTApplication app, Activity a, int menuId) {
		a.findViewById(R.id.btn_menu).performClick();
		GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GridMenuItem) grid.getAdapter().getItem(i)).menu_id == menuId) {
				grid.performItemClick(null, i, i);
				TestSupport.runHost(app);
				return;
			}
		}
		throw new AssertionError("no menu item " + menuId);
	}

	/** A picture in the phone's storage, as the gallery hands it over. */
	static String picture(YBTApplication app, String name) throws Exception {
		File f = new File(app.getExternalFilesDir(null), name);
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** The intent of the next screen the app starts of the class, without building it. */
	static Intent started(YBTApplication app, Class<?> cls) throws Exception {
		final Intent[] found = new Intent[1];
		TestSupport.waitFor(app, () -> {
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Answers the gallery that the caller opened with the pictures picked. */
	static void pickPictures(YBTApplication app, Activity caller, String... paths) throws Exception {
		Intent request = started(app, SelectPicActivity.class);
		Intent data = new Intent().putStringArrayListExtra("pics", new ArrayList<>(Arrays.asList(paths)));
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
		TestSupport.runHost(app);
	}

	/** Waits for a screen to finish and hands its result to the screen that started it. */
	static void returnResult(YBTApplication app, Activity caller, Activity callee) throws Exception {
		TestSupport.waitFor(app, callee::isFinishing);
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		TestSupport.runHost(app);
	}

	/** Taps the row of a list (by its view id) that shows the text, at the view with the id. */
	static void tapRow(YBTApplication app, Activity a, int listId, String text, int id) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(id) != null && TestSupport.screenText(row).contains(text)) {
				row.findViewById(id).performClick();
				TestSupport.runHost(app);
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + TestSupport.screenText(a));
	}

	/** The comment line of the post's row that shows the text. */
	static View comment(ClasszoneActivity zone, String post, String text) {
		ViewGroup lines = (ViewGroup) inRow(zone, post, R.id.ll_comments2);
		for (int i = 0; i < lines.getChildCount(); i++) {
			if (TestSupport.screenText(lines.getChildAt(i)).contains(text)) {
				return lines.getChildAt(i);
			}
		}
		throw new AssertionError("no comment " + text);
	}

	/** Leaves the screen and comes back to it, as after another screen or the home key. */
	static void pauseAndResume(YBTApplication app, Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		TestSupport.runHost(app);
	}

	/** What the feed's last post shows (its row made as the list makes it when scrolled to). */
	static String lastPost(ClasszoneActivity zone) {
		ListView list = (ListView) zone.findViewById(R.id.msglist);
		return TestSupport.screenText(list.getAdapter().getView(list.getCount() - 1 - list.getFooterViewsCount(), null, list));
	}

	static void waitForText(YBTApplication app, final Activity a, final String text) throws Exception {
		TestSupport.waitFor(app, () -> TestSupport.screenText(a).contains(text));
	}

	static void waitGone(YBTApplication app, final Activity a, final String text) throws Exception {
		TestSupport.waitFor(app, () -> !TestSupport.screenText(a).contains(text));
	}

	/** The seeded zone of 三年级(2)班 on the server. */
	static ZoneApi.Zone classZone() {
		synchronized (Store.class) {
			return ZoneApi.data().zones.get(0);
		}
	}

	static ZoneApi.Msg post(String by, String text, List<String> fileIds, int albumId) {
		synchronized (Store.class) {
			return ZoneApi.post(classZone(), Store.get().identity(by), text, fileIds, albumId);
		}
	}
}
