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
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk ("downloadUrl") into the app's download folder under the name "versionName",
 * showing its progress in a notification ("notifyName", small icon "logo"), then offers it for
 * installation. While it runs, YBTApplication.currentDownUrl holds the url, so callers can tell
 * that it is already downloading.
 */
public class AppUpgradeService extends Service {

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
		final String downloadUrl = intent.getStringExtra("downloadUrl");
		if (downloadUrl.equals(YBTApplication.currentDownUrl)) {
			return START_NOT_STICKY;
		}
		String versionName = intent.getStringExtra("versionName");
		if (versionName == null) {
			versionName = System.currentTimeMillis() + ".apk";
		}
		String notifyName = intent.getStringExtra("notifyName");
		if (notifyName == null) {
			notifyName = getString(R.string.app_name);
		}
		final int logo = intent.getIntExtra("logo", R.drawable.ic_launcher);
		final String name = notifyName;
		final File apk = new File(SysUtils.createPath(CommonUtil.COMMON_PATH + "download"), versionName);
		final int startNo = startId;
		YBTApplication.currentDownUrl = downloadUrl;
		new Thread() {
			@Override
			public void run() {
				boolean ok = download(downloadUrl, apk, name, logo);
				YBTApplication.currentDownUrl = "";
				if (ok) {
					showNotify(name, logo, "下载完成，点击安装", installIntent(apk), downloadUrl);
					try {
						startActivity(installIntent(apk).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} catch (Exception e) {
						YBTLog.d("AppUpgradeService", "install: " + e.getMessage());
					}
				} else {
					showNotify(name, logo, "下载失败，请稍后重试", null, downloadUrl);
				}
				stopSelf(startNo);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String downloadUrl, File apk, String name, int logo) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent >= lastPercent + 5) {
						lastPercent = percent;
						showNotify(name, logo, "正在下载 " + percent + "%", null, downloadUrl);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			YBTLog.d("AppUpgradeService", "download failed: " + e.getMessage());
			apk.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Intent installIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		return intent;
	}

	private void showNotify(String title, int logo, String text, Intent target, String downloadUrl) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(logo)
				.setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis())
				.setOnlyAlertOnce(true).setAutoCancel(target != null);
		if (target != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, downloadUrl.hashCode(), target,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		Notification n = builder.getNotification();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(downloadUrl.hashCode(), n);
	}
}
