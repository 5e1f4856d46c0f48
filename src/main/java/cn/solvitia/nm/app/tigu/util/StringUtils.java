package cn.solvitia.nm.app.tigu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class StringUtils {

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True for null and "" only; whitespace counts as content.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null becomes "", any other text is returned as it is.
	 */
	public static String deleteNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Reads an application meta-data value from the manifest. A number such as 1001 is stored by
	 * Android as an Integer, so every value is returned through String.valueOf; a missing key
	 * gives "".
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
