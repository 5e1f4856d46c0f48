/*
 * Tests class-zone albums against the stub server: creating, editing and deleting an album,
 * uploading, moving and deleting pictures, saving a feed photo to the phone and taking the zone
 * cover from an album picture. photos seeds picture files and a teacher post in album 402 straight
 * into the Store under its lock. The albums and open helpers then navigate to the album list and
 * to one album, and wait for the expected feed text or picture count. count and grid read only the
 * picture rows the album screen has laid out.
 */
package cn.solvitia.nm.app.classzone;

import static cn.solvitia.nm.app.classzone.ZoneTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumMaintainActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumPicListActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumSelectActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneAlbumsActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneImagesBrowserActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;
import stubserver.Store;

/** Albums and their pictures, the photo browser and saving a photo. */
@RunWith(AppTestRunner.class)
public class ClasszoneAlbumsTest {
	/**
	 * The feed text waited for when no post has been added, so the zone is known to have loaded.
	 */
	private static final String WELCOME = "欢迎来到三年级(2)班的班级空间！";
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/** Pictures of the teacher's post on the server, in the album 开学典礼 (402). */
	private List<String> photos(int n) {
		List<String> ids = new ArrayList<>();
		synchronized (Store.class) {
			// Each picture gets a fresh Store id and distinct PNG bytes, so a saved copy can be
			// matched to its source.
			for (int i = 0; i < n; i++) {
				Store.FileItem f = new Store.FileItem();
				f.id = Store.get().newId();
				f.name = "p" + i + ".png";
				f.contentType = "image/png";
				f.data = png(i);
				Store.get().files.put(f.id, f);
				ids.add(f.id);
			}
		}
		// The post puts all the pictures in album 402, which the tests then open as 开学典礼.
		post("10001", "开学典礼的照片", ids, 402);
		return ids;
	}

	/** A small picture, each one a colour of its own. */
	private static byte[] png(int i) {
		Bitmap b = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
		// The red channel is 40 times the index, for example 0 for picture 0 and 40 for picture 1,
		// so the PNG bytes differ.
		b.eraseColor(Color.rgb(40 * i, 90, 200));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private ClasszoneAlbumsActivity albums(String shown) throws Exception {
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, shown);
		zone.findViewById(R.id.btn_albums).performClick();
		ClasszoneAlbumsActivity albums = TestSupport.waitForActivity(app, ClasszoneAlbumsActivity.class);
		// Waiting for an album name shows that the list has loaded from the server.
		waitForText(app, albums, "开学典礼");
		return albums;
	}

	private ClasszoneAlbumPicListActivity open(ClasszoneAlbumsActivity albums, String name, int shown) throws Exception {
		tapRow(app, albums, R.id.albumList, name, R.id.rl_album);
		ClasszoneAlbumPicListActivity pics = TestSupport.waitForActivity(app, ClasszoneAlbumPicListActivity.class);
		// The album screen fills asynchronously; open returns once the expected number of pictures
		// is shown.
		TestSupport.waitFor(app, () -> count(pics) == shown);
		return pics;
	}

	/** The pictures the album screen shows, over its date groups. */
	private static int count(ClasszoneAlbumPicListActivity pics) {
		ListView groups = (ListView) pics.findViewById(R.id.picsList);
		int n = 0;
		// Only the group rows currently laid out are counted, and rows without a picture grid add
		// nothing.
		for (int i = 0; i < groups.getChildCount(); i++) {
			GridView grid = (GridView) groups.getChildAt(i).findViewById(R.id.gd_classzone_pics);
			n += grid == null ? 0 : grid.getAdapter().getCount();
		}
		return n;
	}

	private static GridView grid(ClasszoneAlbumPicListActivity pics) {
		ListView groups = (ListView) pics.findViewById(R.id.picsList);
		for (int i = 0; i < groups.getChildCount(); i++) {
			// Returns the grid of the first group that has one.
			if (groups.getChildAt(i).findViewById(R.id.gd_classzone_pics) != null) {
				return (GridView) groups.getChildAt(i).findViewById(R.id.gd_classzone_pics);
			}
		}
		throw new AssertionError("no pictures shown");
	}

