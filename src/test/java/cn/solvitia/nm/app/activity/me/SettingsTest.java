/*
 * Covers the 设置 screen from the 我 tab against the stub server: message reminders, the
 * friend-confirmation switch and clearing chats, the version check and download, help and the web
 * pages, feedback, and logout. Pushed chats come from MeTestSupport.chat, and the tests read their
 * effect in the notification shade, the vibrator shadow, the local CHAT_MESSAGE_PAGE table and
 * shared preferences. A newer version is made by changing the stub's version record under the
 * Store lock before the second check.
 */
package cn.solvitia.nm.app.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.CompoundButton;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.LoginActivity;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.fragment.me.MeTestSupport;
import cn.solvitia.nm.app.login.CoreSupport;
import cn.solvitia.nm.app.push.igetui.PushUtil;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.MeApi;
import stubserver.Store;

/** Settings (设置) from the 我 tab. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Logs in with the given account, opens the 我 tab and taps the 设置 row.
	 */
	private SettingsActivity settings(String mobile, String password) throws Exception {
		MainActivity main = MeTestSupport.meTab(app, mobile, password);
		return MeTestSupport.open(app, main, R.id.shezhi, SettingsActivity.class);
	}

	@Test
	public void turningRemindersOffSilencesPushedMessages() throws Exception {
		NewMessageNoticeSettingsActivity set = MeTestSupport.open(app, settings("13800000001", "lin123456"),
				R.id.newmessagenotice, NewMessageNoticeSettingsActivity.class);
		((CompoundButton) set.findViewById(R.id.swbtn_newmessage_night)).setChecked(true); // no quiet night hours
		// With a launcher as the only running task's top activity, the app counts as in the
		// background, so a pushed chat raises a notification.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("device.launcher", "device.launcher.Home");
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(other)); // the app is in the background
		ShadowNotificationManager bar = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The chat is sent only once the push client for 10001 is present.
		TestSupport.waitFor(app, () -> MeTestSupport.hasClient(app, "10001"));
		MeTestSupport.chat("10002", "10001", "在吗");
		TestSupport.waitFor(app, () -> bar.size() == 1);
		// The notification reads the sender's name, a colon and the text; 周海涛 is how 10002 is
		// shown.
		assertEquals("周海涛:在吗", bar.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// The reminder vibrates for 300 ms.
		assertEquals(300, Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Captures stderr around playVoice and restores it in finally, so a failing call never
		// leaves System.err redirected.
		System.setErr(new PrintStream(err, true));
		try {
			PushUtil.playVoice(app); // the new-message sound, with sound on
		} finally {
			System.setErr(stderr);
		}
		assertFalse(err.toString(), err.toString().contains("system.mp3")); // its asset opens
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		((CompoundButton) set.findViewById(R.id.swbtn_newmessage)).setChecked(true);
		// Reminders were just switched off, after earlier notifications were cleared so that the
		// size check below counts only the next message; the sound row is hidden as well.
		assertTrue(set.findViewById(R.id.voice_rl).getVisibility() != android.view.View.VISIBLE);
		MeTestSupport.chat("10002", "10001", "还在吗");
		// Waiting until the message is stored shows it arrived, so an empty shade means it was
		// silenced rather than late.
		TestSupport.waitFor(app, () -> CoreSupport.rows(app, "select * from CHAT_MESSAGE_PAGE where CONTENT = '还在吗'") == 1);
		TestSupport.runHost(app);
		assertEquals(0, bar.size());
	}

	@Test
	public void friendConfirmationIsSetOnTheServerAndAllChatsAreCleared() throws Exception {
		SecretSettingsActivity secret = MeTestSupport.open(app, settings("13800000001", "lin123456"), R.id.secret,
				SecretSettingsActivity.class);
		CompoundButton confirm = (CompoundButton) secret.findViewById(R.id.swbtn_friend_confirm);
		assertTrue(confirm.isChecked()); // nothing saved: shown as off
		// The switch and the stored value run opposite ways: unchecked stores "1" and the server's
		// confirmation is on, while checked stores "0" and it is off.
		confirm.setChecked(false);
		TestSupport.waitFor(app, () -> "1".equals(SharePrefUtil.getString(app, "10001friend_confirm", "")));
		assertTrue(MeApi.friendConfirm("10001"));
		confirm.setChecked(true);
		TestSupport.waitFor(app, () -> "0".equals(SharePrefUtil.getString(app, "10001friend_confirm", "")));
		assertFalse(MeApi.friendConfirm("10001"));

		TestSupport.waitFor(app, () -> MeTestSupport.hasClient(app, "10001"));
		MeTestSupport.chat("10002", "10001", "在吗");
		// One pushed chat gives one local row, which clearing must remove.
		TestSupport.waitFor(app, () -> CoreSupport.rows(app, "select * from CHAT_MESSAGE_PAGE") == 1);
		secret.findViewById(R.id.clearchatmessage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		assertEquals(0, CoreSupport.rows(app, "select * from CHAT_MESSAGE_PAGE"));
		assertTrue(TestSupport.screenText(secret).contains("所有聊天记录已经清空"));
	}

	@Test
	public void versionCheckAnswersLatestOrDownloadsTheNewerOne() throws Exception {
		// Storage is mounted so the download can be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingsActivity set = settings("13800000001", "lin123456");
		set.findViewById(R.id.checksoft).performClick();
		TestSupport.waitFor(app, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With the stub's version record unchanged, the check reports version 1.0 as the latest.
		assertEquals("当前版本:1.0。没有更新的版本了。",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		byte[] apk = "新版本安装包".getBytes("UTF-8");
		synchronized (Store.class) {
			// Version code 2 is above the app's, so the next check offers the update along with
			// its content text.
			Store.get().version.versionCode = 2;
			Store.get().version.versionName = "1.1";
			Store.get().version.content = "修正了一些问题";
			Store.get().version.downUrl = MeTestSupport.file(apk, "application/octet-stream");
		}
		set.findViewById(R.id.checksoft).performClick();
		TestSupport.waitFor(app, () -> "修正了一些问题".equals(
				String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The APK is saved under download and named ybt plus the versionName, here ybt1.1.apk.
		File saved = new File(CommonUtil.COMMON_PATH + "download", "ybt1.1.apk");
		ShadowNotificationManager bar = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		TestSupport.waitFor(app, () -> bar.size() == 1 && "下载完成，点击安装".equals(
				bar.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
		// The saved file must hold exactly the bytes the stub served.
		assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void helpArticleAndTheIntroductionAndContactPages() throws Exception {
		SettingsActivity set = settings("13800000002", "zhou123456");
		HelpListNewActivity help = MeTestSupport.open(app, set, R.id.help, HelpListNewActivity.class);
		ListView list = (ListView) help.findViewById(R.id.lv_help);
		// There are three rows in all; the title read at position 1 is the one opened next.
		TestSupport.waitFor(app, () -> list.getAdapter().getCount() == 3);
		assertEquals("收不到新消息提醒怎么办？", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		HelpDetailActivity detail = TestSupport.waitForActivity(app, HelpDetailActivity.class);
		TestSupport.waitFor(app, () -> TestSupport.screenText(detail).contains("请在设置-新消息提醒中打开提醒"));
		for (int row : new int[] { R.id.rl_introduction, R.id.contactUs }) {
			set.findViewById(row).performClick();
			// Each row starts an activity; the test builds it from that intent, reads the URL its
			// WebView last loaded, and fetches the page to check its heading.
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			WebView page = (WebView) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(android.app.Activity.class), next).setup().get().findViewById(R.id.webview);
			String url = Shadows.shadowOf(page).getLastLoadedUrl();
			String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
			assertTrue(html, html.contains(row == R.id.contactUs ? "<h3>联系我们</h3>" : "<h3>功能介绍</h3>"));
		}
	}

	@Test
	public void feedbackIsSavedAndAnEmptyOneIsRefused() throws Exception {
		SuggestActivity suggest = MeTestSupport.open(app, settings("13800000001", "lin123456"), R.id.suggest,
				SuggestActivity.class);
		EditText text = (EditText) suggest.findViewById(R.id.suggest);
		// Text of only spaces counts as empty and is refused.
		text.setText("   ");
		suggest.findViewById(R.id.btn_sub).performClick();
		TestSupport.waitFor(app, () -> TestSupport.screenText(suggest).contains("建议内容不能为空！"));
		text.setText("希望增加作业提醒");
		suggest.findViewById(R.id.btn_sub).performClick();
		TestSupport.waitFor(app, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您提交的建议保存成功！", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The accepted text is saved once on the stub server.
		assertEquals(1, MeApi.state().feedback.size());
		assertEquals("希望增加作业提醒", MeApi.state().feedback.get(0).msg);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		// Confirming the success dialog closes the screen.
		assertTrue(suggest.isFinishing());
	}

	@Test
	public void logoutReturnsToTheLoginFormWithNothingSaved() throws Exception {
		SettingsActivity set = settings("13800000001", "lin123456");
		set.findViewById(R.id.changeUser).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginActivity form = TestSupport.waitForActivity(app, LoginActivity.class);
		// A missing key would give the "x" default, so an empty result needs both keys present and
		// empty.
		assertEquals("", SharePrefUtil.getString(app, "login_name", "x") + SharePrefUtil.getString(app, "login_pwd", "x"));
		assertTrue(set.isFinishing());
		TestSupport.runHost(app);
		// The login form opens with an empty password.
		assertEquals("", ((EditText) form.findViewById(R.id.password)).getText().toString());
		assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity()); // no automatic login
	}
}
