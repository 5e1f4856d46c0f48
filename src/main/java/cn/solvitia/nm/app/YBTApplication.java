/*
 * Application class that keeps process-wide static state and helpers. It caches the screen size in
 * preferences, looks up the per-user database, and keeps a persisted map of push client ids. It
 * also starts the client-id upload and update-check services, and runs the logout-and-relaunch
 * sequence. onCreate initialises the map SDK and analytics, sets the static instance, and installs
 * the crash handler unless bIsDebug is set. restart ties the other helpers together: it resets and
 * re-sends the client id, wipes stored credentials, closes the user database, clears cookies and
 * relaunches the entry activity.
 */
package cn.solvitia.nm.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.activity.notice.NoticeUtil;
import cn.solvitia.nm.app.bean.AppInfoBean;
import cn.solvitia.nm.app.db.DbHelper;
import cn.solvitia.nm.app.service.UpLoadClientService;
import cn.solvitia.nm.app.update.SoftUpdateCheck;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class YBTApplication extends BaseApplication {
	public static boolean picShareFlag;

	public static boolean bStartDeamon = false;
	public static String currentDownUrl = "";

	public static boolean mpRefreFlag = false;

	// 缓存屏幕大小
	public static String Key_SHight = "s_hight";
	public static String Key_SWidth = "s_width";

	public static void SaveScreenSize(Context c, int hight, int width) {
		SharePrefUtil.saveInt(c, Key_SHight, hight);
		SharePrefUtil.saveInt(c, Key_SWidth, width);
	}

	/**
	 * A null context falls back to the application instance; 800 is returned until SaveScreenSize
	 * has stored a height.
	 */
	public static int GetScreenHight(Context c) {
		return c != null ? SharePrefUtil.getInt(c, Key_SHight, 800)
				: SharePrefUtil.getInt(getInstance(), Key_SHight, 800);
	}

	/**
	 * Same fallback as the height getter, with 480 as the default width.
	 */
	public static int GetScreenWidth(Context c) {
		return c != null ? SharePrefUtil.getInt(c, Key_SWidth, 480)
				: SharePrefUtil.getInt(getInstance(), Key_SWidth, 480);
	}

	public boolean bIsDebug = false;
	public boolean bErrorToTalkingData = true;

	private static YBTApplication instance;

	/**
	 * Returns the instance assigned in onCreate; a new object is built here only while that field
	 * is still null.
	 */
	public static YBTApplication getInstance() {

		if (instance == null) {
			instance = new YBTApplication();
		}
		return instance;
	}

	/**
	 * When no username is stored, the login user's mobile is used and saved as the username. Null
	 * is returned if both are null; otherwise DbUtils is asked for the database for that username
	 * at the version SysUtils reports.
	 */
	public static DbHelper getUserDbHelper(Context context) {

		String username = UserMethod.getUsername(context);
		if (username == null) {

			username = UserMethod.getLoginUser(context).mobile;
			UserMethod.setUsername(context, username);

		}

		if (username == null) {
			return null;
		}
		YBTLog.d("ybt", "获取数据库连接用户名:" + username);
		int dbVersion = SysUtils.getDbVersion(context);
		return DbUtils.getDb(context, username, dbVersion);

	}

	@Override
	public void onCreate() {

		super.onCreate();

		SDKInitializer.initialize(this);

		// Assigned after SDK setup so later getInstance calls return this system-created
		// application.
		instance = this;

		MobclickAgent.updateOnlineConfig(getApplicationContext());
		MobclickAgent.setDebugMode(true);
		// The crash handler is installed only when bIsDebug is false.
		if (!bIsDebug) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
	}

	public void stop() {
		// Tracked activities are finished before the process is killed.
		UserMethod.delAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());

		System.exit(1);
	}

	public static List<AppInfoBean> applist;

	public static ConcurrentHashMap<String, String> g_bUpclientId = null;

	/**
	 * The map is loaded from the "clientMap" preference only on the first call, or an empty map is
	 * created if nothing is stored. Later calls return the same cached map, so changes must be
	 * written back with saveUpClientId.
	 */
	public static ConcurrentHashMap getUPClientId(Context context) {
		if (g_bUpclientId == null) {

			g_bUpclientId = (ConcurrentHashMap<String, String>) SharePrefUtil
					.getObj(context, "clientMap");
			if (g_bUpclientId == null) {
				g_bUpclientId = new ConcurrentHashMap<String, String>();
			}
		}
		return g_bUpclientId;
	}

	public static void saveUpClientId(Context context) {
		// Does nothing until the map has been loaded or created.
		if (g_bUpclientId != null) {
			SharePrefUtil.saveObj(context, "clientMap", g_bUpclientId);
		}
	}

	public static void ClearUpClientId(Context context) {
		// Creating the map when missing lets the clear and save always run, leaving an empty map
		// both in memory and in preferences.
		if (g_bUpclientId == null) {
			g_bUpclientId = new ConcurrentHashMap<String, String>();
		}
		g_bUpclientId.clear();
		SharePrefUtil.saveObj(context, "clientMap", g_bUpclientId);
	}

	public static void SendClientId(Context content) {
		Intent uoLoadIDIntent = new Intent(content, UpLoadClientService.class);
		content.startService(uoLoadIDIntent);
	}

	public static void SendClientId(Context content, String clientId) {
		Intent uoLoadIDIntent = new Intent(content, UpLoadClientService.class);
		// The clientId extra gives the upload service an explicit id; both restart methods pass
		// "0".
		uoLoadIDIntent.putExtra("clientId", clientId);
		content.startService(uoLoadIDIntent);
	}

	public static void softUpate(Context context) {
		// The start is skipped while the update service is running, so repeated calls don't start
		// it again; this overload passes checknotice false.
		if (!SysUtils.isServiceRunning(context,
				SoftUpdateCheck.class.getName())) {
			Intent mintent = new Intent(context, SoftUpdateCheck.class);
			mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mintent.putExtra("checknotice", false);
			context.startService(mintent);
		}
	}

	public static void softUpate(Context context, boolean checknotice) {
		if (!SysUtils.isServiceRunning(context,
				SoftUpdateCheck.class.getName())) {

			Intent mintent = new Intent(context, SoftUpdateCheck.class);
			mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mintent.putExtra("checknotice", checknotice);
			context.startService(mintent);
		}
	}

	public static String FIRDTPARENTSJESSIONID;
	public static String JESSIONID;

	public static void restart(Context context) {
		// 清空推送flag
		ClearUpClientId(context);
		// The map is cleared first, then "0" goes to the upload service and the push service is
		// stopped.
		SendClientId(context, "0");
        PushManager.getInstance().stopService(context);

		// The saved login name and password are blanked and clientid is reset to "0" before the
		// relaunch.
		SharePrefUtil.saveString(context, "login_name", "");
		SharePrefUtil.saveString(context, "login_pwd", "");
		SharePrefUtil.saveString(context, "clientid", "0");

		UserMethod.delAllActivity();

		UserMethod.clearPhoneBookList();
		UserMethod.resetLoginUser(context);
		clearNotify();
		// The database is fetched and closed before DbUtils.helper is nulled, so the open helper
		// gets closed.
		DbHelper db = getUserDbHelper(context);
		db.close();
		DbUtils.helper = null;
		// 清空cookie
		CookieSyncManager.createInstance(context.getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
		// 重新启动程序
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		// CLEAR_TOP on the launcher intent returns the app to its entry activity after all tracked
		// activities were removed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void clearNotify() {
		NotificationManager manger = (NotificationManager) getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications are cancelled: one under the app_name resource id and one under
		// NoticeUtil's notice id.
		manger.cancel(R.string.app_name);
		manger.cancel(NoticeUtil.Notify_notice_id);
	}

	/**
	 * Runs the same sequence as restart(Context), except that the "0" upload happens only when
	 * sendClientId is true and a few steps are ordered differently.
	 */
	public static void restart(Context context, boolean sendClientId) {
		// 清空推送flag
		ClearUpClientId(context);
		if (sendClientId) {
			SendClientId(context, "0");
		}
        PushManager.getInstance().stopService(context);

		SharePrefUtil.saveString(context, "login_name", "");
		SharePrefUtil.saveString(context, "login_pwd", "");
		UserMethod.resetLoginUser(context);
		clearNotify();
		SharePrefUtil.saveString(context, "clientid", "0");
		UserMethod.delAllActivity();

		UserMethod.clearPhoneBookList();
		DbHelper db = getUserDbHelper(context);
		db.close();
		CookieSyncManager.createInstance(context.getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
		DbUtils.helper = null;
		// 重新启动程序
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
