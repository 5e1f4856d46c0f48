/*
 * Drives the notice-sending screens end to end under Robolectric against the stub server. Each
 * test resets the Store and logs in as the teacher. It then works through the recipient choice,
 * the text, attachments, templates or a voice recording, and checks what NoticeApi and the Store
 * received. The helpers share the send and choose fields. composeTo calls compose only while send
 * is null, so a test that reaches SendNoticeActivity another way sets both fields itself first.
 * sendText waits for exactly one notice on the server, so it must be the first send in its test.
 */
package cn.solvitia.nm.app.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeVoiceActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.db.SignNameTable;
import cn.solvitia.nm.app.login.CoreSupport;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.activity.notice.template.ScTemplateFragment;
import cn.solvitia.nm.app.activity.notice.template.TJTemplateFragment;
import cn.solvitia.nm.app.activity.notice.template.TemplateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import stubserver.NoticeApi;
import stubserver.Store;

/** Sending notices, from the app's start as the seeded teacher, against the server replacement. */
@RunWith(AppTestRunner.class)
public class SendNoticeTest {
	private YBTApplication app;

	@Before
	public void start() {
		// The server is started before the Store is reset, so each test begins from the seeded
		// data.
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		// Mounted external storage lets the camera and voice paths be written to files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Set by compose and read by every helper; both stay null until the first compose or until a
	 * test assigns them directly.
	 */
	private SendNoticeActivity send;
	private SendNoticeSelectUserActivity choose;

	/** Logs in as the teacher and opens 发公告, which opens the recipient choice. */
	private void compose() throws Exception {
		MainActivity main = TestSupport.login(app, NoticeTestSupport.TEACHER, NoticeTestSupport.TEACHER_PWD, MainActivity.class);
		NoticeTestSupport.tapMoreMenu(app, main, 1);
		send = TestSupport.waitForActivity(app, SendNoticeActivity.class);
		choose = TestSupport.waitForActivity(app, SendNoticeSelectUserActivity.class);
	}

	/** Ticks the class in the recipient choice and goes on. */
	private SendNoticeActivity composeToClass() throws Exception {
		return composeTo("三年级(2)班", null);
	}

	/** Ticks a group, or one member of it, in the recipient choice and goes on. */
	private SendNoticeActivity composeTo(String group, String member) throws Exception {
		// The recipient choice opens only once per test, so later calls reuse the screens that are
		// already open.
		if (send == null) {
			compose();
		}
		// The group rows load asynchronously, so this waits until the named row exists before
		// ticking it.
		TestSupport.waitFor(app, () -> NoticeTestSupport.find(choose.getWindow().getDecorView(), group) != null);
		if (member == null) {
			NoticeTestSupport.tick(choose, group);
		} else {
			// The group is expanded and the host loop is run so that its member rows are laid out
			// before one of them is ticked.
			NoticeTestSupport.expand(choose, group);
			TestSupport.runHost(app);
			NoticeTestSupport.tick(choose, member);
		}
		choose.findViewById(R.id.btn_right).performClick();
		// The helper hands the chooser's result back to the send screen, which then shows the
		// chosen recipients.
		NoticeTestSupport.returnResult(choose, send);
		return send;
	}

	@Test
	public void signNamesAreFetchedWhenNoneAreStored() throws Exception {
		MainActivity main = TestSupport.login(app, NoticeTestSupport.TEACHER, NoticeTestSupport.TEACHER_PWD, MainActivity.class);
		// Login stores one sign-name row; removing it checks that opening the composer fetches the
		// row again.
		TestSupport.waitFor(app, () -> CoreSupport.rows(app, "select * from xxt_signName") == 1);
		new SignNameTable(app).removeAll();
		NoticeTestSupport.tapMoreMenu(app, main, 1);
		TestSupport.waitForActivity(app, SendNoticeActivity.class);
		TestSupport.waitForActivity(app, SendNoticeSelectUserActivity.class);
		assertEquals(1, CoreSupport.rows(app, "select * from xxt_signName"));
	}

	@Test
	public void noRecipientEmptyTextAndOverlongTextAreRefused() throws Exception {
		compose();
		// Tapping send with no recipients yet must be refused.
		send.findViewById(R.id.btn_right).performClick();
		assertTrue(TestSupport.screenText(send).contains("请先选择接收人"));
		composeToClass();
		Thread.sleep(600); // past the double-tap guard
		send.findViewById(R.id.btn_right).performClick();
		assertTrue(TestSupport.screenText(send).contains("请输入发送内容"));
		EditText text = send.findViewById(R.id.et_message);
		// 200 identical characters are set, but the field keeps only 180, and the counter reads
		// 180/180.
		text.setText(new String(new char[200]).replace('\0', '字'));
		assertEquals(180, text.length());
		assertTrue(TestSupport.screenText(send).contains("180/180"));
		// None of the refused attempts may reach the server.
		assertTrue(NoticeApi.notices().isEmpty());
	}

	@Test
	public void noticeWithAPictureReachesTheClassParents() throws Exception {
		// Registers the push client parent-phone for account 10002, so the Store records the push
		// queued for that parent.
		Store.get().clients.put("parent-phone", "10002");
		SendNoticeActivity send = composeToClass();
		String button = ((android.widget.TextView) send.findViewById(R.id.btn_right)).getText().toString();
		// The button label must show a positive recipient count in brackets, for example 发送(2).
		assertTrue(button, button.matches("发送\\([1-9]\\d*\\)"));
		((EditText) send.findViewById(R.id.et_message)).setText("明天春游，请带好水杯。");
		TestSupport.mediaProvider(app);
		attach(R.id.btn_takePicture);
		// Finds the camera intent the app started, to learn the output path it asked for.
		Intent camera = NoticeTestSupport.started(app, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real JPEG is written at that path, standing in for the camera's photo.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		Shadows.shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		// The counter shows one attachment out of a limit of five.
		assertTrue(TestSupport.screenText(send).contains("1/5"));
		send.findViewById(R.id.btn_right).performClick();
		// Send opens the sign-name list; item 1 is both checked and chosen.
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("青禾实验小学 林晓雯", Shadows.shadowOf(names).getItems()[1].toString());
		Shadows.shadowOf(names).clickOnItem(1);
		TestSupport.waitFor(app, () -> NoticeTestSupport.alert().equals("公告发送成功"));
		NoticeApi.Notice n = NoticeApi.notices().get(0);
		// The class recipients on the server are accounts 10002 and 10005.
		assertEquals("[10002, 10005]", n.to.toString());
		assertEquals(2, n.srcType);
		assertEquals("青禾实验小学 林晓雯", n.signName);
		// The uploaded picture is stored with fileType 1, matching the FileType 1 in the pushed
		// message.
		assertEquals("1", Store.get().files.get(n.fileIds.get(0)).fileType);
		String push = Store.get().queues.get("parent-phone").get(0);
		assertTrue(push, push.contains("\"pushType\":1") && push.contains("<Content>明天春游，请带好水杯。</Content>")
				&& push.contains("<FileType>1</FileType>"));
	}

	@Test
	public void templateIsAddedToTheFavouritesAndUsedFromThere() throws Exception {
		composeToClass();
		send.findViewById(R.id.bt_template).performClick();
		TemplateActivity templates = TestSupport.waitForActivity(app, TemplateActivity.class);
		ListView recommended = TJTemplateFragment.newInstance().lv_tp;
		// The recommended tab loads three templates from the server.
		TestSupport.waitFor(app, () -> recommended.getAdapter().getCount() == 3);
		// The favourite button of the first row is tapped; the server then lists T101 under the
		// teacher's account 10001.
		recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.bt_sc).performClick();
		TestSupport.waitFor(app, () -> TestSupport.screenText(templates).contains("收藏成功"));
		assertEquals("[T101]", NoticeApi.favourites("10001").toString());
		((ViewPager) templates.findViewById(R.id.pager)).setCurrentItem(2);
		ListView favourites = ScTemplateFragment.newInstance().lv_tp;
		// The favourites list may not exist until its page is created, hence the null check.
		TestSupport.waitFor(app, () -> favourites != null && favourites.getAdapter().getCount() == 1);
		// Using the favourite fills the message, and the result is handed back to the send screen.
		favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.bt_sy).performClick();
		NoticeTestSupport.returnResult(templates, send);
		String text = ((EditText) send.findViewById(R.id.et_message)).getText().toString();
		assertTrue(text, text.startsWith("各位家长：本周五下午三点"));
		send.findViewById(R.id.btn_right).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitFor(app, () -> NoticeApi.notices().size() == 1);
		// The notice records the template it came from as its sourceId.
		assertEquals("T101", NoticeApi.notices().get(0).sourceId);
	}

