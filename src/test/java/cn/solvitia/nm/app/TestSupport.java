package cn.solvitia.nm.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solvitia.nm.app.activity.jzh.task.JzhListModel;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeModelForSendAndReceive;
import cn.solvitia.nm.app.http.HttpUtil;
import cn.solvitia.nm.app.util.DbUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;

import stubserver.StubServer;

/** What the tests and the start share: the host's part that Robolectric leaves undone. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServer() {
		StubServer.startOwn();
	}

	/**
	 * HTTP clients of earlier "processes", kept reachable: a dropped client's finalizer shuts its
	 * connections down under requests that still run on it.
	 */
	private static final java.util.List<AsyncHttpClient> RETIRED_CLIENTS = new java.util.ArrayList<AsyncHttpClient>();

	/**
	 * What a new process starts from: Robolectric keeps the app's static fields from test to test
	 * (and from one start to the next within a test); the runner calls this before each test.
	 * The preferences and the files stay.
	 */
	public static void newProcess() throws Exception {
		UserMethod.loginUser = null;
		UserMethod.g_acList.clear();
		UserMethod.phonebookList = null;
		UserMethod.gt_clientId = null;
		UserMethod.XXT_TICKET = null;
		set(UserMethod.class, "username", null);
		set(UserMethod.class, "Crypttype", null);
		DbUtils.helper = null;
		YBTApplication.g_bUpclientId = null;
		YBTApplication.JESSIONID = null;
		YBTApplication.applist = null;
		YBTApplication.mpRefreFlag = false;
		YBTApplication.currentDownUrl = "";
		YBTApplication.FIRDTPARENTSJESSIONID = null;
		RETIRED_CLIENTS.add(HttpUtil.getClient());
		set(HttpUtil.class, "http_client", new AsyncHttpClient());
		set(HttpUtil.class, "bInit", false);
		PushManager.getInstance().stopService(null);
		// The task lists of the list services: a task the last process left unrun (a page still to
		// be written to its database) would otherwise run in this one.
		clearTasks(NoticeModel.class);
		clearTasks(NoticeModelForSendAndReceive.class);
		clearTasks(cn.solvitia.nm.app.activity.notice.send.model.NoticeModel.class);
		clearTasks(JzhListModel.class);
	}

	private static void clearTasks(Class<?> service) throws Exception {
		java.lang.reflect.Field f = service.getDeclaredField("allTask");
		f.setAccessible(true);
		List<?> tasks = (List<?>) f.get(null);
		synchronized (tasks) {
			tasks.clear();
		}
	}

	private static void set(Class<?> cls, String field, Object value) throws Exception {
		java.lang.reflect.Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The launcher Activity as the manifest names it, built with the launch intent. */
	public static Activity startLauncher(Application app) throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, launch).setup().get();
		runHost(app);
		return a;
	}

	/**
	 * Waits until the app starts an Activity of the class (skipping others it starts meanwhile),
	 * then builds it with the intent it was started with, as Android would.
	 */
	public static <T extends Activity> T waitForActivity(Application app, final Class<T> cls) throws Exception {
		final Intent[] found = new Intent[1];
		final ShadowApplication sa = Shadows.shadowOf(app);
		waitFor(app, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next; // Robolectric hands the newest first: the older ones are skipped too
				while ((next = sa.getNextStartedActivity()) != null) {
					if (found[0] == null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		T a = Robolectric.buildActivity(cls, found[0]).setup().get();
		runHost(app);
		return a;
	}

	/** Logs in from the launcher's form, as a user would, and waits for the screen it opens. */
	public static <T extends Activity> T login(Application app, String mobile, String password, Class<T> next) throws Exception {
		Activity form = startLauncher(app);
		((android.widget.EditText) form.findViewById(R.id.account)).setText(mobile);
		((android.widget.EditText) form.findViewById(R.id.password)).setText(password);
		((android.widget.CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
		form.findViewById(R.id.btn_login).performClick();
		// first the login chain up to the YBT login (setUser), then the group list and the next screen
		waitFor(app, () -> UserMethod.loginUser != null && !"".equals(UserMethod.loginUser.account_id));
		return waitForActivity(app, next);
	}

	/** Services started and not stopped, by class name, of the current application (Android keeps one of each). */
	private static Application servicesOf;
	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

	/**
	 * Runs the started Services and the main looper's due work, as Android would: an implicit intent is
	 * resolved through the manifest; a Service already running gets onStartCommand again, not a second
	 * instance; a stopped one is destroyed; the ActivityManager lists the running ones.
	 */
	public static void runHost(Application app) {
		ShadowApplication sa = Shadows.shadowOf(app);
		if (servicesOf != app) {
			endServices();
			servicesOf = app;
		}
		for (int round = 0; round < 20; round++) {
			ShadowLooper.idleMainLooper();
			Intent stopped;
			while ((stopped = sa.getNextStoppedService()) != null) {
				ServiceController<? extends Service> c = running.remove(serviceClass(app, stopped));
				if (c != null) {
					c.destroy();
				}
			}
			Intent next = sa.getNextStartedService();
			if (next == null) {
				break;
			}
			try {
				String name = serviceClass(app, next);
				ServiceController<? extends Service> c = running.get(name);
				if (c == null) {
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
					running.put(name, c);
				}
				c.withIntent(next).startCommand(0, round + 1);
			} catch (Exception e) {
				throw new IllegalStateException("can't run " + next, e);
			}
			List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
			for (String name : running.keySet()) {
				ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
				info.service = new ComponentName(app, name);
				list.add(info);
			}
			Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
		}
		ShadowLooper.idleMainLooper();
	}

	private static String serviceClass(Application app, Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		ResolveInfo r = app.getPackageManager().resolveService(intent, 0);
		return r == null ? String.valueOf(intent.getAction()) : r.serviceInfo.name;
	}

	/** A new test's application: the last one's Services end, and their worker loops get time to see it. */
	private static void endServices() {
		for (ServiceController<? extends Service> c : running.values()) {
			c.destroy();
		}
		if (!running.isEmpty()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		running.clear();
	}

	/** Idles the main looper (and runs started Services) until the condition holds, for up to 30 s (a slow machine). */
	public static void waitFor(Application app, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			runHost(app);
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 30 s");
	}

	/** The text that the screen shows: every visible TextView under the view, in order. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	public static String screenText(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence h = ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			} else if (h != null && h.length() > 0) {
				sb.append('[').append(h).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}


	/**
	 * The device's media provider, which Android asks to scan a picture file that an app hands to the
	 * camera (targetSdk below 30): this one answers the file itself as the scanned item.
	 */
	public static void mediaProvider(Application app) {
		ContentProvider scanner = new ContentProvider() {
			@Override
			public Bundle call(String authority, String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			@Override
			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		scanner.attachInfo(app, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
	}
}
