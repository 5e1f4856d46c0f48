/*
 * Walks the 个人信息 screen from the 我 tab against the stub server: a teacher changes nickname, sex
 * and head picture, and a parent changes a child's sex and birthday. Each change is checked in the
 * stub's identity, student or birthday records and on the screen. Intents the screen starts for a
 * result are answered by hand, including the gallery pick and the crop, with image files written
 * by the test.
 */
package cn.solvitia.nm.app.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.fragment.me.MeTestSupport;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.MeApi;
import stubserver.Store;

/** My profile (个人信息) from the 我 tab. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Logs in, opens the 我 tab, taps its R.id.me row and waits for the profile screen.
	 */
	private PersonalInfoActivity profile(String mobile, String password) throws Exception {
		return MeTestSupport.open(app, MeTestSupport.meTab(app, mobile, password), R.id.me, PersonalInfoActivity.class);
	}

	@Test
	public void nicknameChangeReachesTheServerAndShows() throws Exception {
		PersonalInfoActivity info = profile("13800000001", "lin123456");
		TextView name = (TextView) info.findViewById(R.id.name);
		// getText returns a CharSequence, so contentEquals compares its text.
		TestSupport.waitFor(app, () -> "林晓雯".contentEquals(name.getText()));
		info.findViewById(R.id.changenicename).performClick();
		UpdateNameActivity edit = TestSupport.waitForActivity(app, UpdateNameActivity.class);
		((EditText) edit.findViewById(R.id.name_et)).setText("");
		// An empty nickname is refused with a message and the screen stays open for the next
		// attempt.
		edit.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, () -> TestSupport.screenText(edit).contains("请输入昵称"));
		((EditText) edit.findViewById(R.id.name_et)).setText("林老师");
		edit.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(app, edit::isFinishing);
		assertEquals("林老师", Store.get().identity("10001").nickname);
		// Robolectric does not hand the result back, so the profile receives it by hand before the
		// name is read.
		Shadows.shadowOf(info).receiveResult(edit.getIntent(), Shadows.shadowOf(edit).getResultCode(),
				Shadows.shadowOf(edit).getResultIntent());
		TestSupport.runHost(app);
		assertEquals("林老师", name.getText().toString());
		info.findViewById(R.id.sextb).performClick();
		// Item 0 of the sex dialog is stored as "1" and shown as 男; the nickname is checked again
		// because the sex update must keep it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		TestSupport.waitFor(app, () -> "1".equals(Store.get().identity("10001").sex));
		assertEquals("林老师", Store.get().identity("10001").nickname);
		assertEquals("男", ((TextView) info.findViewById(R.id.sex)).getText().toString());
	}

	@Test
	public void headPictureFromTheGalleryIsCroppedAndUploaded() throws Exception {
		PersonalInfoActivity info = profile("13800000001", "lin123456");
		MeTestSupport.device(app, Intent.ACTION_PICK);
		// With external storage removed, the gallery choice stops with a message; once storage is
		// mounted again, it goes on to the pick.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		info.findViewById(R.id.changeimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPicture).performClick();
		TestSupport.waitFor(app, () -> TestSupport.screenText(info).contains("SD卡不可用,请检查"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.changeimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPicture).performClick();
		ShadowActivity.IntentForResult pick = MeTestSupport.forResult(app, info, Intent.ACTION_PICK);
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
		photo.getParentFile().mkdirs();
		// A 40 by 30 image of type 1 (TYPE_INT_RGB) is written as a JPEG where the pick result
		// will point.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, 1), "jpg", photo);
		MeTestSupport.device(app, "com.android.camera.action.CROP");
		Shadows.shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = MeTestSupport.forResult(app, info, "com.android.camera.action.CROP");
		// The crop request's output extra names the file the screen reads back, so the cropped 96
		// by 96 PNG is written there.
		File out = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(96, 96, 1), "png", out);
		Shadows.shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(app, () -> TestSupport.screenText(info).contains("上传头像成功"));
		String url = Store.get().identity("10001").imageUrl;
		// The new URL is also saved under the account-prefixed key 10001user_logo.
		assertEquals(url, SharePrefUtil.getString(app, "10001user_logo", ""));
		// The image URL ends in the file id after its first '='; the stored bytes must be exactly
		// those of the cropped file.
		Store.FileItem f = Store.get().files.get(url.substring(url.indexOf('=') + 1));
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(out.toPath()), f.data));
		assertEquals("0", f.msgType);
	}

	@Test
	public void parentChangesAChildsSexAndBirthday() throws Exception {
		PersonalInfoActivity info = profile("13800000002", "zhou123456");
		TextView sex = (TextView) info.findViewById(R.id.childsex1), birth = (TextView) info.findViewById(R.id.childbirth1);
		// The birthday shows without zero padding, as 2017-3-8.
		TestSupport.waitFor(app, () -> "2017-3-8".contentEquals(birth.getText()));
		assertTrue(TestSupport.screenText(info).contains("周小宇\n性别\n男\n"));
		info.findViewById(R.id.tab_name1).performClick();
		TestSupport.waitFor(app, () -> TestSupport.screenText(info).contains("孩子名字信息暂不能修改"));
		info.findViewById(R.id.tab_sex1).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 stores sex "0", which is shown as 女.
		pick.getListView().performItemClick(null, 1, 1);
		TestSupport.waitFor(app, () -> "0".equals(Store.get().student("7001").sex));
		// the screen fetches the children again (its loading dialog); the next change sends what it got
		TestSupport.waitFor(app, () -> ShadowDialog.getLatestDialog() != pick && !ShadowDialog.getLatestDialog().isShowing());
		info.findViewById(R.id.tab_birth1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 3 is April and the result reads 2017-4-9 on the
		// server and on the screen.
		date.updateDate(2017, 3, 9);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(app, () -> "2017-4-9".equals(MeApi.state().birthdays.get("7001")));
		TestSupport.waitFor(app, () -> "女".contentEquals(sex.getText()) && "2017-4-9".contentEquals(birth.getText()));
	}
}
