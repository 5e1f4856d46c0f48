package cn.solvitia.nm.app.tigu.util;

import android.graphics.BitmapFactory;

public class Utils {

	/**
	 * The power-of-two sample size for decoding a picture whose bounds are in options: halved
	 * while the picture holds more than maxNumOfPixels and its shorter side stays at least
	 * minSideLength. UriTexture decodes with the same rule, so CropImage can map the crop
	 * rectangle back onto the full picture with this factor.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		long width = options.outWidth;
		long height = options.outHeight;
		int sampleSize = 1;
		while ((width / sampleSize) * (height / sampleSize) > maxNumOfPixels
				&& Math.min(width, height) / (sampleSize * 2) >= minSideLength) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
