package cn.solvitia.nm.app.tigu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.RollNavigationBar;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.fragment.parentschild.AppListActivity;
import cn.solvitia.nm.app.tigu.activity.CustomedBookActivity;
import cn.solvitia.nm.app.tigu.activity.QuestionsHistoryActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.db.DatabaseHelper;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.TiguApi;

/** What the tigu tests share: the way in (发现 → 我的体谷 → 题谷), rows, dialogs, toasts and tg_books. */
final class TiguSupport {
	private TiguSupport() {
	}

	/** Logs in the seeded parent from the form and opens 题谷 from the app list; waits for the tigu login. */
	static TiguHomeActivity home(Application app) throws Exception {
		SelfProfile.setBids(null); // tigu's statics as a new process has them (the runner's newProcess keeps them)
		SelfProfile.setNotFreeBids(null);
		SelfProfile.setBookCoverPath(null);
		return enter(app, apps(app));
	}

	/** Logs in the seeded parent from the form: 发现 → 我的体谷, the app list. */
	static ListView apps(Application app) throws Exception {
		MainActivity main = TestSupport.login(app, "13800000002", "zhou123456", MainActivity.class);
		RollNavigationBar bar = (RollNavigationBar) main.findViewById(R.id.indicator);
		bar.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestSupport.runHost(app);
		main.findViewById(R.id.tigulayout).performClick();
		AppListActivity list = TestSupport.waitForActivity(app, AppListActivity.class);
		return (ListView) list.findViewById(R.id.appList);
	}

	/** 题谷 in the app list: the home screen, once the tigu login has answered. */
	static TiguHomeActivity enter(Application app, ListView apps) throws Exception {
		SelfProfile.setSearchtimes(-1); // a mark the tigu login's profile replaces
		tap(app, apps, "题谷");
		TiguHomeActivity home = TestSupport.waitForActivity(app, TiguHomeActivity.class);
		TestSupport.waitFor(app, () -> SelfProfile.getSearchtimes() >= 0);
		return home;
	}

	/** A camera shot: a small JPEG picture of a question. */
	static byte[] jpeg() throws java.io.IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 640, 480);
		g.setColor(java.awt.Color.BLACK);
		g.drawString("x^2-5x+6=0", 200, 240);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** The camera screen's preview surface comes up (the display's part), then the shutter is pressed. */
	static void shoot(Application app, Activity camera) throws Exception {
		shoot(app, camera, R.id.btn_ok);
	}

	static void shoot(Application app, Activity camera, int shutter) throws Exception {
		FrameCamera.frame = jpeg();
		android.view.SurfaceView sv = (android.view.SurfaceView) camera.findViewById(R.id.sv_camera);
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(sv)
				.getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, 0, 480, 640);
		}
		camera.findViewById(shutter).performClick();
		TestSupport.runHost(app);
	}

	/** As TestSupport.waitForActivity, with the controller, so that a test can end the Activity as Android would. */
	static <T extends Activity> ActivityController<T> open(Application app, Class<T> cls) throws Exception {
		final Intent[] found = new Intent[1];
		TestSupport.waitFor(app, () -> {
			for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		ActivityController<T> c = Robolectric.buildActivity(cls, found[0]).setup();
		TestSupport.runHost(app);
		return c;
	}

	/** Forgets the screens started so far (the host's record of them). */
	static void drain(Application app) {
		while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
			// started before
		}
	}

	/** A photo search of the seeded parent done elsewhere (another device): it lands in the history. */
	static TiguApi.User searched(int times) throws Exception {
		synchronized (Store.class) {
			TiguApi.User user = TiguApi.userOf("10002");
			for (int i = 0; i < times; i++) {
				TiguApi.search(user, jpeg());
			}
			return user;
		}
	}

	/** The seeded parent's tigu user with these custom books (as customised earlier), newest first. */
	static TiguApi.User customised(int... bids) {
		synchronized (Store.class) {
			TiguApi.User user = TiguApi.userOf("10002");
			for (int bid : bids) {
				TiguApi.Custom c = new TiguApi.Custom();
				c.id = 900 + bid;
				c.bid = bid;
				user.customs.add(c);
			}
			return user;
		}
	}

	/** 私人定制 from the home tile, once the first-use tip is read and the custom books are in. */
	static ActivityController<CustomedBookActivity> books(Application app, TiguHomeActivity home) throws Exception {
		home.findViewById(R.id.tigu_home_lv_im1).performClick();
		ActivityController<CustomedBookActivity> c = open(app, CustomedBookActivity.class);
		if (dialog() != null) {
			dialog().dismiss();
		}
		TestSupport.waitFor(app, () -> SelfProfile.getBids() != null);
		return c;
	}

	/** Taps the entry of the latest popup (grade, subject, sort) that shows the text. */
	static void pick(Application app, String text) {
		click(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), text);
		TestSupport.runHost(app);
	}

	/** Drags the row at the list position sideways, from its view of that id over half the list's width. */
	static void swipe(ListView list, int position, int from) {
		View start = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(from);
		int[] at = new int[2], base = new int[2];
		start.getLocationInWindow(at);
		list.getLocationInWindow(base);
		float x = at[0] - base[0] + 1, y = at[1] - base[1] + start.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + list.getWidth() / 2f, y, 0));
	}

	/** The text the latest dialog shows. */
	static String dialogText() {
		return dialog() == null ? "" : TestSupport.screenText(dialog().getWindow().getDecorView());
	}

	/** The history from the home tile, once its rows are in. */
	static ListView history(Application app, TiguHomeActivity home) throws Exception {
		home.findViewById(R.id.tigu_home_lv_im5).performClick();
		ListView list = (ListView) TestSupport.waitForActivity(app, QuestionsHistoryActivity.class)
				.findViewById(R.id.lv_historyphoto);
		TestSupport.waitFor(app, () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** The row of a list whose text contains the given text (rows count any header), or -1. */
	static int find(android.widget.AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v != null && TestSupport.screenText(v).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the row that shows the text and taps it. */
	static void tap(Application app, ListView list, String text) throws Exception {
		TestSupport.waitFor(app, () -> list.getAdapter() != null && find(list, text) >= 0);
		int i = find(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		TestSupport.runHost(app);
	}

	/** The view of the row that shows the text, as the list would draw it. */
	static View row(Application app, android.widget.AbsListView list, String text) throws Exception {
		TestSupport.waitFor(app, () -> list.getAdapter() != null && find(list, text) >= 0);
		return list.getAdapter().getView(find(list, text), null, list);
	}

	/** Clicks the nearest clickable view around the text view that shows exactly the text. */
	static void click(View root, String text) {
		View v = textView(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View textView(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = textView(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the latest dialog that is showing. */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the screen shows the text. */
	static void waitText(Application app, Activity a, String text) throws Exception {
		TestSupport.waitFor(app, () -> TestSupport.screenText(a).contains(text));
	}

	/** One column of tg_books over the rows the where clause picks, joined by "|". */
	static String books(Application app, String column, String where) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
				.rawQuery("select " + column + " from tg_books where " + where + " order by bid", null)) {
			while (c.moveToNext()) {
				sb.append(sb.length() > 0 ? "|" : "").append(c.getString(0));
			}
		}
		return sb.toString();
	}
}