	@Test
	public void teacherCreatesEditsAndDeletesAnAlbum() throws Exception {
		ClasszoneAlbumsActivity albums = albums(WELCOME);
		// Menu item 4 on the album list opens the add screen.
		menu(app, albums, 4);
		ClasszoneAlbumMaintainActivity add = TestSupport.waitForActivity(app, ClasszoneAlbumMaintainActivity.class);
		// Saving without a name is refused.
		add.findViewById(R.id.btn_album_save).performClick();
		assertTrue(TestSupport.screenText(add).contains("请填写相册名称"));
		((EditText) add.findViewById(R.id.et_album_name)).setText("春游");
		((EditText) add.findViewById(R.id.et_album_introduce)).setText("植物园");
		add.findViewById(R.id.btn_album_save).performClick();
		waitForText(app, albums, "春游");
		// The new album comes third on the server, after the two seeded albums.
		assertEquals("植物园", classZone().albums.get(2).description);

		// On an album's picture screen, menu item 4 opens the edit screen, filled with the current
		// name.
		menu(app, open(albums, "春游", 0), 4);
		ClasszoneAlbumMaintainActivity edit = TestSupport.waitForActivity(app, ClasszoneAlbumMaintainActivity.class);
		assertEquals("春游", ((EditText) edit.findViewById(R.id.et_album_name)).getText().toString());
		((EditText) edit.findViewById(R.id.et_album_name)).setText("秋游");
		edit.findViewById(R.id.btn_album_save).performClick();
		waitForText(app, albums, "秋游");
		assertEquals("秋游", classZone().albums.get(2).name);

		// Menu item 6 followed by confirm deletes the album, which leaves the two seeded ones.
		menu(app, open(albums, "秋游", 0), 6);
		confirm(app);
		waitGone(app, albums, "秋游");
		assertEquals(2, classZone().albums.size());
	}

	@Test
	public void teacherUploadsPicturesIntoAnAlbum() throws Exception {
		ClasszoneAlbumPicListActivity pics = open(albums(WELCOME), "开学典礼", 0);
		pics.findViewById(R.id.ll_pic_upload).performClick();
		// The two pictures are uploaded into album index 1, and the feed message at index 1
		// carries both files.
		pickPictures(app, pics, picture(app, "a.png"), picture(app, "b.png"));
		TestSupport.waitFor(app, () -> count(pics) == 2);
		assertEquals(2, classZone().albums.get(1).pics.size());
		assertEquals(2, classZone().msgs.get(1).fileIds.size());
	}

	@Test
	public void deletingOnePhotoRemovesThatPhoto() throws Exception {
		List<String> ids = photos(3);
		ClasszoneAlbumPicListActivity pics = open(albums("开学典礼的照片"), "开学典礼", 3);
		// The second picture, at position 1, opens in the browser.
		grid(pics).performItemClick(null, 1, 1);
		ClasszoneImagesBrowserActivity browser = TestSupport.waitForActivity(app, ClasszoneImagesBrowserActivity.class);
		shadowOf(browser).clickMenuItem(105);
		confirm(app);
		returnResult(app, pics, browser);
		TestSupport.waitFor(app, () -> count(pics) == 2);
		List<String> left = new ArrayList<>();
		classZone().albums.get(1).pics.forEach(p -> left.add(p.file_id));
		// The ids at positions 0 and 2 remain, so only the tapped middle picture was removed.
		assertEquals(List.of(ids.get(0), ids.get(2)), left);
	}

