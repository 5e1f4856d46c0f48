package cn.solvitia.nm.app.fragment.phonebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

import stubserver.ClassApi;
import stubserver.Store;

/** The class-management tests: the teacher's 班级管理 screen, its daily code, its rows, the server's students. */
final class ClassSupport {
	private ClassSupport() {
	}

	/** 林晓雯 (head of 三年级(2)班) opens 班级管理 from the 更多 menu and waits for the student list. */
	static ManageClassMessageActivity manage(YBTApplication app) throws Exception {
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		PbTestSupport.menu(app, main, 12);
		ManageClassMessageActivity m = TestSupport.waitForActivity(app, ManageClassMessageActivity.class);
		TestSupport.waitFor(app, () -> m.showstudent_list.getAdapter() != null);
		return m;
	}

	/** Gets the day's code by SMS and types it into the popup over the list. */
	static void passCode(YBTApplication app, ManageClassMessageActivity m) throws Exception {
		m.getcode.performClick();
		TestSupport.waitFor(app, () -> ClassApi.code("10001") != null && m.getcode.getText().toString().endsWith("秒"));
		m.code.setText(ClassApi.code("10001"));
		m.popupWindow.getContentView().findViewById(R.id.Pok).performClick();
	}

	/** Taps the list row of the student and waits for the student card. */
	static Show_Student_Message card(YBTApplication app, ManageClassMessageActivity m, String name) throws Exception {
		ListView list = m.showstudent_list;
		PbTestSupport.screen(m);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.showperson_name)).getText())) {
				list.performItemClick(list.getChildAt(i), i, i);
				return TestSupport.waitForActivity(app, Show_Student_Message.class);
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/** Hands the finished screen's result to the screen that started it, as Android does. */
	static void back(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void waitText(YBTApplication app, Activity a, String text) throws Exception {
		TestSupport.waitFor(app, () -> TestSupport.screenText(a).contains(text));
	}

	/** The student's contacts without an account on the server, "name mobile" each. */
	static String names(Store.Student s) {
		synchronized (Store.class) {
			StringBuilder sb = new StringBuilder();
			s.contacts.forEach(c -> sb.append(sb.length() == 0 ? "" : ", ").append(c.name).append(' ').append(c.mobile));
			return sb.toString();
		}
	}

	/**
	 * A camera on the device, and the media provider that Android asks to scan the file an app hands
	 * to the camera (targetSdk below 30): it answers the file itself.
	 */
	static void camera(YBTApplication app) {
		ComponentName camera = new ComponentName("device.app", "device.app.Camera");
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
		TestSupport.mediaProvider(app);
	}

	static Store.Student student(String name) {
		synchronized (Store.class) {
			return Store.find(Store.get().students, s -> s.name.equals(name));
		}
	}
}
