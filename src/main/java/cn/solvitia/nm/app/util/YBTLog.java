package cn.solvitia.nm.app.util;

import android.util.Log;

/** The app's log: android.util.Log, with null messages allowed. */
public class YBTLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
