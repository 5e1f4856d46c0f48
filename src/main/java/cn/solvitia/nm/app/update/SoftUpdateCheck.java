/*
 * Sends one version request per start, carrying the installed version code. The reply either posts
 * an upgrade notification or, when asked, shows a toast, and the service stops itself in
 * onStopResult. The flag read at start decides the toast, so it belongs to the latest start.
 */
package cn.solvitia.nm.app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.GetVersionRequest;
import cn.solvitia.nm.app.http.bean.GetVersionResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

/**
 * Asks the server for the newest version once per start. A newer one is offered in a notification
 * whose tap downloads it through AppUpgradeService; with the extra "checknotice" the user is also
 * told when the installed version is the newest.
 */
public class SoftUpdateCheck extends Service implements ResultInterface {
	/**
	 * A fixed id, so a newer offer replaces the earlier notification instead of adding another.
	 */
	public static final int NOTIFY_ID = 0x5f7;
	private boolean checknotice;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as a silent check.
		checknotice = intent != null && intent.getBooleanExtra("checknotice", false);
		GetVersionRequest request = new GetVersionRequest(this, 1,
				String.valueOf(SysUtils.getVersion(this)));
		request.setIcallback(this);
		request.sendRequest("get", false);
		return START_NOT_STICKY;
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		GetVersionResult r = (GetVersionResult) result;
		// Each step is null-checked, and only a strictly higher versionCode counts; the same code
		// as installed means no update.
		if (r.datas != null && r.datas.resultCode == 1 && r.datas.versionData != null
				&& r.datas.versionData.versionCode > SysUtils.getVersion(this)) {
			notifyUpdate(r.datas.versionData);
		} else if (checknotice) {
			Toast.makeText(this, "当前版本:" + SysUtils.getVersionName(this) + "。没有更新的版本了。",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void notifyUpdate(GetVersionResult.GVR_BODY version) {
		Intent intent = new Intent(this, AppUpgradeService.class);
		// Only the url and file name are passed, so AppUpgradeService falls back to the app name
		// and launcher icon; the file is named "ybt" plus the server's versionName plus ".apk".
		intent.putExtra("downloadUrl", version.downUrl);
		intent.putExtra("versionName", "ybt" + version.versionName + ".apk");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and swaps in the
		// newest extras.
		PendingIntent pi = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("有新版本 " + version.versionName)
				.setContentText(version.content == null ? "点击升级" : version.content)
				.setAutoCancel(true)
				.setContentIntent(pi).getNotification();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, n);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// A failed check is only logged, with no toast even when checknotice is set.
		YBTLog.d("SoftUpdateCheck", "version check failed");
	}

	@Override
	public void onStartResult(int callid, Object tag) {
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// stopSelf() without an id stops the service even if a later start is pending.
		stopSelf();
	}
}
