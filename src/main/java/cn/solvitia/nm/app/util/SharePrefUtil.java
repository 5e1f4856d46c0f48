/*
 * Keeps typed settings in one private SharedPreferences file named by SP_NAME, reached through the
 * application context. Each save commits synchronously. saveObj and getObj store a Serializable as
 * Base64 text under an ordinary string key, so they share the key space with saveString. The
 * methods without a Context use YBTApplication.getInstance() and fixed defaults of 0, "" and
 * false.
 */
package cn.solvitia.nm.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.solvitia.nm.app.YBTApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's settings in one SharedPreferences file. The methods without a Context use the
 * running application.
 */
public class SharePrefUtil {
	/**
	 * Renaming this points every method at a new, empty file, so settings saved under the old name
	 * can no longer be read.
	 */
	private static final String SP_NAME = "ybt_config";

	private static SharedPreferences sp(Context ctx) {
		// Any Context, including an Activity, reaches the same file here, because the application
		// context is used.
		return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context ctx, String key, String value) {
		// commit() writes to disk before returning, so the caller's thread waits; its success
		// result is ignored, as in the other save methods.
		sp(ctx).edit().putString(key, value).commit();
	}

	public static String getString(Context ctx, String key, String defValue) {
		return sp(ctx).getString(key, defValue);
	}

	public static void saveInt(Context ctx, String key, int value) {
		sp(ctx).edit().putInt(key, value).commit();
	}

	public static int getInt(Context ctx, String key, int defValue) {
		return sp(ctx).getInt(key, defValue);
	}

	public static void saveBoolean(Context ctx, String key, boolean value) {
		sp(ctx).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return sp(ctx).getBoolean(key, defValue);
	}

	public static void saveLong(Context ctx, String key, long value) {
		sp(ctx).edit().putLong(key, value).commit();
	}

	public static long getLong(Context ctx, String key, long defValue) {
		return sp(ctx).getLong(key, defValue);
	}

	/** Stores a Serializable object as Base64 text of its serialized form. */
	public static void saveObj(Context ctx, String key, Serializable obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing the stream flushes the serialized bytes into bos before toByteArray reads
			// them.
			oos.close();
			// NO_WRAP keeps the text on one line; getObj must decode with the same flag.
			saveString(ctx, key, android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.NO_WRAP));
		} catch (Exception e) {
			YBTLog.e("SharePrefUtil", "saveObj " + key + ": " + e);
		}
	}

	/** The object stored by saveObj, or null when there is none or it can't be read. */
	public static Object getObj(Context ctx, String key) {
		String s = getString(ctx, key, null);
		// An empty string is treated like a missing key, so a value saved through
		// setShareStringData with "" also reads as no object.
		if (s == null || s.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					android.util.Base64.decode(s, android.util.Base64.NO_WRAP)));
			// Reading needs the stored class, with a compatible serialVersionUID, to still exist;
			// otherwise the exception is logged and null is returned.
			Object o = ois.readObject();
			ois.close();
			return o;
		} catch (Exception e) {
			YBTLog.e("SharePrefUtil", "getObj " + key + ": " + e);
			return null;
		}
	}

	/**
	 * A key must always be read with the type it was saved with; reading an int key as a String
	 * makes SharedPreferences throw ClassCastException.
	 */
	public static void setShareIntData(String key, int value) {
		saveInt(YBTApplication.getInstance(), key, value);
	}

	public static int getShareIntData(String key) {
		return getInt(YBTApplication.getInstance(), key, 0);
	}

	public static void setShareStringData(String key, String value) {
		saveString(YBTApplication.getInstance(), key, value);
	}

	public static String getShareStringData(String key) {
		return getString(YBTApplication.getInstance(), key, "");
	}

	public static void setShareBooleanData(String key, boolean value) {
		saveBoolean(YBTApplication.getInstance(), key, value);
	}

	public static boolean getShareBooleanData(String key) {
		return getBoolean(YBTApplication.getInstance(), key, false);
	}
}
