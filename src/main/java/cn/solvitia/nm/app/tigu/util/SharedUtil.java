/*
 * Records one-time flags in the "tigu" preferences file: a setter writes true under a key, and the
 * matching isFirst method returns true until that key has been set.
 */
package cn.solvitia.nm.app.tigu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {

	/**
	 * Both fields are reassigned on every call, so they hold only the handles from the most recent
	 * call.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;

	public static void doFirstTakePhoto(Context context) {
		sharedPreferences = context.getSharedPreferences("tigu",
				Context.MODE_APPEND);
		editor = sharedPreferences.edit();
		editor.putBoolean("takephoto", true);
		// commit writes the change synchronously, so the next isFirstTakePhoto call sees it.
		editor.commit();
	}

	public static boolean isFirstTakePhoto(Context context) {
		sharedPreferences = context.getSharedPreferences("tigu",
				Context.MODE_APPEND);
		// A missing key reads as false, so on a fresh install this reports a first use.
		boolean isFirst = sharedPreferences.getBoolean("takephoto", false);
		return !isFirst;
	}
	
	public static void firstUseFunction(Context context, String function) {
		sharedPreferences = context.getSharedPreferences("tigu",
				Context.MODE_APPEND);
		editor = sharedPreferences.edit();
		// The function string is used directly as the key, so passing "takephoto" shares the flag
		// with doFirstTakePhoto.
		editor.putBoolean(function, true);
		editor.commit();
	}

	public static boolean isFirstUseFunction(Context context, String function) {
		sharedPreferences = context.getSharedPreferences("tigu",
				Context.MODE_APPEND);
		boolean isFirst = sharedPreferences.getBoolean(function, false);
		return !isFirst;
	}
	
	public static String getUserid(Context context) {
		// Returns the id held in SelfProfile, not a value read from preferences.
		return SelfProfile.getUserId();
	}
}
