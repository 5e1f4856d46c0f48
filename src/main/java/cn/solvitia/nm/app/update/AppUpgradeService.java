/*
 * Runs downloads requested by start intents: each new url launches one DownFileThread. Its
 * callbacks on this service update one notification per url and open the installer on success.
 * They also count down a running total, so the service stops once the last download ends. The
 * fields hold the settings of the latest start and are shared by every download's callbacks.
 */
package cn.solvitia.nm.app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.http.DownFileThread;
import cn.solvitia.nm.app.http.bean.IhttpDownFile;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.File;

/**
 * Downloads an apk ("downloadUrl") with http/DownFileThread into the app's download folder under
 * the name "versionName", showing its progress in a notification ("notifyName", small icon
 * "logo"), then offers it for installation. While it runs, YBTApplication.currentDownUrl holds the
 * url, so callers can tell that it is already downloading.
 */
public class AppUpgradeService extends Service implements IhttpDownFile {
	private String downloadUrl, notifyName;
	private int logo;
	private int lastPercent = -1;
	/**
	 * running counts downloads not yet ended; lastStartId is the newest start id, which
	 * stopSelf(int) must be given to actually stop.
	 */
	private int running, lastStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getStringExtra("downloadUrl") == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Recorded before the duplicate check, so even a repeated start keeps the id a final
		// stopSelf must match.
		lastStartId = startId;
		if (intent.getStringExtra("downloadUrl").equals(YBTApplication.currentDownUrl)) {
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra("downloadUrl");
		String versionName = intent.getStringExtra("versionName");
		if (versionName == null) {
			versionName = System.currentTimeMillis() + ".apk";
		}
		notifyName = intent.getStringExtra("notifyName");
		if (notifyName == null) {
			notifyName = getString(R.string.app_name);
		}
		logo = intent.getIntExtra("logo", R.drawable.ic_launcher);
		YBTApplication.currentDownUrl = downloadUrl;
		running++;
		new DownFileThread(this, startId, downloadUrl, downloadUrl, CommonUtil.COMMON_PATH + "download" + File.separator,
				versionName, this).start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDownFileBegin(int callid, Object tag) {
		lastPercent = -1;
		showNotify("正在下载", null, (String) tag);
	}

	@Override
	public void onDownFileProgress(int callid, Object tag, int bytesWritten, int totalSize) {
		// The long multiply keeps large files from overflowing int: 30,000,000 bytes × 100 would
		// exceed 2^31−1.
		int percent = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
		// Updates come in steps of at least 5 points. After the reset to −1 the first update needs
		// 4% or more, and after 12% the next needs 17%.
		if (percent >= lastPercent + 5) {
			lastPercent = percent;
			showNotify("正在下载 " + percent + "%", null, (String) tag);
		}
	}

	@Override
	public void onDownFileSuccess(int callid, Object tag, String path, int statusCode) {
		// Cleared so the same url can be requested again.
		YBTApplication.currentDownUrl = "";
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		showNotify("下载完成，点击安装", install, (String) tag);
		try {
			// A service has no task of its own, so NEW_TASK is needed to start the installer; if
			// that fails, the notification still offers it.
			startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			YBTLog.d("AppUpgradeService", "install: " + e.getMessage());
		}
	}

	@Override
	public void onDownFileFail(int callid, Object tag, int statusCode, Throwable error) {
		YBTApplication.currentDownUrl = "";
		showNotify("下载失败，请稍后重试", null, (String) tag);
	}

	@Override
	public void onDownFileEnd(int callid, Object tag) {
		// Stops only when no download is left; the clamp keeps an extra end callback from driving
		// the count negative.
		if (--running <= 0) {
			running = 0;
			stopSelf(lastStartId);
		}
	}

	/**
	 * The url's hashCode is both notification id and request code, so every stage of one download
	 * replaces the same notification. Only the final notification, which has a target, clears
	 * itself on tap.
	 */
	private void showNotify(String text, Intent target, String url) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(logo)
				.setContentTitle(notifyName).setContentText(text).setWhen(System.currentTimeMillis())
				.setOnlyAlertOnce(true).setAutoCancel(target != null);
		if (target != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, url.hashCode(), target,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		Notification n = builder.getNotification();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(url.hashCode(), n);
	}
}
