/*
 * Covers the 我的孩子 accounts of parent account 10002: chatting with account 21, pinning, unread
 * counts, settings and the history of what an account sent. Every test begins on the account list
 * that start() opens. Each test checks what the app stored in its local tables and what the stub
 * server recorded. Reads of server state hold the Store class lock. sent() renders account 21's
 * inbox as one string, and pull() drags the chat list to load older messages.
 */
package cn.solvitia.nm.app.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.db.MpMainpageTable;
import cn.solvitia.nm.app.db.QinziMessageTable;
import cn.solvitia.nm.app.db.Reminder_table;
import cn.solvitia.nm.app.firstparent.activity.FirstHisMsgActivity;
import cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity;
import cn.solvitia.nm.app.firstparent.activity.FirstSettingActivity;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziHistoryInfoResult;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziHistoryInfoResultFactory;
import cn.solvitia.nm.app.mp.activity.MpHomeActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.activity.chat.SoundMeter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ChatApi;
import stubserver.DiscoverApi;
import stubserver.Store;

/** 我的孩子: the official accounts, an account's chat, its settings and the history of what it sent. */
@RunWith(AppTestRunner.class)
public class MpTest {
	private YBTApplication app;
	/**
	 * The account list opened in start(); chat() taps its rows and pinUnpinAndUnreadCounts
	 * inspects it directly.
	 */
	private MpHomeActivity accounts;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		// Logs in, opens the 发现 tab, then the account list. DiscoverSupport.accounts returns only
		// once the server's accounts are on screen.
		accounts = DiscoverSupport.accounts(app, DiscoverSupport.discoverTab(app, "13800000002", "zhou123456"));
	}

	/**
	 * Taps the account row by its shown name and returns the chat activity that opens; it does not
	 * wait for the chat's messages.
	 */
	private FirstParentHomeActivity chat(String name) throws Exception {
		DiscoverSupport.tap(app, (ListView) accounts.findViewById(R.id.mp_list), name);
		return TestSupport.waitForActivity(app, FirstParentHomeActivity.class);
	}

	/**
	 * Fills the text editor and taps send without waiting; callers poll the local table or the
	 * server for the outcome.
	 */
	private void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_textditor_eet_editer)).setText(text);
		chat.findViewById(R.id.chat_textditor_btn_send).performClick();
	}

	private String sent(String mpId) {
		// The stub server's threads change the inbox while the app runs, so it is read under the
		// same lock they use.
		synchronized (Store.class) {
			StringBuilder sb = new StringBuilder();
			// Each message becomes accountId:msgType:content, plus ":file" when it carried a file
			// id, then ";". For example, a text from 10002 reads "10002:1:请问开放日几点开始？;".
			for (Map<String, String> m : DiscoverApi.mp(mpId).inbox) {
				sb.append(m.get("accountId")).append(':').append(m.get("msgType")).append(':').append(m.get("msgContent"))
						.append(m.get("fileId") == null ? "" : ":file").append(';');
			}
			return sb.toString();
		}
	}

	@Test
	public void chatWithAnAccountGoesBothWaysAndAnAnswerIsKept() throws Exception {
		FirstParentHomeActivity chat = chat("青禾实验小学");
		send(chat, "请问开放日几点开始？");
		// SENDSTATE turns "1" once the send has succeeded, so waiting for it means the server's
		// inbox already holds the message checked next.
		TestSupport.waitFor(app, () -> "1".equals(DiscoverSupport.column(new QinziMessageTable(app), "SENDSTATE",
				"CONTENT = '请问开放日几点开始？'")));
		assertEquals("10002:1:请问开放日几点开始？;", sent("21"));

		DiscoverApi.reply("21", "10002", "下午两点开始，欢迎参加");
		DiscoverSupport.waitText(app, chat, "下午两点开始，欢迎参加");

		ListView list = (ListView) chat.findViewById(R.id.chat_clv_list);
		// find counts rows as the adapter does, and getView builds a fresh row for that position;
		// the long press goes to the bubble's message container, which opens the item dialog.
		list.getAdapter().getView(DiscoverSupport.find(list, "下午两点开始"), null, list)
				.findViewById(R.id.message_layout_messagecontainer).performLongClick();
		DiscoverSupport.choose(app, "收藏");
		TestSupport.waitFor(app, () -> DiscoverSupport.toast().contains("收藏成功"));
		synchronized (Store.class) {
			ChatApi.Favourite f = ChatApi.state().favourites.get(0);
			// The favourite keeps the message type, its text and the account 21 it came from.
			assertEquals("1:下午两点开始，欢迎参加:21", f.msgType + ":" + f.msgContent + ":" + f.mpId);
		}
	}

	@Test
	public void anAnswerWithAnAmpersandShowsWhole() throws Exception {
		FirstParentHomeActivity chat = chat("青禾实验小学");
		DiscoverApi.reply("21", "10002", "语文 & 数学作业");
		// The whole text is awaited, so an answer cut off at the ampersand would time out.
		DiscoverSupport.waitText(app, chat, "语文 & 数学作业");
	}

	@Test
	public void aSendTheAccountRefusesIsMarkedFailed() throws Exception {
		synchronized (Store.class) {
			// With 10002 no longer a follower, the stub refuses the send: the local row is marked
			// "0" and the inbox stays empty.
			DiscoverApi.mp("21").followers.remove("10002");
		}
		send(chat("青禾实验小学"), "还能收到吗");
		TestSupport.waitFor(app, () -> "0".equals(DiscoverSupport.column(new QinziMessageTable(app), "SENDSTATE",
				"CONTENT = '还能收到吗'")));
		assertEquals("", sent("21"));
	}

	@Test
	public void voicePlaceAndPictureReachTheAccount() throws Exception {
		// External storage must be mounted for the picture below and for the voice recording's
		// output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pic = new File(Environment.getExternalStorageDirectory(), "kid.png");
		Files.write(pic.toPath(), Files.readAllBytes(new File("stubs/server/data/stubserver/mp_logo.png").toPath()));
		// The place message is built from these saved values; its address text is what the test
		// later finds in the inbox.
		SharePrefUtil.saveString(app, "Latitude", "30.5");
		SharePrefUtil.saveString(app, "Longitude", "114.3");
		SharePrefUtil.saveString(app, "address", "青禾路1号");
		FirstParentHomeActivity chat = chat("青禾实验小学");
		chat.findViewById(R.id.chat_textditor_iv_audio).performClick();
		int[] at = new int[2];
		// The press is aimed 5 pixels inside the record button's window position, so the
		// activity's touch dispatch reaches it.
		chat.findViewById(R.id.btnaudiopress).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// The recorder is read from SoundMeter's private field to find its output path; an AMR
		// magic header is written there because the shadow recorder writes no file.
		java.lang.reflect.Field recorder = SoundMeter.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		Files.write(new File(Shadows.shadowOf((MediaRecorder) recorder.get(SoundMeter.getInstance())).getOutputPath())
				.toPath(), "#!AMR\n".getBytes());
		// The press is held just over two seconds of real time, and the up event carries the same
		// span in its event time.
		Thread.sleep(2100);
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		// A voice message arrives as type 2 with the text 语音消息 and a file.
		TestSupport.waitFor(app, () -> sent("21").equals("10002:2:语音消息:file;"));

		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		GridView plus = (GridView) chat.findViewById(R.id.chatplusgrid);
		// Grid positions are passed with no view: 2 sends the place and 0 below opens the album.
		plus.performItemClick(null, 2, 2);
		TestSupport.waitFor(app, () -> sent("21").contains("青禾路1号"));

		plus.performItemClick(null, 0, 0);
		Intent album = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		ArrayList<String> pics = new ArrayList<>();
		pics.add(pic.getPath());
		// The album's answer is fed back as a "pics" list holding the picture's path, as if one
		// picture was chosen.
		Shadows.shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
		TestSupport.waitFor(app, () -> sent("21").endsWith("10002:3:图片消息:file;"));
		// All three sent rows (voice, place, picture) must end in state "1", joined as "1|1|1".
		TestSupport.waitFor(app, () -> DiscoverSupport.column(new QinziMessageTable(app), "SENDSTATE", "MESSAGETYPE = 'SEND'")
				.equals("1|1|1"));
	}

	@Test
	public void olderMessagesComeOnPullUntilThereAreNoMore() throws Exception {
		for (int i = 1; i <= 16; i++) {
			DiscoverApi.reply("21", "10002", "第" + i + "条通知");
		}
		// The where clause "1" matches every row, so this waits until all 16 replies are stored
		// locally before the chat opens.
		TestSupport.waitFor(app, () -> DiscoverSupport.column(new QinziMessageTable(app), "count(*)", "1").equals("16"));
		FirstParentHomeActivity chat = chat("青禾实验小学");
		ListView list = (ListView) chat.findViewById(R.id.chat_clv_list);
		DiscoverSupport.row(app, list, "第2条通知");
		// The first load shows 第2条 but not 第1条, so the oldest reply is left for the pull.
		assertEquals(-1, DiscoverSupport.find(list, "第1条通知"));
		pull(list);
		DiscoverSupport.row(app, list, "第1条通知");
		pull(list);
		// A second pull finds nothing older, and the app says so with this toast.
		TestSupport.waitFor(app, () -> DiscoverSupport.toast().contains("没有更多记录"));
	}

	@Test
	public void pinUnpinAndUnreadCounts() throws Exception {
		ListView list = (ListView) accounts.findViewById(R.id.mp_list);
		// Account 22 starts pinned, so its row sits above account 21's.
		assertTrue(DiscoverSupport.find(list, "小叶成长课堂") < DiscoverSupport.find(list, "青禾实验小学"));
		// The long-click listener is called directly with the row's adapter position; no view is
		// needed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, DiscoverSupport.find(list, "小叶成长课堂"), 0);
		DiscoverSupport.choose(app, "取消置顶");
		// Unpinning clears MESSAGE_TOP for account 22 and moves it below account 21; pinning again
		// sets it back to "1".
		assertEquals("0", DiscoverSupport.column(new MpMainpageTable(app), "MESSAGE_TOP", "MESSAGE_ID = '22'"));
		assertTrue(DiscoverSupport.find(list, "青禾实验小学") < DiscoverSupport.find(list, "小叶成长课堂"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, DiscoverSupport.find(list, "小叶成长课堂"), 0);
		DiscoverSupport.choose(app, "置顶聊天");
		assertEquals("1", DiscoverSupport.column(new MpMainpageTable(app), "MESSAGE_TOP", "MESSAGE_ID = '22'"));

		// The publish below reaches the app only once 10002 is among the store's clients, so that
		// is awaited first.
		TestSupport.waitFor(app, () -> Store.get().clients.containsValue("10002"));
		DiscoverApi.publish("21", "明天降温，请给孩子添衣", null);
		DiscoverSupport.waitText(app, accounts, "明天降温，请给孩子添衣");
		android.view.View row = list.getAdapter().getView(DiscoverSupport.find(list, "青禾实验小学"), null, list);
		// The red badge shows the unread count as text, here one message.
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.red_img)).getText().toString());
		FirstParentHomeActivity chat = chat("青禾实验小学");
		assertTrue(TestSupport.screenText(chat).contains("明天降温，请给孩子添衣"));
		chat.findViewById(R.id.btn_back).performClick();
		// Leaving the chat resets account 21's unread count in the local table to "0".
		assertEquals("0", DiscoverSupport.column(new MpMainpageTable(app), MpMainpageTable.MESSAGE_UNREAD_COUNT, "MESSAGE_ID = '21'"));
	}

	@Test
	public void settingsShowTheAccountMuteItAndListWhatItSentPageByPageToKeep() throws Exception {
		FirstParentHomeActivity chat = chat("青禾实验小学");
		chat.findViewById(R.id.btn_right).performClick();
		FirstSettingActivity settings = TestSupport.waitForActivity(app, FirstSettingActivity.class);
		// The account's description comes from the server, so the screen is read only after it
		// shows.
		DiscoverSupport.waitText(app, settings, "校园新闻、通知和活动");
		settings.findViewById(R.id.swbtn_reminder_confirm).performClick();
		// Muting writes the account id negated, -21; the where clause "1" reads every row, so this
		// also proves it is the only row.
		assertEquals("-21", DiscoverSupport.column(new Reminder_table(app), "account_id", "1"));

		settings.findViewById(R.id.first_setting_historymsg).performClick();
		FirstHisMsgActivity history = TestSupport.waitForActivity(app, FirstHisMsgActivity.class);
		ListView list = (ListView) history.findViewById(R.id.firstchat_clv_list);
		DiscoverSupport.row(app, list, "寒假阅读书单");
		DiscoverSupport.row(app, list, "冬季运动会圆满落幕");
		// The history's first page shows only the newer items; 查看更多 loads the next page, which
		// holds the 家长开放日 notice.
		assertEquals(-1, DiscoverSupport.find(list, "家长开放日"));
		DiscoverSupport.click(list, "查看更多");
		DiscoverSupport.row(app, list, "本周五下午举行家长开放日");

		// longClick climbs from the text view to the nearest long-clickable ancestor inside the
		// freshly built row.
		DiscoverSupport.longClick(list.getAdapter().getView(DiscoverSupport.find(list, "寒假阅读书单"), null, list), "寒假阅读书单");
		DiscoverSupport.choose(app, "收藏");
		TestSupport.waitFor(app, () -> DiscoverSupport.toast().contains("收藏成功"));
		synchronized (Store.class) {
			// A favourite taken from the history keeps that item's resource id.
			assertEquals("403", ChatApi.state().favourites.get(0).msgResourceId);
		}
	}

	@Test
	public void theHistoryReplyKeepsEachCookieOfItsOwnHeader() {
		// Two Set-Cookie headers each carry one cookie, so each value must be read from its own
		// header.
		Header[] headers = { new BasicHeader("Set-Cookie", "ybtuser=u7; Path=/"),
				new BasicHeader("Set-Cookie", "JSESSIONID=s9; Path=/; HttpOnly") };
		YBT_QinziHistoryInfoResult re = (YBT_QinziHistoryInfoResult) new YBT_QinziHistoryInfoResultFactory()
				.createSuccessResult(0, null, 200, headers, "{}");
		assertEquals("u7 s9", re.getYbtuser() + " " + re.getJSESSIONID());
	}

	/**
	 * Scrolls up by half a list height until the first row is shown or 30 tries pass. It then
	 * drags 400 pixels down from the top and releases, which starts the load of older messages.
	 */
	private void pull(ListView list) {
		for (int i = 0; i < 30 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		TestSupport.runHost(app);
	}
}
