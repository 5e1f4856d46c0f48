/*
 * Binds each album to a row of the album list layout through CommonAdapter's convert, once for
 * each row shown.
 */
package cn.solvitia.nm.app.selectpic;

import android.app.Activity;
import android.view.View;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.view.album.CommonAdapter;
import cn.solvitia.nm.app.view.album.ViewHolder;

import java.util.List;

/**
 * 相册列表: one row per album with its newest picture, its name and how many pictures it holds.
 */
public class ImageBucketAdapter extends CommonAdapter<ImageBucket> {

	public ImageBucketAdapter(Activity activity, List<ImageBucket> list) {
		super(activity, list, R.layout.album_list_dir_item);
	}

	@Override
	public void convert(ViewHolder helper, ImageBucket item) {
		helper.setText(R.id.id_dir_item_name, item.bucketName);
		// The count is followed by 张; for example, 12 pictures show as 12张.
		helper.setText(R.id.id_dir_item_count, item.count + "张");
		// The first item is the newest picture, because AlbumHelper fills the list newest first;
		// an empty album shows the no-picture drawable.
		if (!item.imageList.isEmpty()) {
			helper.setImageByUrl(R.id.id_dir_item_image, item.imageList.get(0).imagePath);
		} else {
			helper.setImageResource(R.id.id_dir_item_image, R.drawable.pictures_no);
		}
		// The select mark of the shared row layout is hidden in this list.
		helper.getView(R.id.id_dir_item_select).setVisibility(View.GONE);
	}
}
