package cn.solvitia.nm.app.activity;

import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the main-screen tests share: a login that waits for the start's phone-book sync, the clock, tables, rows. */
public final class MainScreen {
	private MainScreen() {
	}

	/** Logs in from the form and waits until the phone-book sync that the main screen starts has ended. */
	public static MainActivity login(final Application app, String mobile, String password) throws Exception {
		MainActivity main = TestSupport.login(app, mobile, password, MainActivity.class);
		TestSupport.waitFor(app, () -> {
			settle(app);
			return UserMethod.semp.availablePermits() == 1
					&& !rows(app, "select UNIT_ID from PHONE_BOOK_GROUP where G_TYPE = 2").isEmpty();
		});
		return main;
	}

	/** Lets a second of the app's delayed work run (the bar redraws 800 ms after a change). */
	public static void settle(Application app) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestSupport.runHost(app);
	}

	/** Each row of the query as its columns joined by "|". */
	public static List<String> rows(Application app, String sql) {
		List<String> out = new ArrayList<>();
		try (Cursor c = YBTApplication.getUserDbHelper(app).getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					sb.append(i == 0 ? "" : "|").append(c.getString(i));
				}
				out.add(sb.toString());
			}
		}
		return out;
	}

	/** The names of the message tab's conversations, top down. */
	public static List<String> names(MainActivity main) {
		List<String> out = new ArrayList<>();
		ViewGroup list = (ViewGroup) main.findViewById(R.id.messageList);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView n = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
			if (n != null) {
				out.add(n.getText().toString());
			}
		}
		return out;
	}

	/** The conversation row of the message tab whose name is shown as given, or null. */
	public static View conversation(MainActivity main, String name) {
		ViewGroup list = (ViewGroup) main.findViewById(R.id.messageList);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView n = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
			if (n != null && name.contentEquals(n.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the bottom bar shows the red dot on the tab. */
	public static boolean dot(MainActivity main, int tab) {
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.indicator);
		return bar.getChildAt(tab).findViewById(R.id.image_view_tips).getVisibility() == View.VISIBLE;
	}
}
