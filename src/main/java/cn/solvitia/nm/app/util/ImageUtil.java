/*
 * Reads a picture's EXIF orientation as degrees, rotates bitmaps, decodes files and saves JPEGs.
 * getimage is the path for sending a picture: it reads only the bounds, decodes a subsampled
 * bitmap, then lowers JPEG quality in steps of 10 until the data fits MAX_KB. It then writes the
 * result through FileUtils.writeFile into the folder from CommonUtil.getSendImagePath(). The class
 * holds no state beyond the two size constants.
 */
package cn.solvitia.nm.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers: load, rotate by the EXIF degree, compress for sending, save. */
public class ImageUtil {
	/** Longest side and size of a compressed picture. */
	private static final float MAX_SIDE = 800f;
	/**
	 * Compared with baos.size() / 1024 using integer division, so up to 200 KB plus 1023 bytes
	 * still counts as fitting.
	 */
	private static final int MAX_KB = 200;

	/**
	 * Maps only the 90, 180 and 270 rotations; flipped or transposed orientations, a missing tag
	 * and an unreadable file all give 0. The result is meant as the angle for rotaingImageView.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// With no rotation the same bitmap object comes back uncopied; otherwise the result is a
		// new bitmap and the caller still owns the old one.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getLoacalBitmap(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	public static boolean saveImage(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			out = new FileOutputStream(f);
			// Always JPEG at quality 90 whatever the path's extension; returns false when compress
			// fails or the file can't be opened.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Scales the picture down to MAX_SIDE and compresses it to about MAX_KB, writes it beside the
	 * cache of compressed pictures and returns that path; the original path when it can't be read.
	 */
	public static String getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		// outWidth and outHeight stay at -1 when the file is not a decodable picture, so side is
		// not positive and the source path comes back unchanged.
		if (side <= 0) {
			return srcPath;
		}
		opts.inJustDecodeBounds = false;
		// For example, a 3000x2000 photo gives side 3000, 3000 / 800 = 3.75, ceiling 4, so the
		// decoder returns about 750x500.
		opts.inSampleSize = Math.max(1, (int) Math.ceil(side / MAX_SIDE));
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Each pass re-encodes from the same bitmap, at most nine times (100 down to 10); at
		// quality 10 the output is kept even if still above MAX_KB.
		while (baos.size() / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File src = new File(srcPath);
		// The name is concatenated without a separator, so getSendImagePath must end with one; two
		// sources with the same file name write to the same destination.
		String dest = CommonUtil.getSendImagePath() + "c_" + src.getName();
		return FileUtils.writeFile(dest, baos.toByteArray()) != null ? dest : srcPath;
	}
}
