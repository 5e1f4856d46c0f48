package cn.solvitia.nm.app.tigu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * The bitmap scaled to width x height and cut to the largest circle that fits, for head
	 * pictures. The corners outside the circle are transparent.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int width, int height) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
		return output;
	}

	/**
	 * Writes the bitmap as a PNG named name into the folder dir, making the folder if needed. True
	 * when the file was written.
	 */
	public static boolean saveBitmap(String dir, String name, Bitmap bitmap) {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
