package cn.solvitia.nm.app.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;

import stubserver.Store;

/** What the core area's tests share: the login form, the identity choice, the tables, the server's sessions. */
public final class CoreSupport {
	private CoreSupport() {
	}

	/** Starts the launcher, fills its login form and submits it, as a user would. */
	public static Activity submitLogin(Application app, String mobile, String password) throws Exception {
		Activity form = TestSupport.startLauncher(app);
		((EditText) form.findViewById(R.id.account)).setText(mobile);
		((EditText) form.findViewById(R.id.password)).setText(password);
		((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
		form.findViewById(R.id.btn_login).performClick();
		return form;
	}

	/** Waits for the identity choice (dialog.AlertDialogForItems), checks its rows and picks one. */
	public static void chooseIdentity(Application app, int pos, String... rows) throws Exception {
		ListView[] found = new ListView[1];
		TestSupport.waitFor(app, () -> {
			// the login's thread shows it: Robolectric's list of dialogs may lose an entry added from another
			// thread, the window manager's list of windows is kept under a lock
			for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
				found[0] = window.findViewById(R.id.alertlistview);
				if (found[0] != null) {
					return true;
				}
			}
			return false;
		});
		ListView list = found[0];
		for (int i = 0; i < rows.length; i++) {
			if (!rows[i].equals(list.getAdapter().getItem(i))) {
				throw new AssertionError("row " + i + ": " + list.getAdapter().getItem(i));
			}
		}
		list.performItemClick(null, pos, pos);
	}

	public static void waitForText(Application app, Activity a, String text) throws Exception {
		TestSupport.waitFor(app, () -> TestSupport.screenText(a).contains(text));
	}

	/** Rows of the current user's database that the query selects. */
	public static int rows(Context ctx, String sql, String... args) {
		Cursor c = YBTApplication.getUserDbHelper(ctx).getReadableDatabase().rawQuery(sql, args);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** Records the first answer a request hands its callback. */
	public static class Answer implements ResultInterface {
		public volatile HttpResultBase result;

		@Override
		public void onSuccessResult(HttpResultBase r) {
			result = result == null ? r : result;
		}

		@Override
		public void onFailResult(HttpResultBase r) {
			result = result == null ? r : result;
		}

		@Override
		public void onStartResult(int callid, Object tag) {
		}

		@Override
		public void onStopResult(int callid, Object tag) {
		}
	}

	/** Sessions on the server that are logged in as the account. */
	public static long sessions(String accountId) {
		synchronized (Store.class) {
			return Store.get().sessions.values().stream().filter(s -> accountId.equals(s.accountId)).count();
		}
	}
}
