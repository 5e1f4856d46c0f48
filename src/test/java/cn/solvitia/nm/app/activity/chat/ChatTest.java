/*
 * Exercises one-to-one chat end to end. Each test logs in the seeded teacher and opens a
 * conversation, either from the message list after a pushed message or from a friend's card, then
 * acts as a user would. It checks three places: the chat's adapter and screen text, the local
 * ChatMessageTable and MessageMainpageTable, and the server's Store through ChatTestSupport. The
 * other party acts through sendAs, which posts to the server as that account, so the app receives
 * the message through its push client. Device state the app reads, such as a gallery provider, a
 * location fix, the top activity and mounted storage, is set up before the step that reads it.
 */
package cn.solvitia.nm.app.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.me.SetConst;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.map.OverlayDemo;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.view.album.AlbumImageBrowserActivity;
import cn.solvitia.nm.app.view.album.AlbumMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import stubserver.ChatApi;
import stubserver.Store;

/** One-to-one chat from the app's start, against the server replacement. */
@RunWith(AppTestRunner.class)
public class ChatTest {
	private YBTApplication app;

	/**
	 * Every test starts from a reset Store, so the seeded users and the empty message lists hold
	 * for each test.
	 */
	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its SD card
	}

	@Test
	public void receivedMessageOpensFromTheConversationListAndIsAnswered() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		// Messages reach the app through its bound push client, so nothing is sent until the app's
		// client id is bound to account 10001.
		TestSupport.waitFor(app, () -> ChatTestSupport.hasClient(app, "10001"));
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "1", "msgContent", "林老师好");
		// unread returns -1 while the conversation row under type 4 does not exist, so this wait
		// also covers the row's creation.
		TestSupport.waitFor(app, () -> ChatTestSupport.unread(app, "10002", "4") == 1);
		ListView list = (ListView) main.findViewById(R.id.messageList);
		int row = ChatTestSupport.rowWith(app, list, "林老师好");
		// getView builds a fresh row for that index, so the sender's name is checked as the
		// adapter renders it, whatever the scroll position.
		assertTrue(TestSupport.screenText(list.getAdapter().getView(row, null, list)).contains("周海涛"));
		list.performItemClick(null, row, 0);
		ChatActivity chat = TestSupport.waitForActivity(app, ChatActivity.class);
		assertTrue(TestSupport.screenText(chat).contains("林老师好"));
		// Opening the chat resets the count to 0, which is distinct from the -1 of a missing row.
		assertEquals(0, ChatTestSupport.unread(app, "10002", "4"));

		chat.mEetTextDitorEditer.setText("周先生好");
		chat.mBtnTextDitorSend.performClick();
		// The row's SENDSTATE turns 1 once the send completes, and only then is the server's copy
		// checked, in from>to:type:content form.
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new ChatMessageTable(app), "SENDSTATE",
				"CONTENT = '周先生好'").contains("1"));
		assertTrue(ChatTestSupport.serverMessages().contains("10001>10002:1:周先生好"));
		assertTrue(TestSupport.screenText(chat).contains("周先生好"));

		// with the chat on top the push receiver leaves the message to the chat, which stores and shows it
		ChatTestSupport.onTop(app, app.getPackageName(), ChatActivity.class.getName());
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "1", "msgContent", "收到");
		TestSupport.waitFor(app, () -> TestSupport.screenText(chat).contains("收到"));
		// Exactly one row shows the message is stored once, not once by the chat and again by the
		// receiver.
		assertEquals(1, ChatTestSupport.column(new ChatMessageTable(app), "ID", "CONTENT = '收到'").size());
	}

	/** Opens the conversation with 周海涛 from the conversation list, after a message from him. */
	private ChatActivity chatWithZhou() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		TestSupport.waitFor(app, () -> ChatTestSupport.hasClient(app, "10001"));
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "1", "msgContent", "在吗");
		ListView list = (ListView) main.findViewById(R.id.messageList);
		// rowWith waits until the pushed message is shown, so no separate unread wait is needed
		// before the tap.
		list.performItemClick(null, ChatTestSupport.rowWith(app, list, "在吗"), 0);
		return TestSupport.waitForActivity(app, ChatActivity.class);
	}

	/**
	 * Matches any row of that content type. Each test sends one message per type, so a match means
	 * that message was sent.
	 */
	private void waitSent(String type) throws Exception {
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new ChatMessageTable(app), "SENDSTATE",
				"CONTENTTYPE = '" + type + "'").contains("1"));
	}

	/** One photo in the device's gallery, under DCIM with the given file name. */
	private static void gallery(String name) throws Exception {
		// The photo is written under the mounted external storage so the album can decode it. The
		// image is 40 by 30 pixels of type 1, TYPE_INT_RGB.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		photo.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, 1), "jpg", photo);
		// The DATA column points at the written file, which is how a reader of this cursor finds
		// the image.
		MatrixCursor gallery = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE });
		gallery.addRow(new Object[] { 1, name, photo.getPath(), 5 });
		// Registered under the media authority, the provider answers every query with the same
		// cursor whatever the uri, projection or selection, and it ignores all writes.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				return gallery;
			}

			public String getType(Uri u) {
				return null;
			}

			public Uri insert(Uri u, ContentValues v) {
				return null;
			}

			public int delete(Uri u, String s, String[] a) {
				return 0;
			}

			public int update(Uri u, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
	}

	@Test
	public void albumShowsCameraNamedPhotosAndKeepsTicksOnBack() throws Exception {
		// The gallery is set up before login, so the provider is already in place whenever the
		// album first queries it.
		gallery("IMG_0001.JPG");
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		ChatActivity chat = ChatTestSupport.chatFromCard(app, main, "10002");
		// The plus button shows the extra grid, and item 0 of that grid opens the album.
		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		((GridView) chat.findViewById(R.id.chatplusgrid)).performItemClick(null, 0, 0);
		AlbumMainActivity album = TestSupport.waitForActivity(app, AlbumMainActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.id_gridView);
		// The adapter is set only once the album has loaded its photos, so the tap waits for it.
		TestSupport.waitFor(app, () -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		AlbumImageBrowserActivity preview = TestSupport.waitForActivity(app, AlbumImageBrowserActivity.class);
		((android.widget.CheckBox) preview.findViewById(R.id.chooseCB)).setChecked(true);
		preview.onBackPressed(); // the device's back key
		// The preview's result is handed to the album by hand. The count then reads 预览(1) because
		// the tick survived the back press.
		ChatTestSupport.returnResult(album, preview);
		assertEquals("预览(1)", ((android.widget.TextView) album.findViewById(R.id.id_total_count)).getText().toString());
	}

	@Test
	public void voicePictureAndPlaceAreUploadedAndSent() throws Exception {
		// the device: a location fix and one photo in the gallery
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// A last known GPS fix at 30.52, 114.31. The place message at the end must carry this
		// latitude.
		fix.setLatitude(30.52);
		fix.setLongitude(114.31);
		Shadows.shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		gallery("photo1.jpg");
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		ChatActivity chat = ChatTestSupport.chatFromCard(app, main, "10002");

		// voice: hold the button for two seconds (the microphone writes the clip)
		chat.findViewById(R.id.chat_textditor_iv_audio).performClick();
		// The touch is dispatched to the Activity at window coordinates 5 pixels inside the
		// button, so it reaches the button the way a finger would.
		View press = chat.findViewById(R.id.btnaudiopress);
		int[] at = new int[2];
		press.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// The recorder is a private field of the SoundMeter singleton, read by reflection to learn
		// the output path the press set.
		java.lang.reflect.Field recorder = SoundMeter.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		String clip = Shadows.shadowOf((android.media.MediaRecorder) recorder.get(SoundMeter.getInstance())).getOutputPath();
		// The test writes the clip itself, a bare AMR header, at the path the recorder was given.
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write("#!AMR\n".getBytes());
		}
		// Both the real sleep and the up event at t + 2100 make the press last over two seconds,
		// whereas the 500 ms press in the last test shows the too-short hint.
		Thread.sleep(2100);
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		waitSent("VOICE");

		// picture from the album
		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		GridView plus = (GridView) chat.findViewById(R.id.chatplusgrid);
		plus.performItemClick(null, 0, 0);
		AlbumMainActivity album = TestSupport.waitForActivity(app, AlbumMainActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.id_gridView);
		TestSupport.waitFor(app, () -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0); // preview, tick it there, send
		AlbumImageBrowserActivity preview = TestSupport.waitForActivity(app, AlbumImageBrowserActivity.class);
		((android.widget.CheckBox) preview.findViewById(R.id.chooseCB)).setChecked(true);
		// btn_right in the preview sends the ticked photo, after which both the preview and the
		// album finish.
		preview.findViewById(R.id.btn_right).performClick();
		// Results travel back one level at a time: preview to album, then album to chat, and only
		// after that is the IMAGE row awaited.
		ChatTestSupport.returnResult(album, preview);
		assertTrue(album.isFinishing());
		ChatTestSupport.returnResult(chat, album);
		waitSent("IMAGE");

		// place
		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		// Grid item 2 sends the place from the last known fix, with no further screen.
		plus.performItemClick(null, 2, 0);
		waitSent("MAP");

		java.util.List<String> sent = ChatTestSupport.serverMessages();
		// Voice and picture go out as types 2 and 3, each with a fixed text content.
		assertTrue(sent.toString(), sent.contains("10001>10002:2:语音消息") && sent.contains("10001>10002:3:图片消息"));
		// The place message is the last one on the server, with type 5, and its content holds the
		// latitude from the fix.
		assertTrue(sent.toString(), sent.get(sent.size() - 1).startsWith("10001>10002:5:") && sent.toString().contains("30.52"));
	}

	@Test
	public void bubbleActions() throws Exception {
		ChatActivity chat = chatWithZhou();
		// The picture bubble is looked up below by file id clip + 2, so these calls must keep
		// their order: voice file, voice message, picture file.
		String clip = ChatTestSupport.serverFile("a.amr", "3");
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "2", "msgContent", "语音消息", "fileId", clip);
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "3", "msgContent", "图片消息", "fileId",
				ChatTestSupport.serverFile("b.jpg", ""));
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "5", "msgContent",
				"{\"latitude\":\"30.5\",\"longitude\":\"114.3\",\"address\":\"东湖路\"}");
		// Four bubbles: the opening text plus the voice, picture and place messages.
		TestSupport.waitFor(app, () -> chat.mAdapter.getCount() == 4);

		ChatTestSupport.bubbleMenu(app, chat, "在吗", "复制");
		assertEquals("在吗", ((ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		ChatTestSupport.bubbleMenu(app, chat, "在吗", "收藏");
		TestSupport.waitFor(app, () -> "收藏成功".equals(ChatTestSupport.toast()));
		// The favourite stored on the server records type 1, the text, and the sender account
		// 10002.
		ChatApi.Favourite fav = ChatApi.state().favourites.get(0);
		assertEquals("1/在吗/10002", fav.msgType + "/" + fav.msgContent + "/" + fav.msgSrcAccountId);

		// play the voice clip: downloaded from the server, then played and marked as heard
		String voice = "/ajax/getFile.do?fileId=" + clip;
		// Media info is registered for the path where the download lands, built the way the app
		// names voice files: the send-voice folder, the name derived from the url, then .amr, with
		// a length of 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cn.solvitia.nm.app.util.CommonUtil.getSendVoicePath()
				+ cn.solvitia.nm.app.util.NetFileUtil.changeUrlToName(voice) + ".amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ChatTestSupport.content(ChatTestSupport.bubble(chat, voice)).performClick();
		TestSupport.waitFor(app, () -> VoiceUtil.getMMediaPlayer().isPlaying());
		// For a received voice, SENDSTATE serves as the heard flag. The value [1] also shows there
		// is only one VOICE row.
		assertEquals("[1]", ChatTestSupport.column(new ChatMessageTable(app), "SENDSTATE", "CONTENTTYPE = 'VOICE'").toString());

		ChatTestSupport.content(ChatTestSupport.bubble(chat, "/ajax/getFile.do?fileId=" + (Integer.parseInt(clip) + 2)))
				.performClick();
		// The tap on the picture starts the image viewer with a list of exactly one image.
		Intent viewer = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, ((java.util.List<?>) viewer.getSerializableExtra("imageList")).size());
		// The place bubble is found by its JSON content, and a tap on its image view opens the map
		// screen.
		ChatTestSupport.bubble(chat, "{\"latitude\":\"30.5\",\"longitude\":\"114.3\",\"address\":\"东湖路\"}")
				.findViewById(R.id.message_iv_msgimage).performClick();
		TestSupport.waitForActivity(app, OverlayDemo.class);

		ChatTestSupport.bubbleMenu(app, chat, "在吗", "转发");
		TransmitOrginalChatListActivity to = TestSupport.waitForActivity(app, TransmitOrginalChatListActivity.class);
		ListView list = (ListView) to.findViewById(R.id.messageList);
		// The forward list row is found by its joined member names. The confirm dialog must be
		// accepted before the group chat opens.
		list.performItemClick(null, ChatTestSupport.rowWith(app, list, "林晓雯、周海涛、王丽"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitForActivity(app, GroupChatActivity.class);
		// The server then holds the forwarded text, sent from 10001 to group 6001.
		TestSupport.waitFor(app, () -> ChatTestSupport.serverMessages().contains("10001>6001:1:在吗"));
	}

	@Test
	public void chatSettingsPinMuteSearchClearAndStartAGroup() throws Exception {
		ChatActivity chat = chatWithZhou();
		// bt_right opens the chat's settings, which act on the same conversation while the chat
		// stays open beneath them.
		chat.bt_right.performClick();
		ChatSettingActivity settings = TestSupport.waitForActivity(app, ChatSettingActivity.class);
		settings.cb_onTop.performClick();
		// Pinning writes MESSAGE_TOP 1 on the conversation's row.
		assertEquals("[1]", ChatTestSupport.column(new MessageMainpageTable(app), "MESSAGE_TOP",
				"MESSAGE_ID = '10002' and MESSAGE_TYPE = '4'").toString());
		// mute: with the app in the background and reminders on at any hour (夜间免打扰 off), a message shows a
		// notification until muted
		SharePrefUtil.saveBoolean(app, SetConst.SET_NEW_MESSAGE_NOTICE_NIGHT(app), false);
		// With another app on top, this app counts as being in the background, so an incoming
		// message raises a notification.
		ChatTestSupport.onTop(app, "com.android.launcher", "Home");
		ShadowNotificationManager bar = Shadows.shadowOf((NotificationManager) app.getSystemService(
				android.content.Context.NOTIFICATION_SERVICE));
		// The count is saved first so that notifications from earlier steps do not affect the
		// check.
		int shown = bar.size();
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "1", "msgContent", "在不在");
		TestSupport.waitFor(app, () -> bar.size() == shown + 1);
		settings.cb_closeNotify.performClick();
		ChatTestSupport.sendAs("10002", false, "toUid", "10001", "msgType", "1", "msgContent", "开会了");
		// After muting, the wait is for the third stored message rather than for the bar. The bar
		// must then still hold only the one notification added earlier.
		TestSupport.waitFor(app, () -> ChatTestSupport.column(new ChatMessageTable(app), "CONTENT", "1 = 1").size() == 3);
		assertEquals(shown + 1, bar.size());

		settings.rl_find.performClick();
		AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(find).getView()).setText("开会");
		find.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pending work is run so that the result dialog exists before it is read.
		TestSupport.runHost(app);
		CharSequence[] found = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		// Only the one message containing the term matches, shown as the sender's name, a colon,
		// then the content.
		assertTrue(found.length == 1 && found[0].toString().startsWith("周海涛: 开会了"));

		// Clears twice: the first pass removes all three stored messages, and the second finds
		// nothing and says so.
		for (String shows : new String[] { "成功删除了3条聊天记录", "没有更多聊天记录" }) {
			settings.rl_clear.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.runHost(app);
			assertEquals(shows, ChatTestSupport.toast());
		}
		// onResume is called by hand so the chat reloads its list from the emptied table.
		chat.onResume();
		assertEquals(0, chat.mAdapter.getCount());

		settings.findViewById(R.id.addqun).performClick();
		PhoneBookViewerActivity picker = TestSupport.waitForActivity(app, PhoneBookViewerActivity.class);
		// status 3 is the extra the settings pass to the picker when starting a group.
		assertEquals(3, picker.getIntent().getIntExtra("status", 0));
		TestSupport.waitFor(app, () -> picker.elvAdp != null);
		// Only 10005 is ticked, and the new group also takes in the two chat members.
		ChatTestSupport.pick(picker, "10005");
		picker.findViewById(R.id.btn_right).performClick();
		GroupChatActivity group = TestSupport.waitForActivity(app, GroupChatActivity.class);
		// Members are sorted through a TreeSet, so the check does not depend on the server's
		// order.
		assertEquals("[10001, 10002, 10005]", new java.util.TreeSet<>(Store.get().group(group.accountId).memberIds).toString());
	}

	@Test
	public void emptyTextAndShortVoiceAreNotSent() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		ChatActivity chat = ChatTestSupport.chatFromCard(app, main, "10002");
		// The send button is hidden while the field is empty, and the click on whitespace below
		// must send nothing.
		assertEquals(View.GONE, chat.mBtnTextDitorSend.getVisibility());
		chat.mEetTextDitorEditer.setText("   ");
		chat.mBtnTextDitorSend.performClick();
		chat.findViewById(R.id.chat_textditor_iv_audio).performClick();
		View press = chat.findViewById(R.id.btnaudiopress);
		int[] at = new int[2];
		press.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// A press lasting 500 ms shows the too-short hint instead of producing a voice message.
		chat.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
		// After pending work has run, the chat has no bubble and the server no message, so neither
		// the blank text nor the short clip was sent.
		TestSupport.runHost(app);
		assertEquals(0, chat.mAdapter.getCount());
		assertTrue(ChatTestSupport.serverMessages().isEmpty());
	}
}
