/*
 * Formats a message time relative to the current day in the default time zone, taking the first
 * case that matches: today, yesterday, this year, or otherwise with the year.
 */
package cn.solvitia.nm.app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示: 今天 HH:mm, 昨天 HH:mm, M月d日 HH:mm this year, else yyyy年M月d日 HH:mm.
 */
public class ChatDateUtils {

	public static String formatDate(Context context, long time) {
		Calendar msg = Calendar.getInstance();
		msg.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
		long dayStart = today.getTimeInMillis();
		// Today is [midnight, midnight + 24 h); a later time in the same year falls through to the
		// month-day form.
		if (time >= dayStart && time < dayStart + 24L * 60 * 60 * 1000) {
			return "今天 " + hm;
		}
		// A message at 23:30 the night before falls in this window and gives "昨天 23:30".
		if (time >= dayStart - 24L * 60 * 60 * 1000 && time < dayStart) {
			return "昨天 " + hm;
		}
		if (msg.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(time));
		}
		return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(new Date(time));
	}
}