	@Test
	public void teacherMovesAndDeletesSeveralPictures() throws Exception {
		photos(3);
		ClasszoneAlbumPicListActivity pics = open(albums("开学典礼的照片"), "开学典礼", 3);
		// Menu item 5 enters selection mode.
		menu(app, pics, 5);
		grid(pics).performItemClick(null, 0, 0);
		pics.findViewById(R.id.btn_pics_move).performClick();
		ClasszoneAlbumSelectActivity select = TestSupport.waitForActivity(app, ClasszoneAlbumSelectActivity.class);
		waitForText(app, select, "默认相册");
		// The move target list leaves out the album the pictures are in now.
		assertTrue(!TestSupport.screenText(select).contains("开学典礼"));
		tapRow(app, select, R.id.albumList, "默认相册", R.id.rl_album);
		returnResult(app, pics, select);
		TestSupport.waitFor(app, () -> count(pics) == 2);
		// Moving the selected picture puts it in the default album at index 0.
		assertEquals(1, classZone().albums.get(0).pics.size());

		menu(app, pics, 5);
		pics.findViewById(R.id.btn_pics_del).performClick();
		// Deleting with nothing selected shows a message instead.
		assertTrue(TestSupport.screenText(pics).contains("没有选择图片"));
		grid(pics).performItemClick(null, 0, 0);
		grid(pics).performItemClick(null, 1, 1);
		pics.findViewById(R.id.btn_pics_del).performClick();
		confirm(app);
		TestSupport.waitFor(app, () -> count(pics) == 0);
		// Both remaining pictures are deleted, which empties the album.
		assertTrue(classZone().albums.get(1).pics.isEmpty());
	}

	@Test
	public void aPhotoOfTheFeedIsSavedToThePhone() throws Exception {
		// Saving a photo requires mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<String> ids = photos(2);
		ClasszoneActivity zone = openZone(app, PARENT, PARENT_PWD, "开学典礼的照片");
		((GridView) inRow(zone, "开学典礼的照片", R.id.gd_classzone_pics)).performItemClick(null, 1, 1);
		ClasszoneImagesBrowserActivity browser = TestSupport.waitForActivity(app, ClasszoneImagesBrowserActivity.class);
		// Tapping position 1 opens the second of two photos, so the browser shows 2/2.
		assertTrue(TestSupport.screenText(browser).contains("2/2"));
		shadowOf(browser).clickMenuItem(104);
		waitForText(app, browser, "保存成功:");
		String text = TestSupport.screenText(browser);
		// The path follows the five-character prefix up to the end of that line.
		String saved = text.substring(text.indexOf("保存成功:") + 5).split("\n")[0];
		// The saved file holds exactly the bytes of the second picture.
		assertArrayEquals(png(1), Files.readAllBytes(new File(saved).toPath()));
	}

	@Test
	public void teacherTakesTheCoverFromAnAlbumPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		photos(2);
		ClasszoneActivity zone = openZone(app, TEACHER, TEACHER_PWD, "开学典礼的照片");
		// Tapping the zone logo opens the cover dialog; its picture button leads to the album
		// selection.
		inRow(zone, "三年级(2)班", R.id.iv_classzone_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPicture).performClick();
		ClasszoneAlbumSelectActivity select = TestSupport.waitForActivity(app, ClasszoneAlbumSelectActivity.class);
		waitForText(app, select, "开学典礼");
		tapRow(app, select, R.id.albumList, "开学典礼", R.id.rl_album);
		ClasszoneAlbumPicListActivity pics = TestSupport.waitForActivity(app, ClasszoneAlbumPicListActivity.class);
		TestSupport.waitFor(app, () -> count(pics) == 2);
		grid(pics).performItemClick(null, 0, 0);
		ClasszoneImagesBrowserActivity browser = TestSupport.waitForActivity(app, ClasszoneImagesBrowserActivity.class);
		// Taking the shown picture as the cover sends results back through the browser, the album,
		// the selection and the zone, handed back in the reverse order they opened.
		browser.findViewById(R.id.tv_take).performClick();
		returnResult(app, pics, browser);
		returnResult(app, select, pics);
		returnResult(app, zone, select);
		int cover = SharePrefUtil.getShareIntData("classzone_coverPicId");
		// The cover id kept in the app's preferences matches the server's cover, and that file
		// decodes to a real picture.
		assertEquals(cover, classZone().coverPicId);
		synchronized (Store.class) {
			Store.FileItem f = Store.get().files.get(String.valueOf(cover));
			assertEquals("11", f.msgType);
			assertTrue(BitmapFactory.decodeByteArray(f.data, 0, f.data.length).getWidth() > 0);
		}
	}
}
