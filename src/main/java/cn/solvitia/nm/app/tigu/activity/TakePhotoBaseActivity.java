package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.Constants;
import cn.solvitia.nm.app.tigu.util.CropImage;
import cn.solvitia.nm.app.tigu.util.FileUtils;
import cn.solvitia.nm.app.tigu.view.VerticalTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the camera screens: it opens the camera with the preview surface, shoots into
 * pictureCallback, saves the JPEG, and picks a photo from the gallery. Subclasses bind
 * numberOrder (the cover shown while a shot is saved), top_layer (which blocks touches
 * meanwhile) and vertical_takephoto_error, and report the save through eventHandler.
 */
@SuppressWarnings("deprecation")
public abstract class TakePhotoBaseActivity extends TiguBaseActivity {
	private static final String TAG = "TakePhotoBaseActivity";
	/** The camera screen open now; CropImage reaches it through openGallery and doFinish. */
	private static TakePhotoBaseActivity takePhotoBaseActivity;

	protected Camera camera;
	protected Camera.PictureCallback pictureCallback;
	protected ImageView numberOrder;
	protected VerticalTextView vertical_takephoto_error;
	protected FrameLayout top_layer;
	private boolean taking;

	/**
	 * Save progress from the saving thread: 0 or 101 saving started, 1 or 102 saved, 103 failed
	 * (the exception is in the bundle under "exception").
	 */
	protected Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 101:
				setSaving(true);
				break;
			case 1:
			case 102:
				setSaving(false);
				break;
			case 103:
				setSaving(false);
				Log.e(TAG, "save failed: " + msg.getData().getSerializable("exception"));
				if (camera != null) {
					camera.startPreview();
				}
				if (vertical_takephoto_error != null) {
					vertical_takephoto_error.setText("照片保存失败，请检查存储卡后重拍");
					vertical_takephoto_error.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	private void setSaving(boolean saving) {
		taking = saving;
		int visibility = saving ? View.VISIBLE : View.GONE;
		if (numberOrder != null) {
			numberOrder.setVisibility(visibility);
		}
		if (top_layer != null) {
			top_layer.setVisibility(visibility);
		}
	}

	public void setTakePhotoBaseActivity(TakePhotoBaseActivity activity) {
		takePhotoBaseActivity = activity;
	}

	/** Opens the camera with the preview surface, starts the preview, and frees the camera. */
	protected class SurfaceCallback implements SurfaceHolder.Callback {
		private final TakePhotoBaseActivity activity;

		public SurfaceCallback(TakePhotoBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				activity.camera = Camera.open();
				activity.camera.setPreviewDisplay(holder);
				activity.camera.setDisplayOrientation(90);
				Camera.Parameters parameters = activity.camera.getParameters();
				parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
				activity.camera.setParameters(parameters);
			} catch (Exception e) {
				Log.e(TAG, "camera not opened", e);
				if (activity.camera != null) {
					activity.camera.release();
					activity.camera = null;
				}
				if (vertical_takephoto_error != null) {
					vertical_takephoto_error.setText("无法打开相机");
					vertical_takephoto_error.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (activity.camera != null) {
				activity.camera.startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (activity.camera != null) {
				activity.camera.stopPreview();
				activity.camera.release();
				activity.camera = null;
			}
		}
	}

	/** Focuses the camera when the shutter button is pressed; the click then takes the shot. */
	protected class TakePhotoOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && camera != null && !taking) {
				try {
					camera.autoFocus(null);
				} catch (RuntimeException e) {
					Log.d(TAG, "no autofocus: " + e);
				}
			}
			return false;
		}
	}

	/** Takes a picture into pictureCallback; taps while a shot is being saved are ignored. */
	public void onClickBtnCamera() {
		if (camera == null || taking) {
			return;
		}
		taking = true;
		try {
			camera.takePicture(null, null, pictureCallback);
		} catch (RuntimeException e) {
			taking = false;
			Log.e(TAG, "takePicture failed", e);
		}
	}

	/** A new file path for a shot, in the tigu folder of the external storage. */
	public String getStrogeDir() {
		return Environment.getExternalStorageDirectory() + getResources().getString(R.string.sd_path)
				+ "photo_" + System.currentTimeMillis() + ".jpg";
	}

	/** Writes the JPEG bytes of a shot to path, making its folder. */
	public static void saveToSDCard(byte[] data, String path) throws IOException {
		if (!FileUtils.makeDirs(path)) {
			throw new IOException("cannot make the folder of " + path);
		}
		FileOutputStream out = new FileOutputStream(new File(path));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Picks a photo from the gallery; the result goes to CropImage as a gallery search. */
	public void selectGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, Constants.GAIN_PHOT_DATA);
	}

	/** Picks another gallery photo from the open camera screen, if there is one. */
	public static void openGallery() {
		if (takePhotoBaseActivity != null) {
			takePhotoBaseActivity.selectGallery();
		}
	}

	/** Closes the open camera screen, if there is one. */
	public static void doFinish() {
		if (takePhotoBaseActivity != null) {
			takePhotoBaseActivity.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.GAIN_PHOT_DATA && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			// A gallery photo is cropped as a search from home: CropImage then offers "reselect".
			Intent intent = new Intent(this, CropImage.class);
			intent.setData(data.getData());
			intent.putExtra("from", TiguHomeActivity.class.toString());
			intent.putExtra("return-data", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSaving(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (takePhotoBaseActivity == this) {
			takePhotoBaseActivity = null;
		}
	}
}
