/*
 * Drives the notice screens end to end against the stub server. Each test seeds notices or files
 * in the server's store through NoticeTestSupport and logs in as the seeded teacher or parent. It
 * then opens a screen from the message tab or a notification. It checks the list adapters, the
 * local tables and the server's records through TestSupport.waitFor, because the lists fill only
 * after the app's requests return. Paging is tested through the XListView footer and pull-down,
 * pushes through the notification and unread count, replies through a row's long-press menu, and
 * attachments by playing, browsing and opening them.
 */
package cn.solvitia.nm.app.activity.notice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNoticeActivity;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNotice_JiaZhangActivity;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.activity.notice.send.ShowNoticeActivity;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.NoticeApi;
import stubserver.Store;

/** The notice lists, from the app's start: the teacher's sent list, the received lists. */
@RunWith(AppTestRunner.class)
public class NoticeListTest {
	private YBTApplication app;

	@Before
	public void start() {
		// Resets the server store after starting it, so notices and files from one test never show
		// up in the next.
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void sentListLoadsOlderPagesAndPullsNewerOnes() throws Exception {
		// Twelve notices exist before login, which is two more than the list's first page holds.
		for (int i = 1; i <= 12; i++) {
			NoticeTestSupport.sendAs("10001", 2, "第" + i + "号通知", "8101");
		}
		MainActivity main = TestSupport.login(app, NoticeTestSupport.TEACHER, NoticeTestSupport.TEACHER_PWD, MainActivity.class);
		ListView conversations = (ListView) main.findViewById(R.id.messageList);
		// rowWith keeps rebuilding the conversation rows until one contains "公告助手", then clicks
		// that position.
		conversations.performItemClick(null, NoticeTestSupport.rowWith(app, conversations, "公告助手"), 0);
		ShowNoticeActivity sent = TestSupport.waitForActivity(app, ShowNoticeActivity.class);
		// The first page holds 10 rows, newest first, so row 0 is notice 12.
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(sent.lv_notice) == 10);
		assertTrue(NoticeTestSupport.rowText(sent.lv_notice, 0).contains("第12号通知"));
		NoticeTestSupport.loadMore(sent.lv_notice);
		// The footer loads the remaining two, so 10 + 2 = 12 rows and the last one, index 11, is
		// the oldest notice.
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(sent.lv_notice) == 12);
		assertTrue(NoticeTestSupport.rowText(sent.lv_notice, 11).contains("第1号通知"));
		NoticeTestSupport.loadMore(sent.lv_notice);
		// With nothing older left on the server, a further footer tap only shows this end-of-list
		// text.
		TestSupport.waitFor(app, () -> TestSupport.screenText(sent).contains("没有更早的消息了"));
		NoticeTestSupport.sendAs("10001", 2, "第13号通知", "8101");
		// Pulling down fetches notices newer than the top row, so the 13th arrives at index 0
		// rather than being appended.
		NoticeTestSupport.pullDown(sent.lv_notice);
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(sent.lv_notice) == 13);
		assertTrue(NoticeTestSupport.rowText(sent.lv_notice, 0).contains("第13号通知"));
		// The local sent table ends with one row per notice the screen has loaded.
		TestSupport.waitFor(app, () -> NoticeTestSupport.count(app, "SendNotice_Table") == 13);
	}

	@Test
	public void anIndentedNoticeShowsItsText() throws Exception {
		NoticeTestSupport.sendAs("10001", 2, "明天春游，请带好水杯。", "8101");
		// Locks Store.class as the support helpers do whenever they touch the server's data.
		synchronized (Store.class) {
			NoticeApi.Notice n = NoticeApi.notices().get(0);
			// Replacing every "><" with a newline and indent keeps the elements and text
			// unchanged, so the row must still show the notice's text.
			n.xml = n.xml.replace("><", ">\n  <"); // the same notice, one element a line
		}
		MainActivity main = TestSupport.login(app, NoticeTestSupport.PARENT, NoticeTestSupport.PARENT_PWD, MainActivity.class);
		ListView conversations = (ListView) main.findViewById(R.id.messageList);
		conversations.performItemClick(null, NoticeTestSupport.rowWith(app, conversations, "学校消息"), 0);
		ShowReceiveNotice_JiaZhangActivity list = TestSupport.waitForActivity(app, ShowReceiveNotice_JiaZhangActivity.class);
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(list.lv_notice) == 1);
		assertTrue(NoticeTestSupport.rowText(list.lv_notice, 0).contains("明天春游，请带好水杯。"));
	}

	/** Long-presses the text of a list row and picks the item of the menu it shows. */
	private void textMenu(ListView list, int row, String item) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A row view is built afresh from the adapter and its R.id.body is long-pressed, which
		// shows the menu as a list dialog.
		a.getView(row, null, list).findViewById(R.id.body).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Chooses the item by its label's place in the dialog's items, so a label not in the menu
		// gives index -1.
		Shadows.shadowOf(menu).clickOnItem(Arrays.asList(Shadows.shadowOf(menu).getItems()).indexOf(item));
	}

	@Test
	public void teachersNoticeIsPushedToTheParentWhoRepliesFromTheList() throws Exception {
		MainActivity main = TestSupport.login(app, NoticeTestSupport.PARENT, NoticeTestSupport.PARENT_PWD, MainActivity.class);
		// The notice is sent only after the app's push client id is bound to account 10002, so it
		// reaches the running app as a push.
		TestSupport.waitFor(app, () -> NoticeTestSupport.bound(app, "10002"));
		NoticeTestSupport.sendAs("10001", 2, "明天春游，请带好水杯。", "8101");
		// With a null id, unread matches on MESSAGE_TYPE alone and answers -1 while no such
		// conversation row exists.
		TestSupport.waitFor(app, () -> NoticeTestSupport.unread(app, null, "10") == 1);
		assertEquals(1, NoticeTestSupport.count(app, "ReceiveNotice_Table"));
		Notification note = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NoticeUtil.Notify_notice_id);
		assertEquals("新公告:明天春游，请带好水杯。", Shadows.shadowOf(note).getContentText().toString());
		ListView conversations = (ListView) main.findViewById(R.id.messageList);
		int row = NoticeTestSupport.rowWith(app, conversations, "学校消息");
		// The row view is rebuilt on each poll, so it picks up the conversation's preview once the
		// push has updated it.
		TestSupport.waitFor(app, () -> TestSupport.screenText(conversations.getAdapter().getView(row, null, conversations))
				.contains("明天春游"));
		conversations.performItemClick(null, row, 0);
		ShowReceiveNotice_JiaZhangActivity list = TestSupport.waitForActivity(app, ShowReceiveNotice_JiaZhangActivity.class);
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(list.lv_notice) == 1);
		assertTrue(NoticeTestSupport.rowText(list.lv_notice, 0).contains("明天春游，请带好水杯。"));
		// Opening the list clears that conversation's unread count.
		assertEquals(0, NoticeTestSupport.unread(app, null, "10"));

		textMenu(list.lv_notice, 0, "回复");
		SendNoticeActivity reply = TestSupport.waitForActivity(app, SendNoticeActivity.class);
		// The send button counts one recipient, which the server later records as account 10001.
		assertEquals("发送(1)", ((TextView) reply.findViewById(R.id.btn_right)).getText().toString());
		((EditText) reply.findViewById(R.id.et_message)).setText("收到，谢谢老师。");
		reply.findViewById(R.id.btn_right).performClick();
		// The server then holds two notices: the teacher's and the parent's reply.
		TestSupport.waitFor(app, () -> NoticeApi.notices().size() == 2);
		NoticeApi.Notice answer = NoticeApi.notices().get(1);
		assertEquals("[10001]", answer.to.toString());
		assertEquals("10002", answer.fromId);
	}

	/** A parent's leave-message to the head teacher, sent from the parent's app. */
	private static void messageFromParent(String text) {
		NoticeTestSupport.sendAs("10002", "{msgType:1,msgSrcType:0,msgContent:'" + text + "',signName:'家长',"
				+ "destPersons:[{destAccountId:'10001',personId:'50001',personType:0}],destUnitIds:['8101']}");
	}

	@Test
	public void teacherOpensTheNotificationPagesTheListAndAnswersTheParent() throws Exception {
		// Messages 1 to 11 are stored before login; only number 12 is sent once the teacher's
		// client is bound, so only it raises the notification.
		for (int i = 1; i <= 11; i++) {
			messageFromParent("留言" + i);
		}
		TestSupport.login(app, NoticeTestSupport.TEACHER, NoticeTestSupport.TEACHER_PWD, MainActivity.class);
		TestSupport.waitFor(app, () -> NoticeTestSupport.bound(app, "10001"));
		messageFromParent("留言12");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitFor(app, () -> Shadows.shadowOf(nm).getNotification(NoticeUtil.Notify_notice_id) != null);
		// Firing the notification's own PendingIntent opens the teacher's received list the way a
		// tap would.
		Shadows.shadowOf(nm).getNotification(NoticeUtil.Notify_notice_id).contentIntent.send();
		ShowReceiveNoticeActivity list = TestSupport.waitForActivity(app, ShowReceiveNoticeActivity.class);
		// The list first shows only the pushed message, and opening it removes the notification.
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(list.lv_notice) == 1);
		assertEquals(null, Shadows.shadowOf(nm).getNotification(NoticeUtil.Notify_notice_id));
		NoticeTestSupport.loadMore(list.lv_notice);
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(list.lv_notice) == 11);
		NoticeTestSupport.loadMore(list.lv_notice);
		// Ten more rows come on the first footer tap, 1 + 10 = 11, and the last one on the second.
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(list.lv_notice) == 12);
		// The trailing newline keeps "留言1" from also matching "留言10" to "留言12".
		assertTrue(NoticeTestSupport.rowText(list.lv_notice, 11).contains("留言1\n"));
		TestSupport.waitFor(app, () -> NoticeTestSupport.count(app, "ReceiveNotice_Table") == 12);
		messageFromParent("留言13");
		// A message pushed while the list is open is added at the top without a refresh.
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(list.lv_notice) == 13);
		assertTrue(NoticeTestSupport.rowText(list.lv_notice, 0).contains("留言13"));

		textMenu(list.lv_notice, 0, "回复");
		SendNoticeActivity reply = TestSupport.waitForActivity(app, SendNoticeActivity.class);
		assertEquals("发留言", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());
		((EditText) reply.findViewById(R.id.et_message)).setText("好的，知道了。");
		reply.findViewById(R.id.btn_right).performClick();
		// The send raises a list dialog; its first item is chosen so the message goes out.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitFor(app, () -> NoticeTestSupport.alert().equals("留言发送成功"));
		// Index 13 is the 14th notice on the server: the 13 parent messages, then the teacher's
		// reply.
		assertEquals("[10002]", NoticeApi.notices().get(13).to.toString());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the success note shows for 2 s
		TestSupport.waitForActivity(app, ShowNoticeActivity.class);
	}

	@Test
	public void parentPlaysTheVoiceViewsThePictureOpensTheFileAndTheArticle() throws Exception {
		// The voice clip is cached on external storage, so storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The bytes start with the AMR file header, and the extra byte lets the test tell the
		// downloaded copy from a bare header.
		byte[] sound = { '#', '!', 'A', 'M', 'R', '\n', 7 };
		// The last argument goes into the file's param, which voiceChat uses for a clip's seconds;
		// here it matches the 4000 ms given to the player.
		String clip = NoticeTestSupport.upload("10001", "clip.amr", "2", "4", sound);
		NoticeTestSupport.sendAs("10001", "{msgType:2,msgSrcType:3,fileIds:['" + clip + "'],destUnitIds:['8101']}");
		String photo = NoticeTestSupport.upload("10001", "p.png", "1", "", new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		String sheet = NoticeTestSupport.upload("10001", "作息表.xls", "3", "", "课表".getBytes("UTF-8"));
		NoticeTestSupport.sendAs("10001", "{msgType:2,msgSrcType:2,msgContent:'见附件',fileIds:['" + photo + "','" + sheet
				+ "'],destUnitIds:['8101']}");
		NoticeTestSupport.sendAs("10001", "{msgType:2,msgSrcType:6,sourceId:'401',destUnitIds:['8101']}");
		MainActivity main = TestSupport.login(app, NoticeTestSupport.PARENT, NoticeTestSupport.PARENT_PWD, MainActivity.class);
		ListView conversations = (ListView) main.findViewById(R.id.messageList);
		conversations.performItemClick(null, NoticeTestSupport.rowWith(app, conversations, "学校消息"), 0);
		ShowReceiveNotice_JiaZhangActivity list = TestSupport.waitForActivity(app, ShowReceiveNotice_JiaZhangActivity.class);
		// Three notices arrive newest first: the article at row 0, the picture and sheet at row 1,
		// the voice clip at row 2.
		TestSupport.waitFor(app, () -> NoticeTestSupport.rows(list.lv_notice) == 3);
		ListAdapter rows = ((HeaderViewListAdapter) list.lv_notice.getAdapter()).getWrappedAdapter();

		String url = "http://app.portal.example/ajax/getFile.do?fileId=" + clip;
		// The app caches a clip as the md5 of its download URL plus ".amr" under the receive-voice
		// path; this test derives the same name to check the file.
		File cached = new File(CommonUtil.getReceiveNoticeVoicePath() + StringUtils.md5(url) + ".amr");
		// Registers a 4000 ms duration for that path so the shadow media player can prepare and
		// play the cached file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		list.lv_notice.performItemClick(null, 3, 0); // the voice notice's row (the header is row 0)
		TestSupport.waitFor(app, () -> cached.exists());
		// The cached file must hold exactly the uploaded bytes.
		assertArrayEquals(sound, Files.readAllBytes(cached.toPath()));

		View news = rows.getView(1, null, list.lv_notice);
		((GridView) news.findViewById(R.id.gd_files)).performItemClick(null, 0, 0);
		ImageBrowserActivity pictures = TestSupport.waitForActivity(app, ImageBrowserActivity.class);
		assertEquals("[http://app.portal.example/ajax/getFile.do?fileId=" + photo + "]",
				String.valueOf(pictures.getIntent().getStringArrayListExtra("paths")));
		((ListView) news.findViewById(R.id.lv_files)).performItemClick(null, 0, 0);
		// started drains the recorded activity starts until one is an ACTION_VIEW.
		Intent open = NoticeTestSupport.started(app, i -> Intent.ACTION_VIEW.equals(i.getAction()));
		// The view intent points at a local file, whose content must equal the uploaded sheet.
		assertEquals("课表", new String(Files.readAllBytes(Paths.get(open.getData().getPath())), "UTF-8"));

		// Tapping the article body opens the article screen with the item passed as the "dataj"
		// extra.
		rows.getView(0, null, list.lv_notice).findViewById(R.id.article_body).performClick();
		FirstParentsNewsInfoActivity article = TestSupport.waitForActivity(app, FirstParentsNewsInfoActivity.class);
		PushXmlHandler.ItemStruct shown = (PushXmlHandler.ItemStruct) article.getIntent().getSerializableExtra("dataj");
		// The server fills the title from its own article 401, since the notice only carries
		// sourceId.
		assertEquals("401 冬季运动会圆满落幕", shown.ArticleId + " " + shown.Title);
	}
}
