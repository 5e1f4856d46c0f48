/*
 * Builds SharedPreferences keys for per-user settings by putting the logged-in account's
 * account_id in front of a fixed suffix, so each account on one device keeps its own values. Each
 * method reads the current login user through UserMethod on every call, so the key follows
 * whichever account is logged in at that moment.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.UserMethod;

public class SetConst {
	
	// 新消息通知  根据uid
	public static String SET_NEW_MESSAGE_NOTICE(Context ctx){
		String result = UserMethod.getLoginUser(ctx).account_id + "newMessageNotice";
		return result;
	}

	// 新消息声音提醒
	public static String SET_NEW_MESSAGE_NOTICE_VOICE(Context ctx){
		String result = UserMethod.getLoginUser(ctx).account_id + "newMessageNotice_voice";
		return result;
	}

	// 新消息震动提醒
	public static String SET_NEW_MESSAGE_NOTICE_VIBRATION(Context ctx){
		String result = UserMethod.getLoginUser(ctx).account_id + "newMessageNotice_vibration";
		return result;
	}

	// 通知消息夜间提醒
	public static String SET_NEW_MESSAGE_NOTICE_NIGHT(Context ctx){
		String result = UserMethod.getLoginUser(ctx).account_id + "newMessageNotice_night";
		return result;
	}
	
	// 新通知短信
	public static String SET_NEWNOTICE_SMS(Context ctx){
		String result = UserMethod.getLoginUser(ctx).account_id + "newNotice_sms";
		return result;
	}
	
	// 加好友验证
	public static String SET_FRIEND_CONFIRM(Context ctx){
		// For example, account_id 42 gives the key 42friend_confirm. SecretSettingsActivity writes
		// "0" or "1" under this key and SettingUtil reads it.
		String result = UserMethod.getLoginUser(ctx).account_id + "friend_confirm";
		return result;
	}

	//用户头像
	public static String USER_LOGO(Context ctx){
		String result = UserMethod.getLoginUser(ctx).account_id + "user_logo";
		return result;
	}

	//通讯录刷新
	public static String REFRESH_PHONEBOOK(Context ctx){
		String result = UserMethod.getLoginUser(ctx).account_id + "refresh_phonebook";
		return result;
	}

}
