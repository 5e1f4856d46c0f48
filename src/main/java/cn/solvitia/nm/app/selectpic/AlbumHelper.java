/*
 * Builds picture albums from the MediaStore image table and keeps them in one shared instance.
 * init must run before the first read, because cr is null until then. getImagesBucketList walks
 * the images newest first and groups them by bucket id. The LinkedHashMap keeps buckets in the
 * order they are first met, so each album sits where its newest picture falls, and the pictures in
 * an album stay newest first.
 */
package cn.solvitia.nm.app.selectpic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from MediaStore and groups them into albums (buckets). The result
 * is kept until getImagesBucketList(true) reads it again.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * This is null until the first read and is returned again by later calls without refresh.
	 */
	private List<ImageBucket> buckets = null;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * The albums in the order of their newest picture; refresh forces a new read.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (buckets != null && !refresh) {
			return buckets;
		}
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor results in an empty album list, which is then kept.
		if (cur != null) {
			while (cur.moveToNext()) {
				String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows without a file path are skipped and are not counted.
				if (path == null) {
					continue;
				}
				String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				ImageBucket bucket = map.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					map.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID));
				item.imagePath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		// Each read builds a new list, so a list handed out earlier is not changed by a refresh.
		buckets = new ArrayList<ImageBucket>(map.values());
		return buckets;
	}
}
