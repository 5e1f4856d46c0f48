package cn.solvitia.nm.app.push.igetui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.jzh.bean.PushJzhMeetingMsgReceiveBean;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.db.JzhMessageTable;
import cn.solvitia.nm.app.activity.jzh.service.pushGetMeetingInfoService;
import cn.solvitia.nm.app.activity.jzh.service.pushGetMeetingUnReadCountService;
import cn.solvitia.nm.app.activity.me.SettingUtil;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.PushAddfriendBackBean;
import cn.solvitia.nm.app.bean.PushAddfriendBean;
import cn.solvitia.nm.app.bean.PushDelfriendBean;
import cn.solvitia.nm.app.bean.PushDirectAddfriendBean;
import cn.solvitia.nm.app.bean.PushFirstParentsBean;
import cn.solvitia.nm.app.bean.PushGroupAddMemberBean;
import cn.solvitia.nm.app.bean.PushGroupReleaseBean;
import cn.solvitia.nm.app.bean.PushNewUserBean;
import cn.solvitia.nm.app.bean.PushReceiveBean;
import cn.solvitia.nm.app.bean.PushUserSetBean;
import cn.solvitia.nm.app.bean.PushgroupDataUpdateBean;
import cn.solvitia.nm.app.bean.PushgroupDelMemberrBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.AddFriend_Table;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.MpMainpageTable;
import cn.solvitia.nm.app.db.QinziMessageTable;
import cn.solvitia.nm.app.db.QunChatMessageTable;
import cn.solvitia.nm.app.fragment.phonebook.AddFriendDbUtil;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.service.UpdateMemberInfoService;
import cn.solvitia.nm.app.tigu.activity.QuestionsHistoryActivity;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Static entry points for incoming push payloads. Each one writes a chat row, then creates or
 * bumps a summary row on the message main page, and may also post a notification, send a broadcast
 * or start a service.
 */
public class PushUtil {
	
	public static final int what_readbegin_db = 9;
	public static final int what_readend_db = 10;
	public static final int what_readbegin = 11;
	public static final int what_readend = 12;
	
	/**
	 * This is overwritten by chatPush, qunChatPush and JzhChatPush. loadPhoneBookFromDb,
	 * loadPhoneBookFromNet, and the groupDelMember and newVersion branches of pushCommand read it,
	 * so they see whichever context the last chat push stored.
	 */
	public static Context mcontext;

