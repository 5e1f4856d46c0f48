package cn.solvitia.nm.app.activity.base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.solvitia.nm.app.R;

import java.util.HashMap;

/** The app's Application base: keeps the photos and avatars it has decoded. */
public class BaseApplication extends Application {
	private final HashMap<String, Bitmap> photoCache = new HashMap<String, Bitmap>();
	private final HashMap<String, Bitmap> avatarCache = new HashMap<String, Bitmap>();

	/** The picture at the path, at full size; null when it can't be read. */
	public Bitmap getPhotoOriginal(String path) {
		Bitmap bitmap = photoCache.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				photoCache.clear();
				photoCache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/** The avatar picture at the path, or the default head when there is none. */
	public Bitmap getAvatar(String path) {
		String key = path == null ? "" : path;
		Bitmap bitmap = avatarCache.get(key);
		if (bitmap == null) {
			bitmap = path == null ? null : BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.man_logo);
				key = "";
			}
			avatarCache.put(key, bitmap);
		}
		return bitmap;
	}
}
