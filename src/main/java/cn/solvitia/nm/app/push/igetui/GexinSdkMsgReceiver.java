/*
 * Receives push SDK broadcasts keyed by the int "action" extra: 10001 carries a JSON payload and
 * 10002 a client id. For a payload it first makes sure a user is logged in and reads pushType. For
 * types 2, 3, 4 and 6 it works out the account id used for the reminder lookup, parsing the
 * embedded XML of types 4 and 6 into the mpId and mpName fields. It then dispatches on pushType,
 * may restart the daemon and may raise reminders. It ends with a notice refresh broadcast unless
 * it returned early.
 */
package cn.solvitia.nm.app.push.igetui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.solvitia.nm.app.ReviveMain;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.me.SettingUtil;
import cn.solvitia.nm.app.activity.notice.NoticeUtil;
import cn.solvitia.nm.app.bean.PushFirstParentsBean;
import cn.solvitia.nm.app.bean.PushReceiveBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.login.AutoLogin;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GexinSdkMsgReceiver extends BroadcastReceiver {
	// 不解析推送XML中的外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Set from the XML of type 4 and 6 pushes and later passed to PushNoticeUtil; a failed parse
	 * leaves whatever value this instance held before.
	 */
	private String mpId;
	private String mpName;

	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing "action" extra reads as 0 and falls to default.
		switch (bundle.getInt("action")) {
		// 透传信息
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				String data = new String(payload);
				YBTLog.d("GexinSdkDemo", "Got Payload:" + data);
				String pushType = null;
				PushReceiveBean info = null;
				JSONObject json = null;

				// This default stays in place for push types that never set an id.
				String accountId = "1";
				UserBean loginUser = UserMethod.getLoginUser(context);
				if (loginUser == null) {
					// With no cached user the receiver logs in again and gives up silently if that
					// fails; after a successful login it starts a phonebook read thread.
					boolean loginResult = AutoLogin.login(context);
					if (loginResult == false) {
						return;
					}
					ReadPhoneBookThread thread = new ReadPhoneBookThread(
							context, null, false, false, 0, 0, null);
					thread.start();
					try {
						// Blocks until a permit of UserMethod.semp is free and hands it back
						// straight away, so this only waits and holds nothing afterwards.
						UserMethod.semp.acquire();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} finally {
						UserMethod.semp.release();
					}
				}
				
				// Read again because the login above may have just set it; a user that is still
				// missing ends the call in the else branch.
				loginUser = UserMethod.getLoginUser(context);
				if (loginUser != null) {
					try {
						json = new JSONObject(data);
						// A body that is not JSON or has no pushType throws here, which leaves
						// pushType null so the check after the catch returns.
						pushType = json.getString("pushType");
						if (pushType == null)
							return;

						if (pushType.equals("2")
								|| pushType.equals("3")
								|| pushType.equals("6")) {
							Gson gson = new Gson();
							info = gson.fromJson(data, PushReceiveBean.class);
							// Chat-like pushes sent by the logged-in account itself are dropped.
							if (info.getFromUid()
									.equals(loginUser.account_id)) {
								return;
							}
							//用来判断这条推送消息是否来自联系人离线设置立即提醒的消息，要分单聊和群聊处理
							if (pushType.equals("2")) {
								accountId = info.getFromUid();	
							} else if (pushType
									.equals("6")) {
								Gson gson2 = new Gson();
								PushFirstParentsBean bean = gson2.fromJson(
										data, PushFirstParentsBean.class);
								String pushXML = bean.pContent;
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								SAXParser parser;
								try {
									parser = factory.newSAXParser();
									StringReader read = new StringReader(pushXML);
									XMLReader xmlreader = parser.getXMLReader();
									xmlreader.setEntityResolver(NO_EXTERNAL_ENTITIES);
									PushXmlHandler xmlhandler = new PushXmlHandler();
									xmlreader.setContentHandler(xmlhandler);
									InputSource is = new InputSource(read);
									xmlreader.parse(is);
									Log.i("devuser2", xmlhandler.MsgType);
									mpId = xmlhandler.FromMpId;
									mpName = xmlhandler.FromUserName;

								} catch (ParserConfigurationException e) {
									e.printStackTrace();
								} catch (SAXException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Account pushes are keyed by their mpId with a leading minus, so
								// mpId 42 gives "-42".
								accountId = "-" + mpId;
							} else {
								accountId = info.getGroupId();
							}
							AloneReminderUtil.reminderAloneSetInDB(
									context, accountId);	
						} else if (pushType.equals("4")) {
							Gson gson = new Gson();
							PushFirstParentsBean bean = gson.fromJson(data,
									PushFirstParentsBean.class);
							String pushXML = bean.pContent;
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							SAXParser parser;
							try {
								parser = factory.newSAXParser();
								StringReader read = new StringReader(pushXML);
								XMLReader xmlreader = parser.getXMLReader();
								xmlreader.setEntityResolver(NO_EXTERNAL_ENTITIES);
								PushXmlHandler xmlhandler = new PushXmlHandler();
								xmlreader.setContentHandler(xmlhandler);
								InputSource is = new InputSource(read);
								xmlreader.parse(is);
								Log.i("devuser2", xmlhandler.MsgType);
								mpId = xmlhandler.FromMpId;
								mpName = xmlhandler.FromUserName;

							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							accountId = "-" + mpId;
							AloneReminderUtil.reminderAloneSetInDB(
									context, accountId);	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (pushType == null)
						return;

					// Dispatch runs after the JSON block; info is filled only for types 2, 3 and
					// 6, and the other types pass the raw data on.
					if (pushType.equals("1")) {
						onNotice(context, data);
						System.out.println(info);
					} else if (pushType.equals("2")) { 
						PushUtil.chatPush(info, context);
					} else if (pushType.equals("3")) {
						PushUtil.qunChatPush(info, context);
					} else if (pushType.equals("4")) {
						PushUtil.pushWithXML(data, context);
						// Type 4 also sends a broadcast on the ParentschildFragment action string.
						Intent it = new Intent(
								"cn.solvitia.nm.app.fragment.parentschild.ParentschildFragment");
						context.sendBroadcast(it);
					} else if (pushType.equals("5")) {
						PushUtil.pushCommand(context, data, json);
					} else if (pushType.equals("6")) {
						PushUtil.pushWithXMLChat(info, context);
					} else if (pushType.equals("12")) {
						PushUtil.JzhChatPush(data, context);
					}else if (pushType.equals("11")) {
						ClasszonePushUtil.handleMessage(data, context);
					}
					else if (pushType.equals("13")) {

						Log.i("devuser1", "Get TiguPush: " + data);
						PushUtil.tiguPush(data, context);
					}

					// 判断是否要重启守护进程
					if (YBTApplication.bStartDeamon == false) {
						ReviveMain.stopDaemonProcess();
						ReviveMain.startDaemonProcess();
					}
					//夜间免打扰
					if(SettingUtil.isNewMessageReminderInNight(context)){
						if("2".equals(pushType)||"3".equals(pushType)||"4".equals(pushType)
								||"6".equals(pushType)){
							PushNoticeUtil.noticeReminder(context,pushType,info,accountId,mpId,mpName);
						}else if("12".equals(pushType)){
							PushNoticeUtil.noticeJzhMeetingMessageReminder(context,pushType,data);
						}
					}
				} else {
					return;
				}
			}

			break;
		case 10002:
			String cid = bundle.getString("clientid");
			// The client id is stored every time, but YBTApplication.SendClientId is called only
			// when the id differs from UserMethod.gt_clientId, which is updated first.
			SharePrefUtil.saveString(context, "clientid", cid);
			YBTLog.d("GexinSdkDemo", "clientid:" + cid);
			if (!cid.equals(UserMethod.gt_clientId)) {
				UserMethod.gt_clientId = cid;
				YBTApplication.SendClientId(context);
			}
			break;
		default:
			break;
		}
		//刷新通知栏
		Intent it = new Intent("cn.solvitia.nm.app.noticeReceiver");
		context.sendBroadcast(it);
	}

	private void playVoiceAndVibrate(Context context) {
		long lastVoiceTime = SharePrefUtil.getLong(context, "lastVoiceTime",
				0l);
		long nowTime = System.currentTimeMillis();
		// Plays at most once per five seconds: with the last play at 10000 ms and now at 14000,
		// the gap of 4000 is not over 5000, so nothing plays; at 15001 it plays and stores 15001.
		if (nowTime - lastVoiceTime > 5 * 1000l) {
			SharePrefUtil.saveLong(context, "lastVoiceTime", nowTime);
			PushUtil.playVoice(context);
			PushUtil.Vibrate(context, 300L);
		}
	}

	/**
	 * 推送text消息处理
	 */
	public void onNotice(Context ctx, String receiveData) {
		// Hands the raw JSON to NoticeUtil unchanged.
		NoticeUtil.onReceiveNotice(ctx, receiveData);
	}
}
