/*
 * Creates and maintains the home-page message rows for announcements and handles each incoming
 * announcement push. The two Insert methods add a fixed row to MessageMainpageTable only when no
 * row of their message type exists; for the assistant row this also depends on the logged-in
 * user's type. onReceiveNotice parses the push JSON and saves the announcement in
 * ReceiveNotice_Table. When ShowReceiveNoticeActivity is not on top, it also posts a system
 * notification and bumps the unread count on the type "10" row. It ends by broadcasting the
 * announcement. That unread update only works after InsertNoticeMenu has created the type "10"
 * row.
 */
package cn.solvitia.nm.app.activity.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNoticeActivity;
import cn.solvitia.nm.app.bean.PushNoticeBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.ReceiveNotice_Table;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class NoticeUtil {

	/**
	 * One shared notification id for every announcement, so each new notice replaces the previous
	 * one in the status bar instead of stacking.
	 */
	public static int Notify_notice_id = 2313;

	/**
	 * Keeps the MESSAGE_TYPE "9" row in step with the logged-in user. For UserType 0 or 9 the row
	 * is inserted if missing; for any other type it is deleted. With no logged-in user nothing
	 * changes.
	 */
	public static void InsertNoticeAssistantMenu(Context ctx) {
		long date = System.currentTimeMillis() * 3;
		UserBean loginUser = UserMethod.getLoginUser(ctx);
		if (loginUser == null) {
			return;
		}
		if (loginUser.UserType == 0 || loginUser.UserType == 9) {
			MessageMainpageTable messageTable = new MessageMainpageTable(ctx);
			Cursor c = messageTable.QueryBy(MessageMainpageTable.MESSAGE_TYPE, "9");
			// The existence check makes repeated calls harmless: the row is inserted at most once
			// per call sequence rather than duplicated.
			if (c.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("MESSAGE_TYPE", "9");
				values.put("MESSAGE_NAME", "公告助手");
				values.put("MESSAGE_READABLE", "1");
				values.put("MESSAGE_TIME", "");
				values.put("MESSAGE_TOP", "1");
				values.put("MESSAGE_TOP_TIME", String.valueOf(date));
				values.put("MESSAGE_IMAGE", "http://t12.baidu.com/it/u=1460734667,1222287723&fm=56");
				values.put(MessageMainpageTable.MESSAGE_SHOW, "1");// 默认显示
				messageTable.insert(values);
			}

			c.close();
			messageTable.closeDb();
		} else {
			MessageMainpageTable messageTable = new MessageMainpageTable(ctx);
			messageTable.deleteBy(MessageMainpageTable.MESSAGE_TYPE, "9");
		}
	}
	
	/**
	 * Ensures the MESSAGE_TYPE "10" row exists for every user. onReceiveNotice later updates only
	 * an existing row of this type and never creates it.
	 */
	public static void InsertNoticeMenu(Context ctx){
		long date = System.currentTimeMillis() * 4;
        MessageMainpageTable messageTable = new MessageMainpageTable(ctx);
		Cursor c = messageTable.QueryBy(MessageMainpageTable.MESSAGE_TYPE,"10");
		// A null cursor is treated the same as an empty result, so the row is still inserted.
		if(c == null || c.getCount() <= 0){
			ContentValues values = new ContentValues();
			values.put("MESSAGE_TYPE","10");
			values.put("MESSAGE_NAME","学校消息");
			values.put("MESSAGE_READABLE","1");
			values.put("MESSAGE_TIME","");
			values.put("MESSAGE_TOP","1");
			values.put("MESSAGE_TOP_TIME",String.valueOf(date));
			values.put("MESSAGE_IMAGE","http://t12.baidu.com/it/u=1460734667,1222287723&fm=56");
			values.put(MessageMainpageTable.MESSAGE_SHOW, "1");//默认显示
			messageTable.insert(values);
		}
		if(c != null)
			c.close();
		messageTable.closeDb();
	}
	/**
	 * 收到公告
	 * 
	 * @param jsonString
	 * @param ctx
	 */
	public static void onReceiveNotice(Context ctx, String jsonString) {
		// Any Gson failure is only logged, leaving one null. The method then returns before
		// anything is stored, notified or broadcast.
		PushNoticeBean one = null;
		try {
			Gson gson = new Gson();
			one = gson.fromJson(jsonString, PushNoticeBean.class);
		} catch (JsonSyntaxException ex) {
			YBTLog.d("ybt", "公告json解析错误(JsonSyntaxException)" + ex.getMessage());
		} catch (com.google.gson.JsonParseException e) {
			// Json解析的错误
			YBTLog.d("ybt", "公告json解析错误(JsonParseException)" + e.getMessage());
		} catch (Exception ee) {
			YBTLog.d("ybt", "公告json解析错误(Exception)" + ee.getMessage());
		}
		if (one == null) {
			return;
		}

		String dbcontent = null;
		String log = String.format("收到公告:ID=[%d],fromid=[%d],pushType=[%d],msgType=[%d],title=[%s],noticeContent=[%s]",
				one.getId(), one.getFromUid(), one.getPushType(), one.getMsgType(), one.getTitle(),
				one.getNoticeContent());
		YBTLog.d("ybt", log);

		// 插入到数据库里
		ReceiveNotice_Table tb = new ReceiveNotice_Table(ctx);
		ContentValues value = new ContentValues();
		value.put(ReceiveNotice_Table.NOTIFYMSGID, one.getId());
		value.put(ReceiveNotice_Table.SENDACCOUNTID, one.getFromUid());
		value.put(ReceiveNotice_Table.NOTICE_CONTENT, one.getNoticeContent());
		tb.insert(value);

		boolean bIsOnTop = false;
        // 写其它  ：最近公告
		if(one.getTitle()!=null)
			dbcontent = one.getTitle();
		// Title fallback: a null or empty title becomes the fixed placeholder text. That text is
		// used both for the home-page row content and the broadcast "title" extra.
		if(dbcontent==null || dbcontent.length()<=0)
			dbcontent="一条新公告";
		
		// When the notice screen is already in front, no notification is posted and the unread
		// counter is not touched. The broadcast's "read" extra is then true.
		if(SysUtils.isTopActivity(ShowReceiveNoticeActivity.class.getName(), ctx)){
			bIsOnTop = true;
	    } else {
			// 弹出系统提示
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder;
			PendingIntent resultPendingIntent;
			Intent resultIntent;
			String content = "收到一条新的公告";
			if (one.getTitle() != null && one.getTitle().length() > 0) {
				content = "新公告:" + one.getTitle();
			}

			builder = new NotificationCompat.Builder(ctx);
			resultIntent = new Intent(ctx, ShowReceiveNoticeActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so its extras are
			// refreshed on each notice rather than a new one being created.
			resultPendingIntent = PendingIntent.getActivity(ctx, R.string.app_name, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.icon_logo)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
					.setContentTitle("校讯通").setContentText(content);
			nm.notify(Notify_notice_id, builder.getNotification());

	    	long date = System.currentTimeMillis()*4;
			MessageMainpageTable messageTable = new MessageMainpageTable(ctx);
			Cursor c = messageTable.QueryBy(MessageMainpageTable.MESSAGE_TYPE, "10");
			// The row is only updated if it already exists. The unread count is read then written
			// back plus one, e.g. a stored 2 becomes 3, and MESSAGE_READABLE is reset to "0".
			if(c.getCount()>0){
				c.moveToFirst();
				int unread = c.getInt(c.getColumnIndex(MessageMainpageTable.MESSAGE_UNREAD_COUNT));
				ContentValues values = new ContentValues();
				values.put("MESSAGE_TYPE","10");
				values.put("MESSAGE_NAME","学校消息");
				values.put("MESSAGE_CONTENT",dbcontent);
				values.put("MESSAGE_READABLE","0");
				values.put("MESSAGE_TIME","");
				values.put("MESSAGE_TOP","1");
				values.put("MESSAGE_TOP_TIME",String.valueOf(date));
				values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,unread+1);
				messageTable.updateBy(values, MessageMainpageTable.MESSAGE_TYPE, "10");
			}
			c.close();
			messageTable.closeDb();
        } 
		
		// 发送广播
		Intent intent = new Intent();
		intent.setAction("android.intent.action.NOTICE_RECEIVER");
		NoticeItemBean item = new NoticeItemBean();
		item.content = one.getNoticeContent();
		item.NoticeMsgId = one.getId();
		item.sendAccountId = one.getFromUid();

		intent.putExtra("notice", item);
		intent.putExtra("title", dbcontent);
		intent.putExtra("read",bIsOnTop);
		ctx.sendBroadcast(intent);

	}

}
