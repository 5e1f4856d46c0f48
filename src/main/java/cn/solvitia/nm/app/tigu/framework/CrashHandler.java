/*
 * Sends a report of a failed reply parse to a server. The handler is a single instance: init
 * stores the application context, and setHttpResponse records the reply text. handleReport then
 * builds a url-encoded form on the calling thread and posts it on a new thread. setHttpResponse
 * has to come before handleReport for the report to carry the right reply.
 */
package cn.solvitia.nm.app.tigu.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import cn.solvitia.nm.app.tigu.util.SelfProfile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.alibaba.fastjson.JSONException;

/**
 * Reports reply texts that could not be parsed to the tigu server's crash log
 * (AppConfig.CRASH_REPORT_URL), with the device, the app version and the parser's message.
 */
public class CrashHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();
	/**
	 * The application context is kept rather than the caller's, so this long-lived instance does
	 * not hold on to an activity.
	 */
	private Context mContext;
	/**
	 * Never cleared after a report, so a later report sent without a new setHttpResponse repeats
	 * the old text.
	 */
	private String mHttpResponse;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The reply text that the next report carries. */
	public void setHttpResponse(String response) {
		mHttpResponse = response;
	}

	/**
	 * Sends the report on a new thread; a failure to send is only logged.
	 */
	public void handleReport(Context context, JSONException e) {
		final StringBuilder body = new StringBuilder();
		try {
			// Falls back to the caller's context when init was never called.
			Context ctx = mContext != null ? mContext : context;
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// Each value is URL-encoded as UTF-8. String.valueOf turns a null model, version,
			// message or response into the text "null" rather than throwing.
			body.append("usrid=").append(URLEncoder.encode(SelfProfile.getUserId(), "UTF-8"))
					.append("&devicetype=").append(URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8"))
					.append("&version=").append(URLEncoder.encode(String.valueOf(pi.versionName), "UTF-8"))
					.append("&error=").append(URLEncoder.encode(String.valueOf(e.getMessage()), "UTF-8"))
					.append("&response=").append(URLEncoder.encode(String.valueOf(mHttpResponse), "UTF-8"));
		} catch (Exception ex) {
			// If any step of building the body fails, such as the package lookup, nothing is sent.
			Log.e(TAG, "report not built", ex);
			return;
		}
		// The network work runs off the calling thread; body is complete before the thread starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(AppConfig.CRASH_REPORT_URL).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body.toString().getBytes("UTF-8"));
					} finally {
						out.close();
					}
					// Asking for the response code makes the request finish and waits for the
					// server's status.
					Log.d(TAG, "crash report sent: " + conn.getResponseCode());
				} catch (Exception ex) {
					Log.e(TAG, "crash report not sent", ex);
				} finally {
					// The connection is released whether the post succeeded or failed.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
