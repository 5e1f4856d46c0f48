package cn.solvitia.nm.app.discover;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.RollNavigationBar;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.db.Table;
import cn.solvitia.nm.app.mp.activity.MpHomeActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the discover tests share: the 发现 tab, its lists and menus, the screens' texts. */
final class DiscoverSupport {
	private DiscoverSupport() {
	}

	/** Logs in from the form and taps the 发现 tab (the third) of the bottom bar. */
	static MainActivity discoverTab(Application app, String mobile, String password) throws Exception {
		return discoverTab(app, TestSupport.login(app, mobile, password, MainActivity.class));
	}

	static MainActivity discoverTab(Application app, MainActivity main) {
		RollNavigationBar bar = (RollNavigationBar) main.findViewById(R.id.indicator);
		bar.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestSupport.runHost(app);
		return main;
	}

	/** 我的孩子 → the official accounts, once the server's list is shown. */
	static MpHomeActivity accounts(Application app, MainActivity main) throws Exception {
		main.findViewById(R.id.rl_firstparents).performClick();
		MpHomeActivity mp = TestSupport.waitForActivity(app, MpHomeActivity.class);
		waitText(app, mp, "小叶成长课堂");
		return mp;
	}

	/** Waits until the screen shows the text, letting the app's delayed refreshes come due. */
	static void waitText(Application app, final Activity a, final String text) throws Exception {
		TestSupport.waitFor(app, () -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return TestSupport.screenText(a).contains(text);
		});
	}

	/** Waits until the app has no request under way and its answers are handled. */
	static void settle(Application app) throws Exception {
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) cn.solvitia.nm.app.http.HttpUtil
				.getClient().getThreadPool();
		for (int i = 0; i < 2; i++) {
			TestSupport.waitFor(app, () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
		}
	}

	/** The row of a list whose text contains the given text (rows count any header), or -1. */
	static int find(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v != null && TestSupport.screenText(v).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the row of a list that shows the text. */
	static int row(Application app, final ListView list, final String text) throws Exception {
		TestSupport.waitFor(app, () -> find(list, text) >= 0);
		return find(list, text);
	}

	/** Taps the row of a list that shows the text. */
	static void tap(Application app, ListView list, String text) throws Exception {
		int i = row(app, list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		TestSupport.runHost(app);
	}

	/** Long-presses the view that shows the text: the nearest long-clickable view around it. */
	static void longClick(View root, String text) {
		View v = textView(root, text);
		while (!v.isLongClickable()) {
			v = (View) v.getParent();
		}
		v.performLongClick();
	}

	/** Taps the view that shows the text: the nearest clickable view around it. */
	static void click(View root, String text) {
		View v = textView(root, text);
		if (v == null && root instanceof ListView) {
			ListView list = (ListView) root;
			for (int i = 0; v == null && i < list.getAdapter().getCount(); i++) {
				v = textView(list.getAdapter().getView(i, null, list), text);
			}
		}
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View textView(View v, String text) {
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = textView(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Chooses an entry of the app's item dialog (dialog/AlertDialogForItems). */
	static void choose(Application app, String label) throws Exception {
		tap(app, (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertlistview), label);
	}

	static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : TestSupport.screenText(ShadowToast.getLatestToast().getView());
	}

	static String loadedUrl(Activity a) {
		return Shadows.shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** One column of a local table's rows that match the where clause, joined by "|". */
	static String column(Table table, String column, String where) {
		StringBuilder sb = new StringBuilder();
		Cursor c = table.QueryBySQL("select " + column + " from " + table.getTableName() + " where " + where);
		while (c.moveToNext()) {
			sb.append(sb.length() > 0 ? "|" : "").append(c.getString(0));
		}
		c.close();
		return sb.toString();
	}
}
