/*
 * Follows a photo share from more-menu item 4 to an uploaded image message. The path runs through
 * the camera, the dealing screen, the target choice and a conversation pick. ClassSupport.camera
 * is called before login. The test writes a small JPEG to the output URI the share screen asked
 * for, then delivers RESULT_OK. After cancelling one dialog, declining the abandon prompt and
 * choosing 发送到聊天, it picks the class group. It then waits until the Store holds a message of type
 * "3" from the user in group 8101 whose file starts with 0xFF, the first byte of any JPEG.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** 拍照分享: a photo from the camera, uploaded and sent into a chosen conversation. */
@RunWith(AppTestRunner.class)
public class PicShareTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void photoFromTheCameraSentIntoTheClassGroup() throws Exception {
		ClassSupport.camera(app);
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		PbTestSupport.menu(app, main, 4);
		PicShareActivity shoot = TestSupport.waitForActivity(app, PicShareActivity.class);
		// The share screen starts the camera for a result on its own; the captured request
		// supplies the intent and the code the result must be returned with.
		ShadowActivity.IntentForResult shot = shadowOf(shoot).getNextStartedActivityForResult();
		assertEquals(903, shot.requestCode);
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The image goes to the EXTRA_OUTPUT path before the result is delivered, and
		// try-with-resources closes the file before the share screen reads it.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(shoot).receiveResult(shot.intent, Activity.RESULT_OK, null);
		PicShareDealActivity deal = TestSupport.waitForActivity(app, PicShareDealActivity.class);
		deal.findViewById(R.id.btn_right).performClick();
		// Cancelling the first dialog brings up the abandon prompt; its negative button keeps the
		// share and leads to the target list.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		TestSupport.runHost(app);
		AlertDialog abandon = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("放弃此次分享？", String.valueOf(shadowOf(abandon).getMessage()));
		abandon.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.runHost(app);
		ShadowAlertDialog targets = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[发送到聊天, 发送到公告, 发送到班级圈]", Arrays.toString(targets.getItems()));
		targets.clickOnItem(0);
		ShareOrginalChatListActivity pick = TestSupport.waitForActivity(app, ShareOrginalChatListActivity.class);
		// screen lays out the list first; the class group row shows its member names above its
		// title.
		assertTrue(PbTestSupport.screen(pick).contains("林晓雯、周海涛、王丽\n三年级(2)班\n"));
		((ListView) pick.findViewById(R.id.messageList)).performItemClick(null, 2, 2);
		ClassSupport.confirm();
		GroupChatActivity chat = TestSupport.waitForActivity(app, GroupChatActivity.class);
		assertEquals("8101", ((PhoneBookItemBean) chat.getIntent().getSerializableExtra("dataj")).getAccountId());
		// Upload and send finish in the background, so the Store is polled under its lock; find
		// yields null until the message exists.
		TestSupport.waitFor(app, () -> {
			synchronized (Store.class) {
				Store.Message m = Store.find(Store.get().messages, x -> "8101".equals(x.groupId) && "3".equals(x.msgType));
				return m != null && m.fromId.equals("10001") && Store.get().files.get(m.fileId).data[0] == (byte) 0xFF;
			}
		});
	}
}
