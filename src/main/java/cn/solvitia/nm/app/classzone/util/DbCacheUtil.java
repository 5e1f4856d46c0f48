/*
 * Records, for each cached item kind, whether its data has already been refreshed today, using
 * date-stamped rows in the cache table. The write methods stamp today's date for a kind. The check
 * methods report false while a row for that kind carries today's stamp.
 */
package cn.solvitia.nm.app.classzone.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.solvitia.nm.app.classzone.db.Classzone_Cache_Table;
import cn.solvitia.nm.app.util.DbUtils;

import java.util.Calendar;

public class DbCacheUtil {
	public static String UNIT = "Unit";
	public static String ALBUM = "Album";
	public static String MESSAGE = "Message";
	
	public static boolean isUnitNeedRefresh(Context ctx){
		return isNeedRefresh(UNIT, ctx);
	}
	
	public static boolean isAlbumsNeedRefresh(Context ctx){
		return isNeedRefresh(ALBUM, ctx);
	}
	
	public static boolean isMessageNeedRefresh(Context ctx){
		return isNeedRefresh(MESSAGE, ctx);
	}
	
	
	/**
	 * Returns false as soon as any row for the item holds today's date string, and true otherwise,
	 * including when no row exists; ctx must be an Activity or the cast throws ClassCastException.
	 */
	private static boolean isNeedRefresh(String item,Context ctx) {
		Classzone_Cache_Table db = new Classzone_Cache_Table((Activity)ctx);
		Cursor cursor = db.QueryBy(Classzone_Cache_Table.ITEM,item);
		while(cursor.moveToNext()){
			String s = cursor.getString(cursor.getColumnIndex(Classzone_Cache_Table.CREATEDATE));
			if(s.equals(getDateString())){
				cursor.close();
				return false;
			}
		}
		cursor.close();
		return true;
	}
	
	public static void writeUnitRefreshFlag(Context ctx) {
		writeRefreshFlag(UNIT, ctx);
	}
	
	public static void writeMessageRefreshFlag(Context ctx) {
		writeRefreshFlag(MESSAGE, ctx);
	}
	
	public static void writeAlbumsRefreshFlag(Context ctx) {
		writeRefreshFlag(ALBUM, ctx);
	}
	
	private static void writeRefreshFlag(String item, Context ctx) {
		Classzone_Cache_Table tb = new Classzone_Cache_Table(ctx);
		// Earlier rows for the item are deleted first, so after the insert the kind carries only
		// the new stamp; the table handle is closed before the insert goes through DbUtils.
		tb.deleteBy(Classzone_Cache_Table.ITEM, item);
		tb.closeDb();
		ContentValues contentValue = new ContentValues();
		contentValue.put(Classzone_Cache_Table.ITEM, item);
		contentValue.put(Classzone_Cache_Table.CREATEDATE,getDateString());
		DbUtils.insert(ctx, Classzone_Cache_Table.T_NAME, contentValue);
	}
	
	private static String getDateString() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1. Parts are not zero-padded, so the fifth of
		// March gives a stamp ending in -3-5. Reads and writes both use this method, so
		// comparisons stay consistent. The day boundary follows the default time zone.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
	}
}
