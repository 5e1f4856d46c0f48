package cn.solvitia.nm.app.tigu.util;

import android.os.Environment;

public class SdcardUtil {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean isSdCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
