/*
 * Builds and posts status-bar notifications for incoming push messages: single chat, group chat,
 * account messages, parent-meeting chat messages and meeting status changes. Each entry point
 * first checks the user's reminder settings, then builds an Intent for the screen a tap should
 * open and hands the text and Intent to a NotificationCompat builder. Both builder paths use
 * R.string.app_name as the notification id and the PendingIntent request code, so each new
 * notification replaces the one before it. They also share the "lastVoiceTime" preference, so
 * sound and vibration are throttled across all message kinds together.
 */
package cn.solvitia.nm.app.push.igetui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.app.NotificationCompat;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.activity.jzh.JzhDetailInProgressingActivity;
import cn.solvitia.nm.app.activity.jzh.JzhListActivity;
import cn.solvitia.nm.app.activity.jzh.bean.PushJzhMeetingMsgReceiveBean;
import cn.solvitia.nm.app.activity.me.SettingUtil;
import cn.solvitia.nm.app.bean.MessageMainBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.PushReceiveBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.google.gson.Gson;

public class PushNoticeUtil {

	/**
	 * Handles pushType "2" (single chat), "3" (group chat), "4" and "6" (account messages). The
	 * pushType picks the target screen and its "dataj" extra, and info's msgType picks the preview
	 * text. It returns early when the global new-message reminder or the per-account reminder is
	 * off.
	 */
	public static void noticeReminder(Context context, String pushType,
			PushReceiveBean info, String accountId, String mpId, String mpName) {
		// 如果不是新消息提醒跳出
		if (!SettingUtil.isNewMessageReminder(context)) {
			return;
		}
		// 提醒设置
		if (!AloneReminderUtil.reminderAloneSetInDB(context, accountId)) {
			return;
		}
		// An account's push whose XML could not be read has no mpId, and no message was stored.
		if (("4".equals(pushType) || "6".equals(pushType)) && mpId == null) {
			return;
		}
		String content = "收到一条新的消息";
		String messagecontent = "";
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		Intent intent = null;

		// A msgType outside 1, 2, 3, 5 and 6 leaves messagecontent empty, so a type "4" message
		// from sender "A" is shown as "A:".
		if (info != null) {
			if ("1".equals(info.getMsgType())) {
				messagecontent = info.getMsgContent();
			} else if ("2".equals(info.getMsgType())) {
				messagecontent = "语音消息";
			} else if ("3".equals(info.getMsgType())) {
				messagecontent = "图片消息";
			} else if ("5".equals(info.getMsgType())) {
				messagecontent = "位置消息";
			} else if ("6".equals(info.getMsgType())) {
				messagecontent = mpName + "消息";
			}
		}

		if ("2".equals(pushType)) {// 单聊
			intent = new Intent();
			content = info.getFromUname() + ":" + messagecontent;
			intent.setClass(context, ChatActivity.class);

			PhoneBookItemBean item = new PhoneBookItemBean();
			item.setAccountId(info.getFromUid());
			item.setName(info.getFromUname());
			intent.putExtra("dataj", item);
		} else if ("3".equals(pushType)) {// 群聊
			intent = new Intent();
			content = info.getFromUname() + ":" + messagecontent;
			intent.setClass(context, GroupChatActivity.class);

			PhoneBookItemBean item = new PhoneBookItemBean();
			// For a group, the group id is the chat's account id, and the display name and
			// "quntype" come from the locally stored message row, not from the push.
			item.setAccountId(info.getGroupId());
			MessageMainBean bean = selectMessageTypeFromMessageMain(context,
					info.getGroupId());
			item.setName(bean.getMessage_name());
			intent.putExtra("dataj", item);
			intent.putExtra("quntype", bean.getMessage_type());
		} else if ("4".equals(pushType)) {
			intent = new Intent(context, FirstParentHomeActivity.class);
			content = mpName + "消息";

			PhoneBookItemBean item = new PhoneBookItemBean();
			item.setAccountId(accountId);
			item.setName(mpName);
			// mpId must be a decimal integer; any other text throws NumberFormatException here,
			// before anything is posted.
			item.setMpType(Integer.parseInt(mpId));
			intent.putExtra("dataj", item);
		} else if ("6".equals(pushType)) {
			intent = new Intent(context, FirstParentHomeActivity.class);
			content = mpName + "消息";

			PhoneBookItemBean item = new PhoneBookItemBean();
			item.setAccountId(accountId);
			item.setName(mpName);
			item.setMpType(Integer.parseInt(mpId));
			intent.putExtra("dataj", item);
		}

		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP reuses an
		// open instance of the target and drops the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The constant request code combined with FLAG_UPDATE_CURRENT makes Android reuse one
		// PendingIntent and swap in the newest extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(resultPendingIntent)
				.setSmallIcon(R.drawable.icon_logo) // 设置状态栏中的小图片
				.setWhen(System.currentTimeMillis()) // 设置通知时间
				.setAutoCancel(true) // 设置这个标志当用户单击面板就可以让通知将自动取消
				.setContentTitle("校讯通") // 设置通知中心的标题
				.setContentText(content); // 设置通知中心中的内容

		// "是否打开语音播报"
		if (SettingUtil.isNewMessageVoiceReminder(context)) {

			// Sound and vibration fire only when more than 5000 ms have passed since the last
			// time. For example, if the last sound was at 10000 and now is 13000, the gap is 3000,
			// so the notification is silent; at 15001 it sounds and 15001 is saved.
			long lastVoiceTime = SharePrefUtil.getLong(context, "lastVoiceTime",
					0);
			long nowTime = System.currentTimeMillis();

			if (nowTime - lastVoiceTime > 5000) {
				SharePrefUtil.saveLong(context, "lastVoiceTime", nowTime);
				builder.setDefaults(Notification.DEFAULT_SOUND);
				PushUtil.Vibrate(context, 300); // 震动
			}
		}

		// By this point the sound throttle and vibration steps have already run. The notification
		// itself is posted only when ChatUtil reports that the app is in the background.
		if (ChatUtil.isApplicationBroughtToBackground(context)) {
			nm.notify(R.string.app_name, builder.getNotification());
		}
	}
	
