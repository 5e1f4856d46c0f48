package cn.solvitia.nm.app.tigu;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The camera (a device): Robolectric's camera, whose shot hands the JPEG callback the frame a test sets. */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {
	static byte[] frame;
	@RealObject
	private Camera real;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(frame, real);
		}
	}
}
