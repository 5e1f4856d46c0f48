package cn.solvitia.nm.app.tigu.util;

import android.media.ExifInterface;

public class Shared {

	/**
	 * Degrees to turn a picture clockwise for its EXIF orientation; 0 for normal or unknown.
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
