/*
 * Installs one process-wide handler for uncaught exceptions. On a crash it logs the stack trace
 * and packs it into an Intent for SendErrorService, together with the user's mobile, the client
 * id, a device description, the app version and the build fingerprint. It then passes the
 * exception on to the handler that was installed before it. getInstance returns the one shared
 * object, and init must be called with a Context before any crash, because the report is built
 * from that Context.
 */
package cn.solvitia.nm.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.solvitia.nm.app.service.SendErrorService;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches an uncaught exception, hands its report to SendErrorService, then lets the previous
 * handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created lazily under the class lock, so every caller of getInstance gets this same object.
	 */
	private static CrashHandler instance;
	private Context mContext;
	/**
	 * The handler that was active before init. It is null when there was none, and then nothing
	 * ends the crashed thread's process from here.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping this when the handler is already installed stops a second init from saving this
		// object as its own predecessor, which would make it call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			YBTLog.e("CrashHandler", sw.toString());
			Intent intent = new Intent(mContext, SendErrorService.class);
			// A failure while building the report, such as no logged-in user, lands in the catch
			// below, so the previous handler is still reached.
			intent.putExtra("mobile", UserMethod.getLoginUser(mContext).mobile);
			intent.putExtra("clientId", SharePrefUtil.getString(mContext, "clientid", ""));
			intent.putExtra("userAgent", Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
			intent.putExtra("errorLog", sw.toString());
			intent.putExtra("versionCode", String.valueOf(SysUtils.getVersion(mContext)));
			intent.putExtra("versionName", SysUtils.getVersionName(mContext));
			intent.putExtra("fingerPrint", Build.FINGERPRINT);
			mContext.startService(intent);
		} catch (Throwable t) {
			// The report is best effort; the crash goes on to the previous handler either way.
		}
		// Runs after the report attempt whether or not it succeeded, so the crash still ends the
		// same way it would without this handler.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
