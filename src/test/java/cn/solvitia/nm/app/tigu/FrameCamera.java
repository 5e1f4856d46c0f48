package cn.solvitia.nm.app.tigu;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera (a device): Robolectric's camera, whose shot hands the JPEG callback the frame a test
 * sets, and whose preview a test hands frames to.
 */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {
	static byte[] frame;
	private static Camera previewing;
	private static Camera.PreviewCallback preview;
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

	@Implementation
	@Override
	protected void setPreviewCallback(Camera.PreviewCallback callback) {
		super.setPreviewCallback(callback);
		preview = callback;
		previewing = real;
	}

	/** One preview frame (NV21 of the preview size) to whoever watches the preview. */
	static void preview(byte[] nv21) {
		preview.onPreviewFrame(nv21, previewing);
	}

	static Camera.Size previewSize() {
		return previewing.getParameters().getPreviewSize();
	}
}
