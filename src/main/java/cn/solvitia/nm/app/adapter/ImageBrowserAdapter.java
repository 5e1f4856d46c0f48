/*
 * Reuses the album browser's pager adapter and overrides only page creation. Received images that
 * can be loaded as they are get a PhotoView filled by ImageLoading here; every other page is built
 * by AlbumImageBrowserAdapter.
 */
package cn.solvitia.nm.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.view.album.AlbumImageBrowserAdapter;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览的分页适配器，即相册浏览的AlbumImageBrowserAdapter。
 * 收到的图片中，本地文件和不带参数的网址（无法追加大图参数）直接按原地址加载。
 */
public class ImageBrowserAdapter extends AlbumImageBrowserAdapter {

	private final BaseApplication mApplication;
	private final List<String> mPhotos;
	private final String mMessageType;
	private final int mImagesourceId;

	public ImageBrowserAdapter(BaseApplication myApplication, List<String> photos,
			String type, String MESSAGE_TYPE, int imagesourceId) {
		super(myApplication, photos, type, MESSAGE_TYPE, imagesourceId);
		mApplication = myApplication;
		mPhotos = photos;
		mMessageType = MESSAGE_TYPE;
		mImagesourceId = imagesourceId;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Example: with 3 photos, position 7 gives 7 % 3 = 1, the second photo; a null or empty
		// list gives a null path, and the superclass handles that page.
		String path = mPhotos == null || mPhotos.isEmpty() ? null
				: mPhotos.get(position % mPhotos.size());
		// Example: an image URL with no query string loads here; the same URL with a query string
		// goes to the superclass unless a local file exists at that exact path.
		if ("receiver".equals(mMessageType) && path != null && path.length() > 0
				&& (new File(path).exists() || !path.contains("?"))) {
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoading.from(mApplication).displayImage(photoView, path, mImagesourceId);
			// The view is added to the container before it is returned, as the pager expects of
			// instantiateItem.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
		return super.instantiateItem(container, position);
	}
}