	@Test
	public void voiceNoticeIsRecordedReplayedAndSent() throws Exception {
		composeToClass();
		send.findViewById(R.id.bt_voice).performClick();
		SendNoticeVoiceActivity voice = TestSupport.waitForActivity(app, SendNoticeVoiceActivity.class);
		// Sending before any recording must be refused.
		voice.findViewById(R.id.btn_right).performClick();
		assertTrue(TestSupport.screenText(voice).contains("请先录音"));
		View press = voice.findViewById(R.id.ly_press);
		int[] at = new int[2];
		press.getLocationInWindow(at);
		// The touch is placed at the centre of the press area, in window coordinates, so the
		// activity routes it to that view.
		float x = at[0] + press.getWidth() / 2f, y = at[1] + press.getHeight() / 2f;
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals("录制中,手指上滑取消", ((TextView) voice.findViewById(R.id.tv_status)).getText().toString());
		// the microphone's recording, where the recorder was told to write it
		String file = CommonUtil.getSendNoticeVoicePath() + ReflectionHelpers.getField(voice, "voiceName");
		// A few bytes are written where the recorder was told to write, so the file exists for
		// playback and upload.
		Files.write(Paths.get(file), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		// The press lasts 2100 ms, and the sent notice later reports a VoiceLength of 2.
		Thread.sleep(2100);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("按住重新录制", ((TextView) voice.findViewById(R.id.tv_status)).getText().toString());
		// ShadowMediaPlayer needs media info for the path before the replay can play; 2000 ms is
		// registered.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
		voice.findViewById(R.id.ly_voice_img_back).performClick();
		TestSupport.runHost(app);
		// While the clip replays, the voice icon is an AnimationDrawable.
		assertTrue(((ImageView) voice.findViewById(R.id.iv_voice_body)).getDrawable() instanceof AnimationDrawable);
		voice.findViewById(R.id.btn_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		// Leaving the sign-name choice must not leave the send button disabled; the send is then
		// retried.
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // 请选择署名 left without a choice
		TestSupport.runHost(app);
		assertTrue(voice.findViewById(R.id.btn_right).isClickable());
		voice.findViewById(R.id.btn_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitFor(app, () -> NoticeTestSupport.alert().equals("语音公告发送成功"));
		NoticeApi.Notice n = NoticeApi.notices().get(0);
		// Voice notices use srcType 3, and text or picture notices use 2.
		assertEquals(3, n.srcType);
		Store.FileItem sound = Store.get().files.get(n.fileIds.get(0));
		assertEquals("2", sound.fileType);
		// The stored voice file carries its length, 2, as its param.
		assertEquals("2", sound.param);
		assertTrue(n.xml, n.xml.contains("<MsgType>voice</MsgType>") && n.xml.contains("<VoiceLength>2</VoiceLength>"));
	}

	/** Sends the text with the first sign name and waits until the server has the notice. */
	private NoticeApi.Notice sendText(String text) throws Exception {
		((EditText) send.findViewById(R.id.et_message)).setText(text);
		send.findViewById(R.id.btn_right).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitFor(app, () -> NoticeApi.notices().size() == 1);
		return NoticeApi.notices().get(0);
	}

	@Test
	public void oneParentChosenMakesALeaveMessageToThatParent() throws Exception {
		// Ticking a single parent instead of the whole class turns the screen into a leave
		// message.
		composeTo("三年级(2)班", "周小宇家长 第一联系人");
		assertEquals("发留言", ((TextView) send.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("发送(1)", ((TextView) send.findViewById(R.id.btn_right)).getText().toString());
		NoticeApi.Notice n = sendText("小宇今天表现很好。");
		// A message to one parent has type 1, and a class or school notice has type 2.
		assertEquals(1, n.type);
		assertEquals("[10002]", n.to.toString());
		// The single recipient is sent with personType 2.
		assertEquals(2, ((Number) n.persons.get(0).get("personType")).intValue());
	}

	@Test
	public void schoolNoticeReachesItsTeachers() throws Exception {
		// Choosing the school sends the notice to its teacher account, 10003.
		composeTo("青禾实验小学", null);
		assertEquals("发公告", ((TextView) send.findViewById(R.id.tv_title)).getText().toString());
		NoticeApi.Notice n = sendText("下午四点教师例会。");
		assertEquals(2, n.type);
		assertEquals("[10003]", n.to.toString());
	}

	/** Taps 附件 (or the grid's add cell once files are there), then the dialog's button. */
	private void attach(int button) {
		// With no attachments yet the list is null, so the 附件 button opens the dialog; after that
		// the grid's add cell does.
		if (send.imgFileList == null) {
			send.findViewById(R.id.bt_add).performClick();
		} else {
			// The add cell's position is found by its marker entry in the list.
			int add = send.imgFileList.indexOf(FilesGridViewAdp.addFlag);
			send.gd_files.performItemClick(null, add, add);
		}
		// A button of 0 only opens the dialog; at the limit no dialog appears, which the limit
		// test relies on.
		if (button != 0) {
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
		}
	}

	@Test
	public void galleryPicturesAndAFileMakeFiveAttachmentsAtMost() throws Exception {
		composeToClass();
		File dir = Files.createTempDirectory("device").toFile();
		ArrayList<String> pictures = new ArrayList<>();
		// Four small JPEGs are made on disk to be returned as the gallery choice.
		for (int i = 0; i < 4; i++) {
			pictures.add(new File(dir, "p" + i + ".jpg").getPath());
			try (FileOutputStream f = new FileOutputStream(pictures.get(i))) {
				Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
			}
		}
		attach(R.id.btn_selectPicture);
		Intent gallery = NoticeTestSupport.started(app, i -> i.getComponent() != null
				&& i.getComponent().getClassName().endsWith("SelectPicActivity"));
		// The picker is told it may pick up to 5 pictures, because no attachment exists yet.
		assertEquals(5, gallery.getIntExtra("num", 0));
		Shadows.shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics", pictures));
		File doc = new File(dir, "作息表.xls");
		Files.write(doc.toPath(), "课表".getBytes("UTF-8"));
		attach(R.id.btn_selectFile);
		Intent chooser = NoticeTestSupport.started(app, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
		// The document becomes the fifth attachment, which fills the limit.
		Shadows.shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
		assertTrue(TestSupport.screenText(send).contains("5/5"));
		// Trying to add a sixth shows the limit message.
		attach(0);
		assertTrue(TestSupport.screenText(send).contains("最多添加5个附件"));
		NoticeApi.Notice n = sendText("本周作息安排见附件。");
		assertEquals(2, n.srcType);
		assertEquals(5, n.fileIds.size());
		// Splitting on the tag and subtracting one counts its occurrences: four picture entries.
		assertEquals(4, n.xml.split("<FileType>1</FileType>").length - 1);
		assertTrue(n.xml, n.xml.contains("<FileType>3</FileType><FileName>作息表.xls</FileName>"));
	}

	@Test
	public void receivedVoiceIsForwardedAsANoticeWithoutUploadingItAgain() throws Exception {
		MainActivity main = TestSupport.login(app, NoticeTestSupport.TEACHER, NoticeTestSupport.TEACHER_PWD, MainActivity.class);
		// The voice chat can only arrive once the teacher's push binding is in place.
		TestSupport.waitFor(app, () -> NoticeTestSupport.bound(app, "10001"));
		// The helper returns the id of the 3-second clip it sent from parent 10002 to teacher
		// 10001.
		String clip = NoticeTestSupport.voiceChat("10002", "10001", "3");
		TestSupport.waitFor(app, () -> NoticeTestSupport.unread(app, "10002", "4") == 1);
		ListView conversations = (ListView) main.findViewById(R.id.messageList);
		// Opens the conversation row that matches the sender's name.
		conversations.performItemClick(null, NoticeTestSupport.rowWith(app, conversations, "周海涛"), 0);
		ChatActivity chat = TestSupport.waitForActivity(app, ChatActivity.class);
		NoticeTestSupport.bubbleMenu(app, chat, ChatMessageBean.CONTENT_TYPE.VOICE, "转发到公告");
		send = TestSupport.waitForActivity(app, SendNoticeActivity.class);
		choose = TestSupport.waitForActivity(app, SendNoticeSelectUserActivity.class);
		// send is already set here, so composeTo skips compose and ticks the class in the chooser
		// that the forward opened.
		composeToClass();
		// No send tap is made here: the latest dialog is picked at item 0 straight after the
		// recipients return.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitFor(app, () -> NoticeTestSupport.alert().equals("公告发送成功"));
		NoticeApi.Notice n = NoticeApi.notices().get(0);
		assertEquals(3, n.srcType);
		// The forwarded notice reuses the received clip's id, and the Store still holds only that
		// one file.
		assertEquals("[" + clip + "]", n.fileIds.toString());
		assertEquals(1, Store.get().files.size());
		assertTrue(n.xml, n.xml.contains("<VoiceLength>3</VoiceLength>"));
	}
}