	public static void playVoice(Context context) {
		Log.i("chopin", "playVoice");
		if(SettingUtil.isNewMessageVoiceReminder(context)&&SettingUtil.isNewMessageReminderInNight(context)){
			SoundPool sp=new SoundPool(10,AudioManager.STREAM_MUSIC,100);
			try {
				int load = sp.load(context.getAssets().openFd("system.mp3"), 1);
				sp.play(load,0.8f,0.8f,1,0,1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	public static void Vibrate(Context context, long milliseconds) {
		if(SettingUtil.isNewMessageVibrationReminder(context)&&SettingUtil.isNewMessageReminderInNight(context)){
			Vibrator vib = (Vibrator) context
					.getSystemService(Service.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);
		}
	}

	public void Vibrate(Context context, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public class MsgType {
		public String MsgType;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first initialises this class.
	 * That thread must have a Looper, otherwise the constructor throws. All messages below are
	 * handled on that thread.
	 */
	public static Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the chat pushes when no phone book is held in memory yet.
			case 1:
				loadPhoneBookFromNet();
				break;
			// A finished network read needs no further step.
			case what_readend:
				break;
			// A finished database read falls back to the network only when it produced no entries.
			// This way an empty local cache is refilled once.
			case what_readend_db:
				if (UserMethod.getPhoneBookPtr() == null || UserMethod.getPhoneBookPtr().size()<=0) {
					loadPhoneBookFromNet();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The data is JSON whose pContent field holds an XML message. The XML decides the content
	 * type, the stored content and the sender. If parsing fails, one of the caught exceptions ends
	 * the method before any row is written.
	 */
	public static void pushWithXML(String data, Context context) {
		Gson gson = new Gson();
		PushFirstParentsBean bean = gson.fromJson(data,
				PushFirstParentsBean.class);
		String xmlString = bean.pContent;

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			StringReader reader = new StringReader(xmlString);
			XMLReader xmlreader = parser.getXMLReader();
			PushXmlHandler handler = new PushXmlHandler();
			xmlreader.setContentHandler(handler);
			xmlreader.parse(new InputSource(reader));
			Log.i("chopin", handler.MsgType);
			String CONTENTTYPE = "QINZITEXT";  // QINZIIMAGE QINZILIST QINZIALL
			String Content = "";
			String MESSAGETYPE = "NOTICE";  //  RECEIVER
			// "text" stores only the parsed text as a RECEIVER row. "news" stores the whole XML as
			// a NOTICE list row. Any other MsgType keeps the defaults: empty content, QINZITEXT,
			// NOTICE.
			if (handler.MsgType.equals("text")) {
				CONTENTTYPE = "QINZITEXT";
				Content = handler.Content;
				MESSAGETYPE = "RECEIVER";
			} else if (handler.MsgType.equals("news")) {
				CONTENTTYPE = "QINZILIST";
				Content = bean.pContent;
			}
			YBTLog.d("pushdev", "Content=" + Content);
			// The sender id gets a leading minus. For example, FromMpId "25" is stored as "-25".
			String ID = "-" + handler.FromMpId;
			new ChatUtil(context).insertChatMessage(context,
					String.valueOf(System.currentTimeMillis()),
					handler.FromUserName, ID, "",
					System.currentTimeMillis(), "", Content,
					CONTENTTYPE, MESSAGETYPE, "1", bean.pId,
					QinziMessageTable.T_NAME, context);
			String MESSAGE_READABLE = "0";
			// The summary counts as read only while FirstParentHomeActivity is on top. The unread
			// count below is still raised in both cases.
			if (SysUtils.isTopActivity(
					"cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity",
					context)) {
				MESSAGE_READABLE = "1";
			} else {
				MESSAGE_READABLE = "0";
			}
			// All of these messages share one main-page row, with id "-1" and type "7". A negative
			// count means that row is missing and is inserted with an unread count of 1. Otherwise
			// it is updated to count + 1; for example, 3 becomes 4.
			int count = ChatUtil.isExitInMainMessageTableAndRetrunUnreadCount(
					context, "-1", "7");
			if (count < 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("MESSAGE_ID", "-1");
				contentValues.put("MESSAGE_TYPE", "7");
				contentValues.put("MESSAGE_NAME", "小叶播报");
				contentValues.put(MessageMainpageTable.MESSAGE_CONTENT,
						handler.FromUserName + ": " + bean.title);
				contentValues.put("MESSAGE_READABLE",
						MESSAGE_READABLE);
				contentValues.put("MESSAGE_TIME",
						String.valueOf(System.currentTimeMillis()));
				contentValues.put("MESSAGE_TOP", "0");
				contentValues.put("MESSAGE_TOP_TIME", "");
				contentValues
						.put("MESSAGE_SHOW", "1");
				contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
						1);
				DbUtils.insert(context, MessageMainpageTable.T_NAME,
						contentValues);
			} else {
				MessageMainpageTable db = new MessageMainpageTable(context);
				ContentValues contentValues = new ContentValues();
				contentValues.put("MESSAGE_ID", "-1");
				contentValues.put("MESSAGE_TYPE",
						"7");
				contentValues.put("MESSAGE_NAME", "小叶播报");
				contentValues.put(MessageMainpageTable.MESSAGE_CONTENT,
						handler.FromUserName + ": " + bean.title);
				contentValues.put("MESSAGE_READABLE",
						MESSAGE_READABLE);
				contentValues.put("MESSAGE_TIME",
						String.valueOf(System.currentTimeMillis()));
				contentValues.put("MESSAGE_TOP", "0");
				// Unlike the insert branch, an update stamps the current time here.
				contentValues.put("MESSAGE_TOP_TIME",
						System.currentTimeMillis());
				contentValues.put("MESSAGE_SHOW", "1");
				contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
						count + 1);
				db.updateBy(contentValues, "MESSAGE_ID",
						"-1");
			}
			// The per-sender row in MpMainpageTable is only updated here, never inserted. The
			// filter is MESSAGE_ID plus type "7". A negative count starts the unread count at 1.
			int Mpcount = ChatUtil.isExitInMpMessageTableAndRetrunUnreadCount(
					context, handler.FromMpId, "7");
			MpMainpageTable mpdb = new MpMainpageTable(context);
			ContentValues contentValues2 = new ContentValues();
			if (Mpcount < 0) {
				contentValues2.put(MpMainpageTable.MESSAGE_UNREAD_COUNT, 1);
			} else {
				contentValues2.put(MpMainpageTable.MESSAGE_UNREAD_COUNT,
						Mpcount + 1);
			}
			contentValues2.put(MpMainpageTable.MESSAGE_READABLE,
					"0");
			contentValues2.put(MpMainpageTable.MESSAGE_CONTENT, bean.title);
			mpdb.updateBy(contentValues2, "MESSAGE_ID",
					handler.FromMpId, "MESSAGE_TYPE", "7");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This follows the same steps as pushWithXML, but the XML comes from PushReceiveBean, and a
	 * notification is added while the app is in the background.
	 */
	public static void pushWithXMLChat(PushReceiveBean info, Context context){
		String xmlString = info.getMsgContent();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			StringReader reader = new StringReader(xmlString);
			XMLReader xmlreader = parser.getXMLReader();
			PushXmlHandler handler = new PushXmlHandler();
			xmlreader.setContentHandler(handler);
			xmlreader.parse(new InputSource(reader));
			Log.i("chopinPushUtil", handler.MsgType);
			String CONTENTTYPE = "QINZITEXT";  // QINZIIMAGE QINZILIST QINZIALL
			String Content = "";
			String MESSAGETYPE = "NOTICE";  //  RECEIVER
			// The sender id gets a leading minus, so "25" becomes "-25".
			String ID = "-" + handler.FromMpId;
			if (handler.MsgType.equals("text")) {
				CONTENTTYPE = "QINZITEXT";
				Content = handler.Content;
				MESSAGETYPE = "RECEIVER";
			} else if (handler.MsgType.equals("news")) {
				CONTENTTYPE = "QINZILIST";
				// A news message keeps the raw XML as its content so the list can be rebuilt from
				// it.
				Content = info.getMsgContent();
			}
			String MESSAGE_READABLE="0";
			if(SysUtils.isTopActivity("cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity", context)){
				MESSAGE_READABLE="1";
			}else{
				MESSAGE_READABLE="0";
			}
			new ChatUtil(context).insertChatMessage(context,String.valueOf(System.currentTimeMillis()),handler.FromUserName, ID, "",
					System.currentTimeMillis(), "",Content,CONTENTTYPE, MESSAGETYPE, "1", info.getId(),QinziMessageTable.T_NAME,context);
			// 如果处于后台，则发通知
			if(ChatUtil.isApplicationBroughtToBackground(context)){
				// The notification id and the PendingIntent request code are both
				// R.string.app_name. tiguPush uses the same id. A newer notification therefore
				// replaces the previous one instead of stacking, and FLAG_UPDATE_CURRENT refreshes
				// the intent it opens.
				NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
				Intent intent=new Intent(context,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent=PendingIntent.getActivity(context,R.string.app_name,intent,PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.icon_logo)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true) 
					.setDefaults(Notification.DEFAULT_SOUND)
					.setContentTitle("校讯通")
					.setContentText("收到一条"+handler.FromUserName+"消息");
				Notification notification=builder.getNotification();
				nm.notify(R.string.app_name,notification);
			}
			// This uses the same single shared row with id "-1" and type "7" as pushWithXML. The
			// same insert-or-increment rule applies.
			int count = ChatUtil.isExitInMainMessageTableAndRetrunUnreadCount(context, "-1", "7");
			if (count < 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("MESSAGE_ID", "-1");
				contentValues.put("MESSAGE_TYPE", "7");
				contentValues.put("MESSAGE_NAME", "小叶播报");
				contentValues.put(MessageMainpageTable.MESSAGE_CONTENT,
						handler.FromUserName + ": " + info.title);
				contentValues.put("MESSAGE_READABLE",
						MESSAGE_READABLE);
				contentValues.put("MESSAGE_TIME",
						String.valueOf(System.currentTimeMillis()));
				contentValues.put("MESSAGE_TOP", "0");
				contentValues.put("MESSAGE_TOP_TIME", "");
				contentValues
						.put("MESSAGE_SHOW", "1");
				contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
						1);
				DbUtils.insert(context, MessageMainpageTable.T_NAME,
						contentValues);
			} else {
				MessageMainpageTable db = new MessageMainpageTable(context);
				ContentValues contentValues = new ContentValues();
				contentValues.put("MESSAGE_ID", "-1");
				contentValues.put("MESSAGE_TYPE", "7");
				contentValues.put("MESSAGE_NAME", "小叶播报");
				contentValues.put(MessageMainpageTable.MESSAGE_CONTENT,
						handler.FromUserName + ": " + info.title);
				contentValues.put("MESSAGE_READABLE",
						MESSAGE_READABLE);
				contentValues.put("MESSAGE_TIME",
						String.valueOf(System.currentTimeMillis()));
				contentValues.put("MESSAGE_TOP", "0");
				contentValues.put("MESSAGE_TOP_TIME",
						System.currentTimeMillis());
				contentValues.put("MESSAGE_SHOW", "1");
				contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
						count + 1);
				db.updateBy(contentValues, "MESSAGE_ID",
						"-1");
			}
			// The per-sender unread count is only updated, never inserted here.
			int Mpcount = ChatUtil.isExitInMpMessageTableAndRetrunUnreadCount(
					context, handler.FromMpId, "7");
			MpMainpageTable mpdb = new MpMainpageTable(context);
			ContentValues contentValues2 = new ContentValues();
			if (Mpcount < 0) {
				contentValues2.put(MpMainpageTable.MESSAGE_UNREAD_COUNT, 1);
			} else {
				contentValues2.put(MpMainpageTable.MESSAGE_UNREAD_COUNT,
						Mpcount + 1);
			}
			contentValues2.put(MpMainpageTable.MESSAGE_READABLE,
					"0");
			contentValues2.put(MpMainpageTable.MESSAGE_CONTENT, info.title);
			mpdb.updateBy(contentValues2, "MESSAGE_ID",
					handler.FromMpId, "MESSAGE_TYPE", "7");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Dispatches a command push on cmd.command. If command is missing, the JSONException leaves
	 * both values null and nothing is done. Commands that match no branch are ignored.
	 */
	public static void pushCommand(Context context, String result,
			JSONObject json) {
		String mycommand = null;
		String pushAccountId = null;
		try {
			mycommand = json.getJSONObject("cmd").getString("command");
			// If command is present but pushAccountId is missing, pushAccountId stays null. The
			// "not my own" checks below then treat the push as coming from someone else.
			pushAccountId = json.getString("pushAccountId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		if (mycommand != null) {
			// The login user is read once here. Every meeting branch compares its account_id with
			// pushAccountId.
			UserBean loginuser = UserMethod.getLoginUser(context);
			if (mycommand.equals("groupDataUpdate")) {
				PushgroupDataUpdateBean bean = gson.fromJson(result,
						PushgroupDataUpdateBean.class);
				ChatUtil.updateQunInfo(context, bean.cmd.groupId,
						bean.cmd.groupNewName);
				UserMethod.clearPhoneBookList();
			} else if (mycommand.equals("userSet")) {
				Log.i("chopin", "userSet");
				PushUserSetBean bean = gson.fromJson(result,
						PushUserSetBean.class);
				// 根据用户ID驱动更新该用户信息
				Intent say_hello = new Intent(context,
						UpdateMemberInfoService.class);
				say_hello.putExtra("dataj", bean.cmd.accountId);
				context.startService(say_hello);
			} else if (mycommand.equals("groupAddMember")) {
				PushGroupAddMemberBean bean = gson.fromJson(result,
						PushGroupAddMemberBean.class);
				String group_new_member = " ";
				String type = "3";
				// Group type "0" maps to main-page type "2" and "1" maps to "3". Any other value
				// keeps "3".
				if ("0".equals(bean.cmd.groupType)) {
					type = "2";// 固定群
				} else if ("1".equals(bean.cmd.groupType)) {
					type = "3";// 非固定群
				}
				// A new group row shows who created the group. An existing row is overwritten with
				// a new-member notice, and its unread count is left as it was.
				if (!ChatUtil.isQUnExitInMainMessageTable(context,
						bean.cmd.groupId)) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("MESSAGE_ID",
							bean.cmd.groupId);
					String MESSAGE_TYPE = type;
					contentValues.put("MESSAGE_TYPE",
							MESSAGE_TYPE);
					contentValues.put("MESSAGE_NAME",
							bean.cmd.groupName);
					contentValues.put("MESSAGE_CONTENT",
							bean.cmd.excutePersonName + "创建了群");
					contentValues
							.put("MESSAGE_READABLE", 0);
					contentValues.put("MESSAGE_TIME",
							bean.createdate);

					contentValues.put("MESSAGE_TOP", "0");
					contentValues.put("MESSAGE_TOP_TIME", "");
					contentValues.put(
							MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
					contentValues.put("MESSAGE_SHOW", "1");
					contentValues.put(MessageMainpageTable.MEMBERCOUNT,
							bean.cmd.memberCount);
					DbUtils.insert(context,
							"MESSAGE_MAIN_PAGE", contentValues);
				} else {
					MessageMainpageTable db = new MessageMainpageTable(
							context);
					ContentValues contentValues = new ContentValues();
					contentValues.put("MESSAGE_ID",
							bean.cmd.groupId);
					String MESSAGE_TYPE = type;
					contentValues.put("MESSAGE_TYPE",
							MESSAGE_TYPE);
					contentValues.put("MESSAGE_NAME",
							bean.cmd.groupName);
					contentValues.put("MESSAGE_CONTENT",
							"有新成员加入");
					contentValues
							.put("MESSAGE_READABLE", 0);
					contentValues.put("MESSAGE_TIME",
							bean.createdate);
					contentValues.put("MESSAGE_TOP", "0");
					contentValues.put("MESSAGE_TOP_TIME", "");
					contentValues.put(
							MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
					contentValues.put("MESSAGE_SHOW", "1");
					contentValues.put(MessageMainpageTable.MEMBERCOUNT,
							bean.cmd.memberCount);
					db.updateBy(contentValues,
							"MESSAGE_ID",
							bean.cmd.groupId);
				}

				// Nicknames are joined with two spaces after a leading space. For example, A and B
				// give "   A  B 加入了群聊".
				for (int i = 0; i < bean.cmd.memberdata.size(); i++) {
					group_new_member = group_new_member
							+ "  "
							+ bean.cmd.memberdata.get(i).memberNickName;
				}
				group_new_member = group_new_member + " 加入了群聊";
				// createdate must be a decimal millisecond string, because Long.parseLong throws
				// on anything else.
				new ChatUtil(context).insertChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						bean.cmd.excutePersonName, bean.cmd.groupId, "",
						Long.parseLong(bean.createdate), "", group_new_member,
						"ALLNOTICE", "NOTICE", "2", "", QunChatMessageTable.T_NAME, context);
				// Listeners for this action refresh after the group change has been written.
				context.sendBroadcast(new Intent(
						"cn.solvitia.nm.app.commandReceiver"));
			} else if (mycommand.equals("groupRelease")) {
				PushGroupReleaseBean bean = gson.fromJson(result,
						PushGroupReleaseBean.class);
				ChatUtil.releaseGroup(context, bean.cmd.groupId);
				Toast.makeText(context,
						bean.cmd.createUserName + "解散了群", Toast.LENGTH_SHORT)
						.show();
			} else if (mycommand.equals("groupDelMember")) {
				PushgroupDelMemberrBean bean = gson.fromJson(result,
						PushgroupDelMemberrBean.class);
				String group_del_member = " ";
				for (int i = 0; i < bean.cmd.memberdata.size(); i++) {
					// Names are joined as in groupAddMember.
					group_del_member = group_del_member
							+ "  "
							+ bean.cmd.memberdata.get(i).memberNickName;
					if (UserMethod.getLoginUser(context).account_id
							.equals(bean.cmd.memberdata.get(i).memberAccountId)) {
						// If the login user is one of the removed members, the group is released
						// locally. The method returns here with no notice row, no member-count
						// update and no broadcast.
						ChatUtil.releaseGroup(context, bean.cmd.groupId);
						return;
					}
				}
				// Type "1" means the members left and "2" means an admin removed them. Any other
				// type stores only the names.
				if (bean.cmd.type.equals("1")) {
					group_del_member = group_del_member + " 退出了群聊";
				} else if (bean.cmd.type.equals("2")) {
					group_del_member = group_del_member + " 被管理员移出了群聊";
				}
				new ChatUtil(context).insertGroupChatMessage(context,
						String.valueOf(System.currentTimeMillis()), "",
						bean.cmd.excutePersonName, bean.cmd.groupId, "",
						Long.parseLong(bean.createdate), "",
						group_del_member, "ALLNOTICE", "NOTICE", "2", "", QunChatMessageTable.T_NAME);
				MessageMainpageTable db = new MessageMainpageTable(context);
				ContentValues contentValues = new ContentValues();
				// Only the member count of the group row changes. Its content and unread count
				// stay as they were.
				contentValues.put(MessageMainpageTable.MEMBERCOUNT, bean.cmd.memberCount);
				db.updateBy(contentValues, "MESSAGE_ID", bean.cmd.groupId);
				context.sendBroadcast(new Intent(
						"cn.solvitia.nm.app.commandReceiver"));
			} else if (mycommand.equals("meetingNew")) {
				// 如果不是自己发起的会议，才能更新
				if (!loginuser.account_id.equals(pushAccountId)) {
					String meetingId = "";
					try {
						meetingId = json.getJSONObject("cmd").getString("meetingId");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Intent GetMeetingInfoService= new Intent(context, pushGetMeetingInfoService.class);
					GetMeetingInfoService.putExtra("meetingId", meetingId);
					GetMeetingInfoService.putExtra("opera_type", "new");
					context.startService(GetMeetingInfoService);
				}
			}
			// 有成员移除会议成员时
			else if (mycommand.equals("meetingMemberRemove")) {
				// 如果不是自己发起的会议，才能更新
				if (!loginuser.account_id.equals(pushAccountId)) {
					String meetingId = "";
					try {
						meetingId = json.getJSONObject("cmd").getString("meetingId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JzhChatUtil.deleteMeetingById(context,String.valueOf(meetingId));
					JzhChatUtil.DelMemeberSignInMeeting(context, meetingId);
					//广播修改人员事件
					Intent intent = new Intent();
					intent.setAction("android.intent.action.jzhMeetingMemberChange");
					intent.putExtra("type", "delete_me");
					intent.putExtra("meetingId", meetingId);
					context.sendBroadcast(intent);
					Intent GetMeetingInfoService= new Intent(context, pushGetMeetingInfoService.class);
					GetMeetingInfoService.putExtra("meetingId", meetingId);
					GetMeetingInfoService.putExtra("opera_type", "delete");
					context.startService(GetMeetingInfoService);
				}
			}
			// 有会议成员看的信息被修改时
			else if (mycommand.equals("meetingMemberModify")) {
				// 如果不是自己发起的会议，才能更新
				if (!loginuser.account_id.equals(pushAccountId)) {
					String meetingId = "";
					try {
						meetingId = json.getJSONObject("cmd").getString("meetingId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent GetMeetingInfoService= new Intent(context, pushGetMeetingInfoService.class);
					GetMeetingInfoService.putExtra("meetingId", meetingId);
					GetMeetingInfoService.putExtra("opera_type", "update");
					context.startService(GetMeetingInfoService);
				}
			}
			// 会议内容被修改时
			else if (mycommand.equals("meetingModify")) {
				// 如果不是自己发起的会议，才能更新
				if (!loginuser.account_id.equals(pushAccountId)) {
					String meetingId = "";
					int isRemind = 0;
					String pushContent = "";
					try {
						meetingId = json.getJSONObject("cmd").getString("meetingId");
						// If isRemind is missing, the JSONException leaves it at 0 and no reminder
						// is shown. A meetingId that was already read is kept.
						isRemind = json.getJSONObject("cmd").getInt("isRemind");
						pushContent = json.getJSONObject("cmd").getString("pushContent");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent GetMeetingInfoService= new Intent(context, pushGetMeetingInfoService.class);
					GetMeetingInfoService.putExtra("meetingId", meetingId);
					GetMeetingInfoService.putExtra("opera_type", "update");
					context.startService(GetMeetingInfoService);
					//如果需要提醒，则发通知
					if(isRemind==1){
						PushNoticeUtil.noticeJzhMeetingStatusChangeReminder(context, pushContent);
					}
				}
			}
			// 会议开始取消结束时
			else if (mycommand.equals("meetingBegin")||mycommand.equals("meetingCancel")||mycommand.equals("meetingFinish")) {
				// 开始会议总是更新本地数据库，取消和结束会议只处理别人发起的
				if(mycommand.equals("meetingBegin")||!loginuser.account_id.equals(pushAccountId)){
					String meetingId = "";
					int isRemind = 0;
					String pushContent = "";
					try {
						meetingId = json.getJSONObject("cmd").getString("meetingId");
						isRemind = json.getJSONObject("cmd").getInt("isRemind");
						pushContent = json.getJSONObject("cmd").getString("pushContent");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//udpate data in database
					String newStatus = "0";
					if(mycommand.equals("meetingBegin")){
						newStatus = "1";
					}else if(mycommand.equals("meetingCancel")){
						newStatus = "3";
					}else if(mycommand.equals("meetingFinish")){
						newStatus = "2";
					}
					JzhChatUtil.updateMeetingStatus(context, meetingId, newStatus);
					//broadcast status changed
					Intent intent = new Intent();
					intent.setAction("android.intent.action.jzhMeetingStatusChange");
					intent.putExtra("type", "statusChange");
					intent.putExtra("newStatus", newStatus);
					intent.putExtra("meetingId", meetingId);
					context.sendBroadcast(intent);
					//如果需要提醒，则发通知
					if(isRemind==1){
						// A reminder is shown only when isRemind is exactly 1.
						PushNoticeUtil.noticeJzhMeetingStatusChangeReminder(context, pushContent);
					}
				}
			}
			// 会议出勤状态被修改时
			else if (mycommand.equals("meetingMemberCheckIn")) {
				// 如果是自己发起的签到，则无所谓
				if (!loginuser.account_id.equals(pushAccountId)) {
					String meetingId = "";
					String pushContent = "";
					String check_in_time="";//签到时间
					String checkInAccountId="";
					try {
						meetingId = json.getJSONObject("cmd").getString("meetingId");
						pushContent = json.getJSONObject("cmd").getString("pushContent");
						// The check-in time comes from the top-level createdate. If createdate is
						// missing, the value stays empty and Long.parseLong below throws.
						check_in_time=json.getString("createdate");
						// This is the same value as pushAccountId, which the check above already
						// required to differ from the login user.
						checkInAccountId=json.getString("pushAccountId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//如果是别人签到的推送消息到来，则直接插入一条记录
					JzhChatUtil.insertJzhMeetingMessage(context,
							String.valueOf(System.currentTimeMillis()), "", "", "", "2", "", meetingId, "",
							Long.parseLong(check_in_time), "", pushContent, "ALLNOTICE", "NOTICE","2", "", JzhMessageTable.T_NAME);
					Log.i("tzhk", "签到时间:"+String.valueOf(System.currentTimeMillis()));
					//广播签到事件
					Intent intent = new Intent();
					intent.setAction("android.intent.action.jzhMeetingNewMsg");
					intent.putExtra("opera_type", "check_in");//说明是签到事件
					intent.putExtra("meetingId", meetingId);
					intent.putExtra("checkInAccountId", checkInAccountId);//签到者ID
					context.sendBroadcast(intent);
					//由于会议的人员接收状态改变了，所以要主动更新下
					Intent GetMeetingInfoService= new Intent(context, pushGetMeetingInfoService.class);
					GetMeetingInfoService.putExtra("meetingId", meetingId);
					GetMeetingInfoService.putExtra("opera_type", "update");
					context.startService(GetMeetingInfoService);
				}
			} else if (mycommand.equals("addFriendRequest")) {
				// push_request
				PushAddfriendBean bean = gson.fromJson(result,
						PushAddfriendBean.class);
				ContentValues contentValues = new ContentValues();
				// createdate is used as MESSAGE_ID, so every request gets its own main-page row
				// with type "21".
				contentValues.put("MESSAGE_ID",
						bean.createdate);
				contentValues
						.put("MESSAGE_TYPE", "21");
				contentValues.put(
						"MESSAGE_NAME",
						bean.cmd.requestAccountName);
				contentValues.put(
						"MESSAGE_CONTENT",
						bean.cmd.requestAccountName + "请求添加你为好友");
				contentValues.put(
						"MESSAGE_READABLE", 0);
				contentValues.put(
						"MESSAGE_TIME",
						bean.createdate);

				contentValues.put("MESSAGE_TOP", "0");
				contentValues
						.put("MESSAGE_TOP_TIME", "");
				contentValues.put(
						"MESSAGE_SHOW", "1");
				DbUtils.insert(context,
						"MESSAGE_MAIN_PAGE", contentValues);
				ContentValues values = new ContentValues();
				values.put("PHONE", "");
				values.put("NAME",
						bean.cmd.requestAccountName);
				values.put("ACCOUNTID",
						bean.cmd.requestAccountId);
				values.put("inviteRequestId",
						bean.cmd.requestId);
				// State "5" marks a request made by the other side.
				values.put("STATE", "5");// state增加一个对方请求
				DbUtils.insert(context, AddFriend_Table.T_NAME,
						values);
			} else if (mycommand.equals("addFriendAnswer")) {
				// 对方同意了添加你为好友
				PushAddfriendBackBean bean = gson.fromJson(result,
						PushAddfriendBackBean.class);
				ContentValues contentValues = new ContentValues();
				// The row is keyed by the friend's account id with type "4", the same key shape
				// chatPush uses for one-to-one chat rows. This is an insert, not an update.
				contentValues.put("MESSAGE_ID",
						bean.cmd.answerAccountId);
				contentValues.put("MESSAGE_TYPE", "4");
				contentValues.put(
						"MESSAGE_NAME",
						bean.cmd.answerAccountName);
				contentValues
						.put("MESSAGE_CONTENT",
								bean.cmd.answerAccountName
										+ "同意了你的好友请求");
				contentValues.put(
						"MESSAGE_READABLE", 0);
				contentValues.put(
						"MESSAGE_TIME", bean.createdate);

				contentValues.put("MESSAGE_TOP", "0");
				contentValues
						.put("MESSAGE_TOP_TIME", "");
				contentValues.put(
						"MESSAGE_SHOW", "1");
				DbUtils.insert(context,
						"MESSAGE_MAIN_PAGE", contentValues);
				// 更新AddFriend_Table里的好友状态
				AddFriendDbUtil.updateAddFriendState(context, bean.cmd.answerAccountId, "2");
			} else if (mycommand.equals("addFriend")) {
				// 对方直接添加你为好友，不用同意
				PushDirectAddfriendBean bean = gson.fromJson(result,
						PushDirectAddfriendBean.class);
				ContentValues contentValues = new ContentValues();
				// This uses the same id and type "4" key as addFriendAnswer and one-to-one chat.
				contentValues.put("MESSAGE_ID",
						bean.cmd.requestAccountId);
				contentValues.put("MESSAGE_TYPE", "4");
				contentValues.put(
						"MESSAGE_NAME",
						bean.cmd.requestAccountName);
				contentValues.put(
						"MESSAGE_CONTENT",
						bean.cmd.requestAccountName + "添加你为好友");
				contentValues.put(
						"MESSAGE_READABLE", 0);
				contentValues.put(
						"MESSAGE_TIME",
						bean.createdate);

				contentValues.put("MESSAGE_TOP", "0");
				contentValues
						.put("MESSAGE_TOP_TIME", "");
				contentValues.put(
						"MESSAGE_SHOW", "1");
				DbUtils.insert(context,
						"MESSAGE_MAIN_PAGE", contentValues);
			} else if (mycommand.equals("delFriend")) {
				// 删除好友
				@SuppressWarnings("unused")
				PushDelfriendBean bean = gson.fromJson(result,
						PushDelfriendBean.class);
			} else if (mycommand.equals("newUser")) {
				PushNewUserBean bean = gson.fromJson(result,
						PushNewUserBean.class);
				onNewUser(context, bean);
			} else if ("logout".equals(mycommand)) {
				// 登出
				SharePrefUtil.saveString(YBTApplication.getInstance(),
						"clientid", "0");
				SharePrefUtil.saveString(YBTApplication.getInstance(),
						"login_name", "");
				SharePrefUtil.saveString(YBTApplication.getInstance(),
						"login_pwd", "");
				SharePrefUtil.saveString(YBTApplication.getInstance(),
						"login_webid", "");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("下线通知");
				builder.setMessage("您在其他设备登陆，本设备将下线");
				builder.setNegativeButton("OK", null);

				Dialog dialog = builder.create();
				// TYPE_SYSTEM_ALERT lets the dialog show from a non-activity context. Android
				// allows this window type only with the SYSTEM_ALERT_WINDOW permission.
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();

				// The login user and phone book are cleared before the restart, so nothing from
				// the old session carries over.
				UserMethod.clearLoginUser(YBTApplication.getInstance());
				UserMethod.clearPhoneBookList();
				
				YBTApplication.restart(YBTApplication.getInstance(), false);
				
			} else if ("newVersion".equals(mycommand)) {
				try {
					JSONObject newjson=json.getJSONObject("cmd");
					int code = newjson.getInt("version");
					// The advertised version is saved through mcontext even when no update is
					// offered.
					SharePrefUtil.saveInt(mcontext, "version", code);
					int nowVersion = SysUtils.getVersion(context);
					// An update is offered only for a strictly higher version code. For example,
					// 12 against an installed 11 triggers it, while 11 against 11 does not.
					if(code > nowVersion){
						YBTApplication.softUpate(context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(mycommand.startsWith("quan"))
			{
				ClasszonePushUtil.handleCommand(mycommand,result,context);
			}
		}
	}

	/**
	 * Reads the phone book from the database on a background thread. Progress comes back to handle
	 * as what_readbegin_db and what_readend_db.
	 */
	public static void loadPhoneBookFromDb() {
		ReadPhoneBookThread pthread = new ReadPhoneBookThread(
				mcontext, handle, false,
				what_readbegin_db, what_readend_db, null);
		pthread.start();
	}

	/**
	 * Reads the phone book from the network on a background thread. It reports what_readbegin and
	 * what_readend to handle.
	 */
	public static void loadPhoneBookFromNet() {
		ReadPhoneBookThread pthread = new ReadPhoneBookThread(
				mcontext, handle, true, what_readbegin,
				what_readend, null);
		pthread.start();
	}

	/**
	 * One-to-one chat push. It writes the chat row only when ChatActivity is not on top, then
	 * creates or bumps the sender's main-page row, keyed by sender id and type "4".
	 */
	public static void chatPush(PushReceiveBean info, Context context) {
		mcontext = context;
		UserBean loginUser = UserMethod.getLoginUser(context);
		// The key is the account id followed by a suffix. For example, account "1001" gives
		// "1001chat_message_last_id".
		SharePrefUtil.saveString(context, String.valueOf(loginUser.account_id)+"chat_message_last_id", String.valueOf(info.getId()));
		String farlur = "";
		// If no phone book is loaded, a load is requested and this message keeps an empty avatar.
		if (UserMethod.getPhoneBookPtr() == null) {
			handle.sendEmptyMessage(1);
		} else {
			PhoneBookItemBean phoneBookItemBean = UserMethod.getUserItemBean(
					info.getGroupId(), info.getFromUid());
			if (phoneBookItemBean != null) {
				farlur = phoneBookItemBean.getFace_url();
			} else {
				farlur = "";
			}

		}
		String read="";
		if (!SysUtils.isTopActivity(
				"cn.solvitia.nm.app.activity.chat.ChatActivity", context)) {
			read="0";
			String CONTENTTYPE="TEXT";
			String CONTENT="";
			String STATE="1";
			// Types "2" and "3" read the first fileInfo entry, so that list needs at least one
			// element.
			if (info.getMsgType().equals("1")) {
				CONTENT=info.getMsgContent();
				CONTENTTYPE="TEXT";
				STATE="1";
				new ChatUtil(context).insertChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUname(), info.getFromUid(), farlur,
						Long.parseLong(info.getCreatedate()), "", CONTENT,
						CONTENTTYPE, "RECEIVER", STATE, info.getId(),ChatMessageTable.T_NAME,context);
			} else if(info.getMsgType().equals("2")){
				String fileName = info.getFileInfo().get(0).fileParam;
				String fileUrl = info.getFileInfo().get(0).fileUrl;
				CONTENTTYPE="VOICE";
				STATE="0";
				// A voice row keeps fileParam as the file name and the URL as content, with state
				// "0". Every other stored type uses state "1".
				new ChatUtil(context).insertChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUname(), info.getFromUid(), farlur,
						Long.parseLong(info.getCreatedate()), fileName, fileUrl,
						CONTENTTYPE, "RECEIVER", STATE, info.getId(),ChatMessageTable.T_NAME,context);
			} else if(info.getMsgType().equals("3")){
				CONTENT=info.getFileInfo().get(0).fileUrl;
				CONTENTTYPE="IMAGE";
				STATE="1";
				new ChatUtil(context).insertChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUname(), info.getFromUid(), farlur,
						Long.parseLong(info.getCreatedate()), "", CONTENT,
						CONTENTTYPE, "RECEIVER", STATE, info.getId(),ChatMessageTable.T_NAME,context);
			}else if(info.getMsgType().equals("4")){
				// 公告类型不存入聊天记录
			}else if(info.getMsgType().equals("5")){
				CONTENT=info.getMsgContent();
				CONTENTTYPE="MAP";
				STATE="1";
				new ChatUtil(context).insertChatMessage(context,
						String.valueOf(System.currentTimeMillis()), info.getFromUname(),
						info.getFromUid(), farlur, Long.parseLong(info.getCreatedate()), "",  CONTENT,
						CONTENTTYPE,"RECEIVER",STATE,info.getId(),ChatMessageTable.T_NAME,context);
			}else if(info.getMsgType().equals("6")){
				CONTENT=info.getMsgContent();
				CONTENTTYPE=ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS.toString();
				STATE="1";
				new ChatUtil(context).insertChatMessage(context,
						String.valueOf(System.currentTimeMillis()), info.getFromUname(),
						info.getFromUid(), farlur, Long.parseLong(info.getCreatedate()), "",  CONTENT,
						CONTENTTYPE,"RECEIVER",STATE,info.getId(),ChatMessageTable.T_NAME,context);
			}
		} else {
			//只有在这个人的聊天界面 才认为是已阅读
			if (ChatUtil.getChatingMemberId("1").equals(info.getFromUid())){
				read="1";
			}else{
				read="0";
			}
		}

		// A negative count means no row exists yet for this sender with type "4". The row is then
		// inserted with an unread count of 1; otherwise the count is raised by 1.
		int count = ChatUtil.isExitInMainMessageTableAndRetrunUnreadCount(
				context, info.getFromUid(), "4");
		if (count < 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("MESSAGE_ID",
					info.getFromUid());
			String MESSAGE_TYPE = "4";
			contentValues.put("MESSAGE_TYPE",
					MESSAGE_TYPE);
			contentValues.put("MESSAGE_IMAGE", farlur);
			contentValues.put("MESSAGE_NAME",
					info.getFromUname());
			if (info.getMsgType().equals("2")) {
				contentValues
						.put("MESSAGE_CONTENT",
								"语音消息");
			} else if(info.getMsgType().equals("3")){
				contentValues.put("MESSAGE_CONTENT",
				"图片消息");
			}else if(info.getMsgType().equals("1")){
				contentValues.put("MESSAGE_CONTENT",
				info.getMsgContent());
			}else if(info.getMsgType().equals("5")){
				contentValues.put("MESSAGE_CONTENT",
						"位置消息");
			}else if(info.getMsgType().equals("6")){
				contentValues.put("MESSAGE_CONTENT",
						"图文消息");
			}
			contentValues.put("MESSAGE_READABLE",
					read);
			contentValues.put("MESSAGE_TIME",
					info.getCreatedate());
			contentValues.put("MESSAGE_TOP", "0");
			contentValues.put("MESSAGE_TOP_TIME", "");
			contentValues.put("MESSAGE_SHOW", "1");
			contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
					1);
			DbUtils.insert(context, "MESSAGE_MAIN_PAGE",
					contentValues);
		} else {
			MessageMainpageTable db = new MessageMainpageTable(context);
			ContentValues contentValues = new ContentValues();
			contentValues.put("MESSAGE_ID",
					info.getFromUid());
			String MESSAGE_TYPE = "4";
			contentValues.put("MESSAGE_TYPE",
					MESSAGE_TYPE);
			// The stored avatar is replaced only when a longer-than-one-character URL is known.
			// This keeps the old avatar when the phone book is not loaded.
			if (farlur.length() > 1) {
				contentValues.put("MESSAGE_IMAGE", farlur);
			}
			contentValues.put("MESSAGE_NAME",
					info.getFromUname());
			if (info.getMsgType().equals("2")) {
				contentValues
						.put("MESSAGE_CONTENT",
								"语音消息");
			} else if(info.getMsgType().equals("3")){
				contentValues.put("MESSAGE_CONTENT",
				"图片消息");
			}else if(info.getMsgType().equals("1")){
				contentValues.put("MESSAGE_CONTENT",
				info.getMsgContent());
			}else if(info.getMsgType().equals("5")){
				contentValues.put("MESSAGE_CONTENT",
						"位置消息");
			}else if(info.getMsgType().equals("6")){
				contentValues.put("MESSAGE_CONTENT",
						"图文消息");
			}
			contentValues.put("MESSAGE_READABLE",
					read);
			contentValues.put("MESSAGE_TIME",
					info.getCreatedate());
			// MESSAGE_TOP is not set on update, so an existing pin is kept.
			contentValues.put("MESSAGE_TOP_TIME",
					System.currentTimeMillis());
			contentValues.put("MESSAGE_SHOW", "1");
			contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
					count + 1);
			// The filter includes type "4" so that a group row with the same id is never touched.
			db.updateBy(contentValues, "MESSAGE_ID",
					info.getFromUid(), "MESSAGE_TYPE", "4");
		}
	}

	/**
	 * 群聊新消息推送
	 * 
	 * @param context
	 */
	public static void qunChatPush(PushReceiveBean info, Context context) {
		mcontext = context;
		String MESSAGE_TYPE = "3";
		String MESSAGE_READABLE="0";
		
		// Group type "0" maps to "2" and "1" maps to "3". Any other value keeps "3".
		if ("0".equals(info.getGroupType())) {
			MESSAGE_TYPE = "2";// 固定群
		} else if ("1".equals(info.getGroupType())) {
			MESSAGE_TYPE = "3";// 非固定群
		}
		String farlur = "";
		if (UserMethod.getPhoneBookPtr() == null) {
			handle.sendEmptyMessage(1);
		} else {
			PhoneBookItemBean phoneBookItemBean = UserMethod.getUserItemBean(
					info.getGroupId(), info.getFromUid());
			if (phoneBookItemBean != null) {
				farlur = phoneBookItemBean.getFace_url();
			}
		}
		UserBean loginUser = UserMethod.getLoginUser(context);
		 // The key is the account id followed by "qun_chat_message_last_id".
		 SharePrefUtil.saveString(context,String.valueOf(loginUser.account_id)+"qun_chat_message_last_id",String.valueOf(info.getId()));
		
		// The chat row is written only when GroupChatActivity is not on top. When it is on top,
		// the summary counts as read only for the group that is open.
		if (!SysUtils.isTopActivity(
				"cn.solvitia.nm.app.activity.chat.GroupChatActivity", context)) {
			MESSAGE_READABLE="0";
			String STATE = "1";
			String CONTENTTYPE = "";
			String CONTENT = "";
			if (info.getMsgType().equals("1")) {
				CONTENT = info.getMsgContent();
				CONTENTTYPE = "TEXT";
				STATE = "1";
				new ChatUtil(context).insertGroupChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), info.getFromUname(),
						info.getGroupId(), farlur, Long.parseLong(info
								.getCreatedate()), "", CONTENT,
						CONTENTTYPE, "RECEIVER", STATE, info.getId(),QunChatMessageTable.T_NAME);
			} else if (info.getMsgType().equals("2")) {
				// Types "2" and "3" need at least one fileInfo entry.
				CONTENT = info.getFileInfo().get(0).fileUrl;
				CONTENTTYPE = "VOICE";
				STATE = "0";
				new ChatUtil(context).insertGroupChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), info.getFromUname(),
						info.getGroupId(), farlur, Long.parseLong(info
								.getCreatedate()), info.getFileInfo().get(0).fileParam,
						info.getFileInfo().get(0).fileUrl, CONTENTTYPE, "RECEIVER", STATE, info.getId(),QunChatMessageTable.T_NAME);
			} else if (info.getMsgType().equals("3")) {
				CONTENT = info.getFileInfo().get(0).fileUrl;
				CONTENTTYPE = "IMAGE";
				STATE = "1";
				new ChatUtil(context).insertGroupChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), info.getFromUname(),
						info.getGroupId(), farlur, Long.parseLong(info
								.getCreatedate()), "",
						info.getFileInfo().get(0).fileUrl, CONTENTTYPE, "RECEIVER", STATE, info.getId(),QunChatMessageTable.T_NAME);
			} else if (info.getMsgType().equals("4")) {
				CONTENT = info.getMsgContent();
				CONTENTTYPE = ChatMessageBean.CONTENT_TYPE.TRANSMITNOTICE
						.toString();
				STATE = "1";

			} else if (info.getMsgType().equals("5")) {
				CONTENT = info.getMsgContent();
				CONTENTTYPE = "MAP";
				STATE = "1";
				new ChatUtil(context).insertGroupChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), info.getFromUname(),
						info.getGroupId(), farlur, Long.parseLong(info
								.getCreatedate()), "", CONTENT, 
								CONTENTTYPE, "RECEIVER", STATE, info.getId(),QunChatMessageTable.T_NAME);
			}
			else if (info.getMsgType().equals("6")) {
				CONTENT = info.getMsgContent();
				CONTENTTYPE = ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS.toString();
				STATE = "1";
				new ChatUtil(context).insertGroupChatMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), info.getFromUname(),
						info.getGroupId(), farlur, Long.parseLong(info
								.getCreatedate()), "", CONTENT, 
								CONTENTTYPE, "RECEIVER", STATE, info.getId(),QunChatMessageTable.T_NAME);
			}
		}else{
			//只有在这个群的聊天界面 才认为是已阅读
			if (ChatUtil.getChatingMemberId("2").equals(info.getGroupId())){
				MESSAGE_READABLE="1";
			}else{
				MESSAGE_READABLE="0";
			}
		}

		// A negative count means the group has no main-page row yet. It is then inserted with an
		// unread count of 1; otherwise it is raised by 1.
		int count = ChatUtil.isQUnExitInMainMessageTableAndReturnCount(context,
				info.getGroupId());
		if (count < 0) {
			// 新建
			ContentValues contentValues = new ContentValues();
			contentValues.put("MESSAGE_ID",
					info.getGroupId());
			contentValues.put("MESSAGE_TYPE", MESSAGE_TYPE);
			contentValues.put("MESSAGE_NAME",
					info.getGroupName());
			if (info.getMsgType().equals("2")) {
				contentValues
						.put("MESSAGE_CONTENT",
								info.getFromUname() + ":" + "语音消息");
			} else if (info.getMsgType().equals("3")) {
				contentValues
						.put("MESSAGE_CONTENT",
								info.getFromUname() + ":" + "图片消息");
			} else if (info.getMsgType().equals("1")) {
				contentValues.put("MESSAGE_CONTENT",
						info.getFromUname() + ":" + info.getMsgContent());
			}else if(info.getMsgType().equals("5")){
				contentValues.put("MESSAGE_CONTENT",
						info.getFromUname() + ":" + "位置消息");
			}else if(info.getMsgType().equals("6")){
				contentValues.put("MESSAGE_CONTENT",
						info.getFromUname() + ":" + "图文消息");
			}
			contentValues.put("MESSAGE_SHOW", "1");
			contentValues.put("MESSAGE_READABLE",
					MESSAGE_READABLE);
			contentValues.put("MESSAGE_TIME",
					info.getCreatedate());

			contentValues.put("MESSAGE_TOP", "0");
			contentValues.put("MESSAGE_TOP_TIME", "");
			contentValues.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
			contentValues.put(MessageMainpageTable.MESSAGE_SHOW, "1");

			contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 1);
			DbUtils.insert(context, "MESSAGE_MAIN_PAGE",
					contentValues);
		} else {
			// 修改
			MessageMainpageTable db = new MessageMainpageTable(context);
			ContentValues contentValues = new ContentValues();
			contentValues.put("MESSAGE_ID",
					info.getGroupId());
			contentValues.put("MESSAGE_TYPE", MESSAGE_TYPE);
			contentValues.put("MESSAGE_NAME",
					info.getGroupName());
			if (info.getMsgType().equals("2")) {
				contentValues
						.put("MESSAGE_CONTENT",
								info.getFromUname() + ":" + "语音消息");
			} else if (info.getMsgType().equals("3")) {
				contentValues
						.put("MESSAGE_CONTENT",
								info.getFromUname() + ":" + "图片消息");
			} else if (info.getMsgType().equals("1")) {
				contentValues.put("MESSAGE_CONTENT",
						info.getFromUname() + ":" + info.getMsgContent());
			} else if(info.getMsgType().equals("5")){
				contentValues.put("MESSAGE_CONTENT",
						info.getFromUname() + ":" + "位置信息");
			}else if(info.getMsgType().equals("6")){
				contentValues.put("MESSAGE_CONTENT",
						info.getFromUname() + ":" + "图文消息");
			}
			contentValues.put("MESSAGE_READABLE",
					MESSAGE_READABLE);
			contentValues.put("MESSAGE_TIME",
					info.getCreatedate());

			contentValues.put("MESSAGE_TOP_TIME",
					System.currentTimeMillis());
			contentValues.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
			contentValues.put(MessageMainpageTable.MESSAGE_SHOW, "1");
			contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT,
					count + 1);
			// The filter includes the group flag "1" so that a one-to-one row with the same id is
			// not updated.
			db.updateBy(contentValues, "MESSAGE_ID",
					info.getGroupId(), MessageMainpageTable.MESSAGE_QUN_FLAG, "1");
		}
	}
	
	/**
	 * Meeting chat push. Messages sent by the login user are skipped entirely.
	 */
	public static void JzhChatPush(String result, Context context) {
		Gson gson = new Gson();
		PushJzhMeetingMsgReceiveBean info = gson.fromJson(result,PushJzhMeetingMsgReceiveBean.class);
		String login_account_id = UserMethod.getLoginUser(context).account_id;
		String pushAccount_id = String.valueOf(info.getPushAccountId());
		// 如果不是自己发送的消息，才能显示
		if (!login_account_id.equals(pushAccount_id)) {
			mcontext = context;
			String farlur = "";
			// If the phone book is not loaded, a load is requested and the avatar stays empty for
			// this message.
			if (UserMethod.getPhoneBookPtr() == null) {
				handle.sendEmptyMessage(1);
			} else {
				PhoneBookItemBean phoneBookItemBean = UserMethod.getUserItemBean(null,String.valueOf(info.getFromUid()));
				if (phoneBookItemBean != null) {
					farlur = phoneBookItemBean.getFace_url();
				}
			}
			UserBean loginUser = UserMethod.getLoginUser(context);
			//首先保存一条本人登录以后收到的最新消息的id
			String last_id_by_active_login = SharePrefUtil.getString(context, String.valueOf(UserMethod.getLoginUser(context).account_id+"jzh_chat_message_last_id"), "0");
			// The last id is stored only while the saved value is still the default "0". This
			// means it keeps the first message seen after login, while the main-page key below
			// always takes the newest one.
			if(last_id_by_active_login.equals("0")){
				//尚未保存过时才保存
				SharePrefUtil.saveString(mcontext, String.valueOf(loginUser.account_id)+"jzh_chat_message_last_id", String.valueOf(info.getId()));
			}
			//再保存一条最新的消息的id到消息主页
			SharePrefUtil.saveString(mcontext, String.valueOf(loginUser.account_id)+"mainpage_jzh_message_last_id", String.valueOf(info.getId()));
			
			// msgType must be numeric, because Integer.parseInt throws otherwise. Values outside
			// 1–6 store no row.
			int MSGTYPE = Integer.parseInt(info.getMsgType());
			String CONTENTTYPE="";
			String STATE="";
			switch (MSGTYPE) {
			case 1:	
				CONTENTTYPE="JZHTEXT";
				STATE="1";
				JzhChatUtil.insertJzhMeetingMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), 
						info.getPersonType(),
						"", //accountName此处不需要传
						"",
						info.getFromUname(), 
						info.getMeetingId(), //MEETING ID值
						farlur, 
						Long.parseLong(info.getCreatedate()), 
						"", //fileName此处不需要传
						info.getMsgContent(),  //fileUrl此处就传真实内容（文本消息内容）
						CONTENTTYPE, 
						"RECEIVER", 
						STATE, 
						info.getId(),
						JzhMessageTable.T_NAME);
				break;
			case 2: 
				CONTENTTYPE="JZHVOICE";
				STATE="0";
				JzhChatUtil.insertJzhMeetingMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(),
						info.getPersonType(),
						"",
						"",
						info.getFromUname(), 
						info.getMeetingId(), 
						farlur, 
						Long.parseLong(info.getCreatedate()), 
						info.getFileInfo().get(0).fileParam, //fileName
						info.getFileInfo().get(0).fileUrl,   //fileUrl
						CONTENTTYPE, 
						"RECEIVER", 
						STATE,
						info.getId(),
						JzhMessageTable.T_NAME);
				break;
			case 3:
				CONTENTTYPE="JZHIMAGE";
				STATE="1";
				JzhChatUtil.insertJzhMeetingMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), 
						info.getPersonType(),
						"",
						"",
						info.getFromUname(), 
						info.getMeetingId(), 
						farlur, 
						Long.parseLong(info.getCreatedate()), 
						"", //fileName
						info.getFileInfo().get(0).fileUrl, //fileUrl
						CONTENTTYPE, 
						"RECEIVER", 
						STATE,
						info.getId(),
						JzhMessageTable.T_NAME);	
				break;
			// A notice only sets its type and state; no row is written.
			case 4:
				//不处理,此处的类型表示为通知类型
				CONTENTTYPE = ChatMessageBean.CONTENT_TYPE.TRANSMITNOTICE.toString();
				STATE="1";
				break;
			case 5:
				CONTENTTYPE="JZHMAP";
				STATE="1";
				JzhChatUtil.insertJzhMeetingMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(),
						info.getPersonType(),
						"",
						"",
						info.getFromUname(), 
						info.getMeetingId(), 
						farlur, 
						Long.parseLong(info.getCreatedate()), 
						"", //fileName此处不需要传
						info.getMsgContent(),  //fileUrl此处就传真实内容
						CONTENTTYPE, 
						"RECEIVER", 
						STATE, 
						info.getId(),
						JzhMessageTable.T_NAME);
				break;
			case 6:
				CONTENTTYPE = ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS.toString();
				STATE = "1";
				JzhChatUtil.insertJzhMeetingMessage(context,
						String.valueOf(System.currentTimeMillis()),
						info.getFromUid(), 
						info.getPersonType(),
						"", //accountName此处不需要传
						"",
						info.getFromUname(), 
						info.getMeetingId(), 
						farlur, 
						Long.parseLong(info.getCreatedate()), 
						"", //fileName此处不需要传
						info.getMsgContent(),  //图文内容以字符串形式存于fileUrl
						CONTENTTYPE, 
						"RECEIVER", 
						STATE, 
						info.getId(),
						JzhMessageTable.T_NAME);
				break;
			default:
				break;
			}
			
			//每条消息都必须拉取未读数量
			Intent GetMeetingUnReadCount= new Intent(context, pushGetMeetingUnReadCountService.class);
			context.startService(GetMeetingUnReadCount);
			
			// All meetings share one main-page row of type "12". A missing row is inserted pinned
			// with an unread count of 1; otherwise the count is raised by 1.
			int count = ChatUtil.isJzhExitInMainMessageTableAndReturnCount(context);
			if (count < 0) {
				// 新建
				ContentValues contentValues = new ContentValues();
				contentValues.put("MESSAGE_TYPE", "12");
				contentValues.put("MESSAGE_NAME", "家长会");
				String msg_type = info.getMsgType();
				String group_name = info.getFromUname();
				if (msg_type.equals("2")) {
					contentValues
							.put("MESSAGE_CONTENT",
									group_name + ":" + "语音消息");
				} else if (msg_type.equals("3")) {
					contentValues
							.put("MESSAGE_CONTENT",
									group_name + ":" + "图片消息");
				} else if (msg_type.equals("1")) {
					contentValues.put("MESSAGE_CONTENT",
							group_name + ":" + info.getMsgContent());
				}else if(msg_type.equals("5")){
					contentValues.put("MESSAGE_CONTENT",
							group_name + ":" + "位置消息");
				}else if(msg_type.equals("6")){
					contentValues.put("MESSAGE_CONTENT",
							group_name + ":" + "图文消息");
				}
				contentValues.put("MESSAGE_SHOW", "1");
				contentValues.put("MESSAGE_READABLE",
						"0");
				contentValues.put("MESSAGE_TIME",
						Long.parseLong(info.getCreatedate()));
				contentValues.put("MESSAGE_TOP", "1");
				contentValues.put(MessageMainpageTable.MESSAGE_SHOW, "1");
				contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 1);
				DbUtils.insert(context, "MESSAGE_MAIN_PAGE",
						contentValues);
			} else {
				// 修改
				MessageMainpageTable db = new MessageMainpageTable(context);
				ContentValues contentValues = new ContentValues();
				String msg_type = info.getMsgType();
				String group_name = info.getFromUname();
				// For a notice, no content is put, so the row keeps its previous preview text.
				if (msg_type.equals("2")) {
					contentValues.put("MESSAGE_CONTENT",group_name + ":" + "语音消息");
				} else if (msg_type.equals("3")) {
					contentValues.put("MESSAGE_CONTENT",group_name + ":" + "图片消息");
				} else if (msg_type.equals("1")) {
					contentValues.put("MESSAGE_CONTENT", group_name + ":" + info.getMsgContent());
				}else if(msg_type.equals("5")){
					contentValues.put("MESSAGE_CONTENT",group_name + ":" + "位置消息");
				}else if(msg_type.equals("6")){
					contentValues.put("MESSAGE_CONTENT",group_name + ":" + "图文消息");
				}
				contentValues.put("MESSAGE_READABLE","0");
				contentValues.put("MESSAGE_TIME",Long.parseLong(info.getCreatedate()));
				contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, count + 1);
				// This updates by type alone, which is enough because there is a single type "12"
				// row.
				db.updateBy(contentValues, MessageMainpageTable.MESSAGE_TYPE, "12");
			}
			
			//本地没有该会议时，获取会议信息
			if(!JzhChatUtil.isMeetingAlreadyExists(context, info.getMeetingId())){
				Intent GetMeetingInfoService= new Intent(context, pushGetMeetingInfoService.class);
				GetMeetingInfoService.putExtra("meetingId", info.getMeetingId());
				GetMeetingInfoService.putExtra("opera_type", "new");
				context.startService(GetMeetingInfoService);
			}
			
			//广播新的会议消息
			Intent intent = new Intent();
			intent.setAction("android.intent.action.jzhMeetingNewMsg");
			intent.putExtra("meetingId",info.getMeetingId());//广播用于更新数据
			intent.putExtra("meetingMsgId",info.getId());//广播用于更新数据
			context.sendBroadcast(intent);
		}
	}
	
	

	/**
	 * Starts the member refresh for the new account. The whole bean is passed along as an extra.
	 */
	public static void onNewUser(Context ctx, PushNewUserBean bean) {

		Intent intent = new Intent(ctx, UpdateMemberInfoService.class);
		intent.putExtra("dataj", bean.cmd.accountId);
		intent.putExtra("PushNewUserBean", bean);
		ctx.startService(intent);
	}

	// 题谷推送消息
	public static void tiguPush(String result, Context context) {
		//在状态栏显示一个Nofication
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		//通过NotificationCompat.Builder来创建通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// The notification opens QuestionsHistoryActivity. It uses the same notification id and
		// request code as pushWithXMLChat, so whichever of the two was posted last replaces the
		// other.
		Intent intent = new Intent(context, QuestionsHistoryActivity.class);
        intent.putExtra("fromPush", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_logo)
        .setWhen(System.currentTimeMillis()).setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_SOUND).setContentTitle("校讯通")
        .setContentText("您在题谷搜索的题目有结果了！");
        Notification notification = builder.getNotification();
        nm.notify(R.string.app_name, notification);
	}

}
