package cn.solvitia.nm.app.classzone;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;

/** The class zone as a user reaches it: log in, 发现 tab, 班级空间, the unit chooser. */
final class ZoneTestSupport {
	private ZoneTestSupport() {
	}

	/** Logs in and opens the class zone; unitRow picks a row of the chooser (-1: no chooser). */
	static ClasszoneActivity openZone(YBTApplication app, String mobile, String pwd, int unitRow) throws Exception {
		MainActivity main = TestSupport.login(app, mobile, pwd, MainActivity.class);
		ViewGroup nav = (ViewGroup) main.findViewById(R.id.indicator);
		nav.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestSupport.runHost(app);
		main.findViewById(R.id.rl_classzone).performClick();
		if (unitRow >= 0) {
			TestSupport.waitFor(app, () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
			ListView units = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
			units.performItemClick(units.getAdapter().getView(unitRow, null, units), unitRow, unitRow);
		}
		ClasszoneActivity zone = TestSupport.waitForActivity(app, ClasszoneActivity.class);
		return zone;
	}

	/** Waits until the screen shows the text. */
	static void waitForText(YBTApplication app, final Activity a, final String text) throws Exception {
		TestSupport.waitFor(app, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.screenText(a).contains(text);
			}
		});
	}
}
