/*
 * Sends a place, a picture and a voice message from the chat of a running meeting, and checks each
 * against the stub's message list and file store. It then shows that sending after the server has
 * ended the meeting moves the app to the finished screen. Device input is set up in turn: a last
 * known GPS location, a picker result naming a JPEG written to the cache, and a voice file written
 * while the record button is held.
 */
package cn.solvitia.nm.app.activity.jzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.JzhApi;
import stubserver.Store;

/** The meeting chat's place, pictures and voice, sent by the manager of the seeded meeting 112. */
@RunWith(AppTestRunner.class)
public class JzhMediaTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	private static List<JzhApi.Msg> messages() {
		// Index 11 holds the seeded meeting 112, which starts with two messages, so each send adds
		// one and the count reaches 3, 4 and then 5.
		return JzhApi.state().meetings.get(11).messages;
	}

	private static File write(String path, byte[] data) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/**
	 * Builds one event 5 px inside the view's top-left corner in window coordinates and dispatches
	 * it through the activity, so the view under that point receives it as it would a finger.
	 */
	private static void touch(Activity a, int action, View at) {
		int[] xy = new int[2];
		at.getLocationInWindow(xy);
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, xy[0] + 5, xy[1] + 5, 0);
		a.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void managerSendsPlacePictureAndVoice() throws Exception {
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		// With fine location granted and this location set, the place message is expected to carry
		// the latitude 31.2304 in its content.
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		JzhListActivity list = JzhTestSupport.openList(app, JzhTestSupport.TEACHER, JzhTestSupport.TEACHER_PWD);
		JzhTestSupport.openRow(list, "三年级(2)班线上家长会");
		final JzhDetailInProgressingActivity chat = TestSupport.waitForActivity(app, JzhDetailInProgressingActivity.class);
		JzhTestSupport.await(app, () -> JzhTestSupport.bubble(chat, "老师好！") != null);
		// the editor has the focus on a device; Robolectric answers getCurrentFocus() from its shadow
		Shadows.shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.chat_textditor_eet_editer));

		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		GridView plus = (GridView) chat.findViewById(R.id.chatplusgrid);
		// Plus-grid position 2 sends the place, which is stored as type "5"; position 0, used
		// below, asks for pictures.
		plus.performItemClick(null, 2, 2);
		JzhTestSupport.await(app, () -> messages().size() == 3);
		assertEquals("5", messages().get(2).msgType);
		assertTrue(messages().get(2).content, messages().get(2).content.contains("31.2304"));

		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		plus.performItemClick(null, 0, 0);
		// The picker intent the chat started is needed to hand the result back to the matching
		// request.
		Intent pickPics = Shadows.shadowOf(chat).getNextStartedActivity();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8 by 8 RGB image encoded as JPEG gives the upload a real picture file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		File picture = write(app.getCacheDir() + "/DCIM/p1.jpg", jpeg.toByteArray());
		ArrayList<String> pics = new ArrayList<>();
		pics.add(picture.getPath());
		Shadows.shadowOf(chat).receiveResult(pickPics, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
		JzhTestSupport.await(app, () -> messages().size() == 4);
		assertEquals("3", messages().get(3).msgType);
		// The picture message refers to its uploaded file by fileId, which must be present in the
		// stub's file store.
		assertTrue(Store.get().files.containsKey(messages().get(3).fileId));

		chat.findViewById(R.id.chat_textditor_iv_audio).performClick();
		TestSupport.runHost(app);
		View press = chat.findViewById(R.id.btnaudiopress);
		// The press starts recording under a name the chat picks; the file is then written at that
		// name, read from the chat's private field, so the release finds it where the app looks.
		touch(chat, MotionEvent.ACTION_DOWN, press);
		// the microphone writes the file the app names
		write(CommonUtil.getSendVoicePath() + ReflectionHelpers.getField(chat, "voiceName"), new byte[] { 35, 33, 65, 77, 82 });
		// Holds the press for a little over two seconds of wall-clock time; the uploaded voice
		// file's param is then expected to be "2".
		Thread.sleep(2100);
		touch(chat, MotionEvent.ACTION_UP, press);
		JzhTestSupport.await(app, () -> messages().size() == 5);
		assertEquals("2", messages().get(4).msgType);
		assertEquals("2", Store.get().files.get(messages().get(4).fileId).param);

		synchronized (Store.class) { // ended elsewhere, its push not come yet
			JzhApi.state().meetings.get(11).status = 2;
		}
		// Switches back to the keyboard so the text editor and the send button are in place.
		chat.findViewById(R.id.chat_textditor_ib_keyboard).performClick();
		JzhTestSupport.say(chat, "还有问题吗");
		TestSupport.waitForActivity(app, JzhDetailFinishedActivity.class);
		assertTrue(JzhTestSupport.shows(chat, "会议已结束！"));
		assertEquals(2, JzhChatUtil.getMeetingStausById(app, "112"));
	}
}
