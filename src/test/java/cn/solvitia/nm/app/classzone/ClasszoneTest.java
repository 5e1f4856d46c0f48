/*
 * Exercises the class zone feed through real screens as teacher and parent against the stub
 * server: opening and paging, likes, comments and replies, deleting, the cover, new posts,
 * settings, a unit without a zone, and offline use. Each test starts from a reset Store and
 * reaches the feed through ZoneTestSupport. It then acts on views and checks the screen text and
 * the server's ZoneApi data, plus the app's database or shared preferences where the change is
 * kept.
 */
package cn.solvitia.nm.app.classzone;

import static cn.solvitia.nm.app.classzone.ZoneTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumsActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumSelectActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneMsgNewActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneSettingActivity;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.util.SharePrefUtil;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import android.os.Environment;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMessage;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import stubserver.Store;
import stubserver.ZoneApi;

/** The class zone feed: opening it, paging, and the actions on its posts. */
@RunWith(AppTestRunner.class)
public class ClasszoneTest {
	/**
	 * Content of the single seeded post; tests wait for it to know the feed has loaded.
	 */
	private static final String WELCOME = "欢迎来到三年级(2)班的班级空间！";
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void teacherChoosesTheUnitAndSeesTheFeedWithLikesAndComments() throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		String text = TestSupport.screenText(zone);
		// The unit name, the liker's name and the seeded comment line together show that the
		// header, the like row and the comments were all rendered. Passing the whole screen text
		// as the message prints it on failure.
		assertTrue(text, text.contains("三年级(2)班") && text.contains("王丽") && text.contains("周海涛 : 谢谢林老师！"));
		List<ClasszoneMessage> stored = ClasszoneDbUtil.getClasszoneMessages(app);
		// Only the seeded post is in the local database after opening, which shows the feed is
		// cached on load.
		assertEquals(1, stored.size());
		assertEquals(WELCOME, stored.get(0).msg.content);
	}

	@Test
	public void parentLoadsOlderPostsAndPullsNewOnes() throws Exception {
		// Eleven new posts plus the seeded one make 12, more than the first page shows, so the
		// oldest stays off screen until onLoadMore.
		for (int i = 1; i <= 11; i++) {
			post("10001", "通知" + i, List.of(), 0);
		}
		ClasszoneActivity zone = openZone(app, PARENT, PARENT_PWD, "通知11");
		// The newline makes this match only the first post's own line, not later posts whose text
		// begins the same way.
		assertFalse(TestSupport.screenText(zone).contains("通知1\n"));
		zone.onLoadMore();
		// 12 = 11 new posts + the seeded one, all stored once the older page arrives.
		TestSupport.waitFor(app, () -> ClasszoneDbUtil.getClasszoneMessages(app).size() == 12);
		// The seeded post comes last, since it is the oldest, once the older page is loaded.
		assertTrue(lastPost(zone).contains(WELCOME));
		synchronized (Store.class) {
			Store.get().clients.clear(); // no push tells the app: the pull alone must fetch it
		}
		post("10001", "通知12", List.of(), 0);
		zone.onRefresh();
		waitForText(app, zone, "通知12");
		// 13 shows that the refresh added one post without duplicating the 12 already cached.
		assertEquals(13, ClasszoneDbUtil.getClasszoneMessages(app).size());
	}

	@Test
	public void parentsLikeAndCommentSurviveAReload() throws Exception {
		ClasszoneActivity zone = openZone(app, PARENT, PARENT_PWD, WELCOME);
		// The parent's like puts the parent next to the seeded liker in the like row.
		inRow(zone, WELCOME, R.id.tv_msg_approve).performClick();
		waitForText(app, zone, "王丽 周海涛");
		inRow(zone, WELCOME, R.id.tv_msg_comment).performClick();
		// Lets the comment input open before text is typed into it.
		TestSupport.runHost(app);
		((EditText) zone.findViewById(R.id.chat_textditor_eet_editer)).setText("照片很漂亮");
		zone.findViewById(R.id.chat_textditor_btn_send).performClick();
		waitForText(app, zone, "周海涛 : 照片很漂亮");
		// The like and comment must still show after a pause and resume. The server must also hold
		// two likes and the comment after the seeded reply.
		pauseAndResume(app, zone);
		String text = TestSupport.screenText(zone);
		assertTrue(text, text.contains("王丽 周海涛") && text.contains("周海涛 : 照片很漂亮"));
		ZoneApi.Msg m = classZone().msgs.get(0);
		assertEquals(2, m.zans.size());
		assertEquals("照片很漂亮", m.replies.get(1).content);
	}

	@Test
	public void aLikeFromTheServerIsTakenBackAndGivenAgain() throws Exception {
		// This account's like is the only one on the seeded post, so the first tap withdraws it
		// and the server's list empties; the second tap restores it.
		ClasszoneActivity zone = openZone(app, "13800000004", "wang123456", WELCOME);
		inRow(zone, WELCOME, R.id.tv_msg_approve).performClick();
		waitGone(app, zone, "王丽 ");
		assertTrue(classZone().msgs.get(0).zans.isEmpty());
		inRow(zone, WELCOME, R.id.tv_msg_approve).performClick();
		waitForText(app, zone, "王丽 ");
		assertEquals(1, classZone().msgs.get(0).zans.size());
	}

	@Test
	public void teacherRepliesToACommentThenCopiesAndDeletesHisReply() throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		// Tapping the seeded comment starts a reply to its author, which shows as the input's
		// hint.
		comment(zone, WELCOME, "谢谢林老师").performClick();
		TestSupport.runHost(app);
		EditText box = (EditText) zone.findViewById(R.id.chat_textditor_eet_editer);
		assertEquals("回复周海涛", String.valueOf(box.getHint()));
		box.setText("不客气");
		zone.findViewById(R.id.chat_textditor_btn_send).performClick();
		waitForText(app, zone, "林晓雯 回复 周海涛 : 不客气");
		// Tapping the teacher's own reply opens an item dialog: entry 0 copies the text to the
		// clipboard, and entry 1 deletes the reply.
		comment(zone, WELCOME, "不客气").performClick();
		pickItem(app, 0);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("不客气", String.valueOf(clip.getText()));
		comment(zone, WELCOME, "不客气").performClick();
		pickItem(app, 1);
		waitGone(app, zone, "不客气");
		// After the delete, only the seeded comment remains on the server.
		assertEquals(1, classZone().msgs.get(0).replies.size());
	}

	@Test
	public void aParentMayNotDeleteTheTeachersPostNorSendABlankComment() throws Exception {
		ClasszoneActivity zone = openZone(app, PARENT, PARENT_PWD, WELCOME);
		// For a parent the delete control is INVISIBLE, so it keeps its space, and the menu button
		// is GONE.
		assertEquals(android.view.View.INVISIBLE, inRow(zone, WELCOME, R.id.tv_msg_del).getVisibility());
		assertEquals(android.view.View.GONE, zone.findViewById(R.id.btn_menu).getVisibility());
		inRow(zone, WELCOME, R.id.tv_msg_comment).performClick();
		TestSupport.runHost(app);
		((EditText) zone.findViewById(R.id.chat_textditor_eet_editer)).setText("   ");
		// Whitespace-only text is not sent: the comment bar stays visible and the server still
		// holds just the seeded reply.
		zone.findViewById(R.id.chat_textditor_btn_send).performClick();
		TestSupport.runHost(app);
		assertEquals(android.view.View.VISIBLE, zone.findViewById(R.id.ll_comment).getVisibility());
		assertEquals(1, classZone().msgs.get(0).replies.size());
	}

	@Test
	public void teacherDeletesAPost() throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		// Deleting the zone's only post empties both the server and the local database and hides
		// the feed list.
		inRow(zone, WELCOME, R.id.tv_msg_del).performClick();
		confirm(app);
		waitGone(app, zone, WELCOME);
		assertTrue(classZone().msgs.isEmpty());
		assertTrue(ClasszoneDbUtil.getClasszoneMessages(app).isEmpty());
		assertEquals(android.view.View.GONE, zone.findViewById(R.id.rl_classzone_msgs).getVisibility());
	}

	@Test
	public void teacherChangesTheCoverWithALocalPicture() throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		inRow(zone, "三年级(2)班", R.id.iv_classzone_logo).performClick();
		// Storage starts unmounted, so picking a picture only shows the SD-card prompt; the same
		// path is tried again after mounting.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPicture).performClick();
		assertTrue(TestSupport.screenText(zone).contains("SD卡不可用,请检查"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		inRow(zone, "三年级(2)班", R.id.iv_classzone_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPicture).performClick();
		ClasszoneAlbumSelectActivity select = TestSupport.waitForActivity(app, ClasszoneAlbumSelectActivity.class);
		assertTrue(TestSupport.screenText(select).contains("更换班级圈封面"));
		// Local pick opens the gallery; pickPictures answers it with a generated PNG, and
		// returnResult hands the chooser's result back to the feed.
		select.findViewById(R.id.ll_get_from_local).performClick();
		pickPictures(app, select, picture(app, "cover.png"));
		returnResult(app, zone, select);
		// The new cover id must be positive, saved in preferences, set on the server zone and
		// backed by a stored file under the same id.
		int cover = SharePrefUtil.getShareIntData("classzone_coverPicId");
		assertTrue(cover > 0);
		assertEquals(cover, classZone().coverPicId);
		synchronized (Store.class) {
			assertTrue(Store.get().files.containsKey(String.valueOf(cover)));
		}
	}

	@Test
	public void teacherPostsTextAndAPhotoIntoAChosenAlbum() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		// The menu entry with menu_id 2 opens the new-post screen, whose album field shows the
		// default album until another is chosen.
		menu(app, zone, 2);
		ClasszoneMsgNewActivity post = TestSupport.waitForActivity(app, ClasszoneMsgNewActivity.class);
		waitForText(app, post, "默认相册");
		post.findViewById(R.id.ll_album_name).performClick();
		ClasszoneAlbumSelectActivity select = TestSupport.waitForActivity(app, ClasszoneAlbumSelectActivity.class);
		waitForText(app, select, "开学典礼");
		// Choosing the second seeded album means the uploaded photo must land in that album's
		// pictures.
		tapRow(app, select, R.id.albumList, "开学典礼", R.id.rl_album);
		returnResult(app, post, select);
		assertTrue(TestSupport.screenText(post).contains("开学典礼"));
		post.findViewById(R.id.bt_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPicture).performClick();
		pickPictures(app, post, picture(app, "day1.png"));
		// Saving waits until the save button becomes visible after the photo is added.
		TestSupport.waitFor(app, () -> post.findViewById(R.id.msg_save).getVisibility() == android.view.View.VISIBLE);
		((EditText) post.findViewById(R.id.et_msg_content)).setText("开学第一天");
		post.findViewById(R.id.msg_save).performClick();
		returnResult(app, zone, post);
		waitForText(app, zone, "开学第一天");
		// Index 1 is the new post after the seeded one. Its single file id must also be the first
		// picture of album 1, and the grid's first item is the file-get URL built from that id.
		ZoneApi.Msg sent = classZone().msgs.get(1);
		assertEquals(1, sent.fileIds.size());
		assertEquals(sent.fileIds.get(0), classZone().albums.get(1).pics.get(0).file_id);
		GridView photos = (GridView) inRow(zone, "开学第一天", R.id.gd_classzone_pics);
		assertEquals(Constansss.METHOD_CLASSZONE_FILE_GET + sent.fileIds.get(0), photos.getAdapter().getItem(0));
	}

	@Test
	public void anEmptyPostIsRefused() throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		menu(app, zone, 2);
		ClasszoneMsgNewActivity post = TestSupport.waitForActivity(app, ClasszoneMsgNewActivity.class);
		waitForText(app, post, "默认相册");
		// With neither text nor photo, saving shows a prompt and finishes the screen without
		// posting, so the server keeps one message.
		post.findViewById(R.id.msg_save).performClick();
		waitForText(app, post, "请输入内容或选择照片");
		assertTrue(post.isFinishing());
		assertEquals(1, classZone().msgs.size());
	}

	@Test
	public void teacherTurnsCommentsOff() throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, WELCOME);
		// The menu entry with menu_id 6 opens the settings screen.
		menu(app, zone, 6);
		ClasszoneSettingActivity setting = TestSupport.waitForActivity(app, ClasszoneSettingActivity.class);
		setting.findViewById(R.id.swbtn_classzone_comment).performClick();
		returnResult(app, zone, setting);
		// Flipping the switch turns comments off: the flag becomes 0 on the server and in
		// preferences, and the feed's comment control turns INVISIBLE.
		assertEquals(0, classZone().commentFlag);
		assertEquals(0, SharePrefUtil.getShareIntData("classzone_commentFlag"));
		assertEquals(android.view.View.INVISIBLE, inRow(zone, WELCOME, R.id.tv_msg_comment).getVisibility());
	}

	@Test
	public void aUnitWithoutZoneShowsTheEmptyBackground() throws Exception {
		// Row 1 of the teacher's unit chooser is a unit without a zone. Because no feed text
		// appears, the account id saved in preferences is what marks the screen as loaded.
		ClasszoneActivity zone = tapZone(app, discover(app, TEACHER, TEACHER_PWD), 1);
		TestSupport.waitFor(app, () -> SharePrefUtil.getShareIntData("classzone_ybtAccountId") == 10001);
		assertEquals(android.view.View.GONE, zone.findViewById(R.id.rl_classzone_msgs).getVisibility());
		assertEquals(0, SharePrefUtil.getShareIntData("classzoneId"));
		// With classzoneId 0, the albums button starts no screen.
		zone.findViewById(R.id.btn_albums).performClick();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offlineTheFeedAndAlbumsShowWhatWasStored() throws Exception {
		// The first visit is online and stores the feed and albums. The second runs with no active
		// network and must show them from storage.
		MainActivity main = discover(app, TEACHER, TEACHER_PWD);
		ClasszoneActivity zone = tapZone(app, main, 0);
		waitForText(app, zone, WELCOME);
		zone.findViewById(R.id.btn_albums).performClick();
		waitForText(app, TestSupport.waitForActivity(app, ClasszoneAlbumsActivity.class), "开学典礼");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		zone = tapZone(app, main, 0);
		assertTrue(TestSupport.screenText(zone).contains("周海涛 : 谢谢林老师！"));
		zone.findViewById(R.id.btn_albums).performClick();
		assertTrue(TestSupport.screenText(TestSupport.waitForActivity(app, ClasszoneAlbumsActivity.class)).contains("开学典礼"));

		// online again, the feed's next answer takes the place of what was stored
		shadowOf(cm).setActiveNetworkInfo(online);
		synchronized (Store.class) {
			Store.get().clients.clear(); // no push: the pull alone fetches the new post
		}
		post("10001", "通知1", List.of(), 0);
		zone.onRefresh();
		// The list wraps its adapter for header and footer views, so rows are counted on the
		// wrapped adapter.
		ListAdapter feed = ((HeaderViewListAdapter) ((ListView) zone.findViewById(R.id.msglist)).getAdapter()).getWrappedAdapter();
		// Waiting for more than one row and then asserting exactly 2 checks replacement: the
		// seeded post plus the new one make 2, while adding the fetched 2 to the stored 1 would
		// give 3.
		TestSupport.waitFor(app, () -> feed.getCount() > 1);
		assertEquals(2, feed.getCount());
	}
}
