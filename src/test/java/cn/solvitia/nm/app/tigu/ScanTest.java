/*
 * Drives the QR scanner end to end against the stub server. Each test enters 题谷 as the seeded
 * parent, opens the scan tile and shows the camera a generated QR code as one NV21 preview frame
 * through FrameCamera. The test calls the preview surface's callbacks itself. When a test leaves
 * the scanner for another screen, it takes the surface down and brings it up again before the next
 * code, as coming back to the scanner would. Outcomes are read from the player's intent, toasts,
 * screen text, started intents and the stub server's state.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.PlayerActivity;
import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import stubserver.Store;
import stubserver.TiguApi;

/** 条形码扫描: a frame of the camera's preview is decoded and acted on by what the code is. */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
public class ScanTest {
	private Application app;
	private CaptureActivity scan;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		// Store.reset() puts the stub server's data back before each test, so a uuid used by one
		// test is unused in the next.
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		// The third home tile opens the scanner, the same tile-to-screen mapping TiguHomeTest
		// checks.
		TiguSupport.home(app).findViewById(R.id.tigu_home_lv_im3).performClick();
		scan = TestSupport.waitForActivity(app, CaptureActivity.class);
		// The scanner opens with a tip dialog; its text is checked and it is dismissed before any
		// frame is shown.
		assertTrue(TestSupport.screenText(TiguSupport.dialog().getWindow().getDecorView()).contains("把书上的二维码放进取景框"));
		TiguSupport.dialog().dismiss();
		// Robolectric's fake surface holder never calls its callbacks by itself, so the surface is
		// brought up here by hand.
		preview(true);
	}

	/** The preview surface comes up (the screen is shown) or goes away (another screen covers it). */
	private void preview(boolean up) {
		SurfaceView sv = (SurfaceView) scan.findViewById(R.id.sv_camera);
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(sv).getFakeSurfaceHolder();
		// Each registered callback is told in the order a real surface gives: created, then
		// changed with format 0 and a 480×640 size; going away only sends destroyed.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			if (up) {
				c.surfaceCreated(holder);
				c.surfaceChanged(holder, 0, 480, 640);
			} else {
				c.surfaceDestroyed(holder);
			}
		}
	}

	/** Shows the camera a QR code of the text, as one NV21 preview frame. */
	private void show(String text) throws Exception {
		Camera.Size size = FrameCamera.previewSize();
		// The symbol is a square half the preview height on a side; the UTF-8 hint lets the
		// Chinese text in otherCodesGoToTheirHandlers be encoded.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2,
				java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 is a full-size Y plane followed by an interleaved VU plane at quarter resolution,
		// so a W×H frame takes W×H×3/2 bytes; 640×480 gives 460 800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Every byte starts at 255, so the luminance around the code reads as white.
		java.util.Arrays.fill(nv21, (byte) 255);
		// Only the Y plane is written, one byte per module (0 black, 255 white), shifted a quarter
		// of the height down and a quarter of the width across; with 640×480 the 240×240 code
		// covers rows 120–359 and columns 160–399.
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				nv21[(y + size.height / 4) * size.width + x + size.width / 4] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		FrameCamera.preview(nv21);
	}

	/**
	 * Waits for the player to start and returns the bean it was started with, which carries the
	 * scanned question's data.
	 */
	private PlayerActivity.TG_PlaylerActivityBean played() throws Exception {
		return (PlayerActivity.TG_PlaylerActivityBean) TestSupport.waitForActivity(app, PlayerActivity.class).getIntent()
				.getSerializableExtra(PlayerActivity.TG_PlaylerActivityBean.TOKEN);
	}

	@Test
	public void questionAndLessonCodesPlayTheirVideos() throws Exception {
		// A question code (type=ti): the video id is "CC" followed by the qid, and the bean's get
		// type is TDC.
		show("http://www.app.example/qrapp.htm?type=ti&qid=30200102");
		PlayerActivity.TG_PlaylerActivityBean bean = played();
		assertEquals("CC30200102", bean.getData().getCcvideoid());
		assertEquals(PlayerActivity.TG_PlaylerActivityBean.VIDEO_GET_TYPE_TDC, bean.getGettype());
		// Going to the player and back is played out as the surface going away and coming up,
		// before the second code is shown.
		preview(false);
		preview(true);
		// A lesson code (type=ke) resolves the same way, to CC5101.
		show("http://www.app.example/qrapp.htm?type=ke&qid=5101");
		assertEquals("CC5101", played().getData().getCcvideoid());
	}

	@Test
	public void unknownQuestionCodeIsToldAndScanningGoesOn() throws Exception {
		// A qid the stub server does not know gives a toast instead of a player, and the next
		// frame must still be decoded.
		show("http://www.app.example/qrapp.htm?type=ti&qid=99999999");
		TestSupport.waitFor(app, () -> "没有找到这个二维码的讲解".equals(TiguSupport.toast()));
		show("http://www.app.example/qrapp.htm?type=ti&qid=30200101");
		assertEquals("30200101", played().getData().getQid());
	}

	@Test
	public void webLoginCodeLogsThePageInOnce() throws Exception {
		// A web-login code carries the page's uuid, which the scanner confirms for the logged-in
		// parent, user 10002.
		show("http://www.app.example/qrLoginApp.do?uuid=W8812");
		View result = scan.findViewById(R.id.tv_scan_result);
		TiguSupport.waitText(app, scan, "网页登录成功");
		// The stub server records which user confirmed each uuid.
		assertEquals(TiguApi.userOf("10002").usrid, TiguApi.state().webLogins.get("W8812"));
		// The result view is tapped before the same code is shown again; the second use of the
		// uuid must be refused as expired, so a page is logged in once.
		result.performClick();
		show("http://www.app.example/qrLoginApp.do?uuid=W8812");
		TiguSupport.waitText(app, scan, "二维码已失效，请刷新网页后重新扫描");
	}

	@Test
	public void otherCodesGoToTheirHandlers() throws Exception {
		// Screens started during setup are forgotten, so the next started intent is the one this
		// code causes.
		TiguSupport.drain(app);
		// A URL that is not one of the app's qrapp or qrLoginApp links is handed on as
		// ACTION_VIEW.
		show("http://www.studyhelp.example/list");
		TestSupport.waitFor(app, () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
		Intent view = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.studyhelp.example/list", view.getDataString());
		preview(false); // back from the browser
		preview(true);
		// Plain text, neither URL nor app code, is shown on the scanner's own screen.
		show("明天带数学练习册");
		TiguSupport.waitText(app, scan, "明天带数学练习册");
	}
}