	/**
	 * Parses the JSON payload into a meeting-message bean and posts a notification that opens the
	 * meeting detail screen for its meetingId. Nothing is posted when the sender is the logged-in
	 * user or when new-message reminders are off.
	 */
	public static void noticeJzhMeetingMessageReminder(Context context, String pushType, String data) {
		Gson gson = new Gson();
		PushJzhMeetingMsgReceiveBean info = gson.fromJson(data,PushJzhMeetingMsgReceiveBean.class);
		String login_account_id = UserMethod.getLoginUser(context).account_id;
		// String.valueOf turns the pushed id into text so it can be compared with the stored
		// account_id string.
		String pushAccount_id = String.valueOf(info.getPushAccountId());
		// 如果不是自己发出的消息才去提醒
		if (!login_account_id.equals(pushAccount_id)) {
			// 如果不是新消息提醒跳出
			if (SettingUtil.isNewMessageReminder(context)) {
				String messagecontent = "";
				if (info != null) {
					if ("1".equals(info.getMsgType())) {
						messagecontent = info.getMsgContent();
					} else if ("2".equals(info.getMsgType())) {
						messagecontent = "语音消息";
					} else if ("3".equals(info.getMsgType())) {
						messagecontent = "图片消息";
					} else if ("5".equals(info.getMsgType())) {
						messagecontent = "位置消息";
					} else if ("6".equals(info.getMsgType())) {
						messagecontent = "小叶播报消息";
					}
				}
				// For example, a msgType "3" message from "A" becomes "[家长会消息]A:图片消息".
				String content = "[家长会消息]" + info.getFromUname() + ":" + messagecontent;
				Intent intent = new Intent(context, JzhDetailInProgressingActivity.class);
				intent.putExtra("meetingId", info.getMeetingId());
				// The four-argument overload posts whether or not the app is in the foreground.
				noticeReminder(context, content, null, intent);
			}
		}
	}

	/**
	 * msgContent is shown as is, and a tap opens the meeting list.
	 */
	public static void noticeJzhMeetingStatusChangeReminder(Context context, String msgContent) {
		
		// 如果不是新消息提醒跳出
		if (SettingUtil.isNewMessageReminder(context)) {
			Intent intent = new Intent();
			intent.setClass(context, JzhListActivity.class);
			noticeReminder(context, msgContent, null, intent);
		}
	}

	/**
	 * Looks up the group-chat row (MESSAGE_QUN_FLAG = 1) for the given id. It returns its type and
	 * name, or a default bean with an empty name and type "3".
	 */
	private static MessageMainBean selectMessageTypeFromMessageMain(
			Context context, String MESSAGE_ID) {
		MessageMainBean bean = null;
		MessageMainpageTable db = new MessageMainpageTable(context);
		// The id is quoted with sqlEscapeString. A null id becomes "= null", which SQL never
		// matches, so the default bean is returned.
		String sql = "select * from " + MessageMainpageTable.T_NAME + " where "
				+ MessageMainpageTable.MESSAGE_ID + " = "
				+ (MESSAGE_ID == null ? "null" : DatabaseUtils.sqlEscapeString(MESSAGE_ID))
				+ " and MESSAGE_QUN_FLAG = 1";
		Cursor cursor = db.QueryBySQL(sql);
		// If several rows match, the last one read wins.
		while (cursor.moveToNext()) {
			bean = new MessageMainBean();
			bean.setMessage_type(cursor
					.getString(cursor
							.getColumnIndex(MessageMainpageTable.MESSAGE_TYPE)));
			bean.setMessage_name(cursor
					.getString(cursor
							.getColumnIndex(MessageMainpageTable.MESSAGE_NAME)));
		}
		cursor.close();
		if (bean == null) {
			bean = new MessageMainBean();
			bean.setMessage_name("");
			bean.setMessage_type("3");
		}
		return bean;
	}

	/**
	 * Posts content with the given Intent under the shared notification id. It applies the same
	 * 5000 ms sound and vibration throttle as the push-type overload.
	 */
	public static void noticeReminder(Context context, String content, String accountId,
			Intent intent) {
		
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent)
				.setSmallIcon(R.drawable.icon_logo)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle("校讯通")
				.setContentText(content);
		
		// "是否打开语音播报"
		if (SettingUtil.isNewMessageVoiceReminder(context)) {

			long lastVoiceTime = SharePrefUtil.getLong(context, "lastVoiceTime",
					0);
			long nowTime = System.currentTimeMillis();

			if (nowTime - lastVoiceTime > 5000) {
				SharePrefUtil.saveLong(context, "lastVoiceTime", nowTime);
				builder.setDefaults(Notification.DEFAULT_SOUND);
				PushUtil.Vibrate(context, 300); // 震动
			}
		}
		nm.notify(R.string.app_name, builder.getNotification());
	}
}
