/*
 * Reads notification and privacy settings from SharedPreferences under the per-account keys from
 * SetConst. Boolean settings default to true when never saved, and the voice and vibration checks
 * also depend on the main new-message switch.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.util.SharePrefUtil;

import java.util.Date;

/**
 * 类名称：SettingUtil 类描述：设置页面工具类
 */
public class SettingUtil {
	/**
	 * 成员描述：新消息提醒
	 */
	public static boolean isNewMessageReminder(Context context) {
		return SharePrefUtil.getBoolean(context,
				SetConst.SET_NEW_MESSAGE_NOTICE(context), true);
	}

	/**
	 * 成员描述：新消息声音提醒
	 */
	public static boolean isNewMessageVoiceReminder(Context context) {
		// When the main switch is off, the saved voice flag is ignored and false is returned.
		if (isNewMessageReminder(context)) {
			return SharePrefUtil.getBoolean(context,
					SetConst.SET_NEW_MESSAGE_NOTICE_VOICE(context), true);
		} else {
			return false;
		}
	}

	/**
	 * 成员描述：新消息震动提醒
	 */
	public static boolean isNewMessageVibrationReminder(Context context) {
		if (isNewMessageReminder(context)) {
			return SharePrefUtil.getBoolean(context,
					SetConst.SET_NEW_MESSAGE_NOTICE_VIBRATION(context), true);
		} else {
			return false;
		}
	}

	/**
	 * 成员描述：夜间不提醒
	 */
	public static boolean isNewMessageReminderInNight(Context context) {
		// Returns false only when the night setting is on (it defaults to on) and the local hour
		// is 23 or 0 through 6. For example, hour 22 gives true and hour 23 gives false.
		boolean result = true;
		if(SharePrefUtil.getBoolean(context,
				SetConst.SET_NEW_MESSAGE_NOTICE_NIGHT(context), true)){
			Date d = new Date();
			int hour = d.getHours();
			if(hour < 7 || hour > 22){
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 成员描述：新通知短信提醒
	 */
	public static boolean isNewNEWNOTICE_SMS(Context context) {
		return SharePrefUtil.getBoolean(context,
				SetConst.SET_NEWNOTICE_SMS(context), true);
	}
	
	/**
	 * 成员描述：添加好友验证已打开
	 */
	public static String isAddFriendConfirmOn(Context context) {
		// Returns the stored string, not a boolean: "1" means confirmation is on, and "0" is
		// returned when nothing is saved.
		return SharePrefUtil.getString(context,
				SetConst.SET_FRIEND_CONFIRM(context), "0");
	}

}
