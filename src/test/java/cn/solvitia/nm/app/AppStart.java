package cn.solvitia.nm.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README: the start command): starts the
 * server replacement unless it is already listening, starts the Application and the launcher
 * Activity through the manifest, runs what the host would, then prints the screen's text and
 * writes target/screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		stubserver.StubServer.ensureStarted();
		YBTApplication app = (YBTApplication) RuntimeEnvironment.getApplication();
		Activity screen = TestSupport.startLauncher(app);
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== " + screen.getClass().getName() + " ===");
		System.out.println(TestSupport.screenText(screen));
		System.out.println("=== screen written to " + png.getAbsolutePath() + " ===");
	}
}
