package cn.solvitia.nm.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Camera and picture-file helpers.
 */
public class PhotoUtils {

	/** Request code of the camera; callers handle it in onActivityResult. */
	public static final int REQUEST_TAKE_PICTURE = 1;

	/**
	 * Starts the camera, which writes the picture to a new file named by the current time, and
	 * returns that file's path. The caller keeps the path and reads the file once the result of
	 * request 1 comes back.
	 */
	public static String takePicture(Activity activity) {
		File dir = SysUtils.createPath(CommonUtil.getSendNoticeImagePath());
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
		return file.getAbsolutePath();
	}

	/**
	 * Decodes a local picture file; null when the path is null or names no readable picture.
	 */
	public static Bitmap getBitmapFromFile(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
