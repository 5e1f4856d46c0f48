/*
 * Loads pictures for ImageViews off the main thread. load checks the in-memory LruCache first; on
 * a miss it shows the placeholder and hands fetch to a pool of three threads. fetch gets a local
 * path, either directly or through SdcardCache, which may download; the worker then decodes the
 * file scaled down, caches the bitmap and posts the result back to the main looper. mRequests
 * remembers the last key asked for each view, so a late result for a view that has since been
 * given another address is dropped. One instance is shared through from().
 */
package cn.solvitia.nm.app.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import cn.solvitia.nm.app.constans.Constansss;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片到ImageView：内存缓存 → 文件缓存(SdcardCache) → 网络下载。
 * 地址可以是网址、本地文件路径，或本服务器上的相对路径。
 * 列表中的ImageView被复用时，只显示最后一次请求的图片。
 */
public class ImageLoading {

	private static final int MAX_SIDE = 1024;
	private static ImageLoading sInstance;

	private final Context mContext;
	private final LruCache<String, Bitmap> mMemory;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * This holds the last key asked for each view and is read again when a result arrives. Weak
	 * keys let views that are gone be collected.
	 */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	private ImageLoading(Context context) {
		// The application context is kept so that the shared instance does not hold an Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The budget is in KB and is one eighth of the maximum heap; for example, a 64 MB heap
		// gives 8192 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemory = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry's size is counted in KB to match the unit of the budget.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	public static synchronized ImageLoading from(Context context) {
		if (sInstance == null) {
			sInstance = new ImageLoading(context);
		}
		return sInstance;
	}

	/**
	 * 显示图片，加载期间及失败时显示defaultRes（0为不设置）。
	 */
	public void displayImage(ImageView view, String url, int defaultRes) {
		// This removes a gray filter that displayNotSignInImage may have left on a reused view.
		view.clearColorFilter();
		load(view, url, defaultRes);
	}

	/**
	 * 以灰色显示图片（如未签到的成员头像）。
	 */
	public void displayNotSignInImage(ImageView view, String url, int defaultRes) {
		ColorMatrix gray = new ColorMatrix();
		// Setting the saturation to 0 drops all colour, so the picture is drawn gray.
		gray.setSaturation(0);
		view.setColorFilter(new ColorMatrixColorFilter(gray));
		load(view, url, defaultRes);
	}

	private void load(final ImageView view, String url, final int defaultRes) {
		// For an empty address, any pending request for the view is forgotten so that a late
		// result cannot replace the placeholder.
		if (url == null || url.trim().length() == 0) {
			synchronized (mRequests) {
				mRequests.remove(view);
			}
			if (defaultRes != 0) {
				view.setImageResource(defaultRes);
			}
			return;
		}
		final String key = resolve(url.trim());
		Bitmap cached = mMemory.get(key);
		synchronized (mRequests) {
			// The key is recorded before the cache-hit return, so an older load still running for
			// this view is dropped when it finishes.
			mRequests.put(view, key);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(key);
				if (bitmap != null) {
					mMemory.put(key, bitmap);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mRequests) {
							// If the view has been bound to another key since this load started,
							// the result is not shown.
							if (!key.equals(mRequests.get(view))) {
								return;
							}
							mRequests.remove(view);
						}
						// A failed fetch leaves the placeholder in place; the bitmap is still
						// cached for other views that ask for it.
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 相对路径补全为本服务器地址，本地文件保持原样 */
	private static String resolve(String url) {
		// An address with a scheme, or a path to an existing file, is kept as is; "a/b.jpg" with
		// no such file becomes HTTP + HOST + "a/b.jpg".
		if (url.contains("://") || new File(url).exists()) {
			return url;
		}
		return Constansss.HTTP + Constansss.HOST + url;
	}

	private Bitmap fetch(String key) {
		String path;
		if (key.startsWith("file://")) {
			path = key.substring("file://".length());
		} else if (key.contains("://")) {
			path = SdcardCache.getFilePath(mContext, key);
		} else {
			path = key;
		}
		if (path == null || path.length() == 0 || !new File(path).exists()) {
			return null;
		}
		return decode(path);
	}

	/** 按最长边不超过MAX_SIDE缩小解码 */
	static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The factor doubles while the longest side is over 1024. For example, for 3000x2000:
		// 3000/1 and 3000/2 are too big, 3000/4 = 750 fits, so the sample is 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
