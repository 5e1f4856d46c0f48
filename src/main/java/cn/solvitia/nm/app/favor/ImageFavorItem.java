/*
 * Shows an image favourite as a thumbnail loaded from the server's getFile endpoint by
 * msgResourceId. On tap it opens ImageBrowserActivity with that same URL as a received photo, and
 * a long press uses the inherited olcl listener.
 */
package cn.solvitia.nm.app.favor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.loadimage.ImageLoading;

/**
 * 图片类收藏项
 */
public class ImageFavorItem extends FavorListItem {

	private ImageView favor_image;

	public ImageFavorItem(FavorItemBean favorItemBean, Context context) {
		super(favorItemBean, context);
	}

	@Override
	public void onInitViews() {
		View view = mInflater.inflate(R.layout.favor_image, null);
		favor_layout_messagecontainer.addView(view);
		favor_image =  (ImageView) view.findViewById(R.id.favor_image);
		// The URL is Constansss.HTTP + HOST + "/ajax/getFile.do?fileId=" + resource id; the click
		// handler builds the same string, so both must change together.
		ImageLoading.from(mContext).displayImage(
				favor_image, 
				Constansss.HTTP + Constansss.HOST + "/ajax/getFile.do?fileId=" 
				+ favorItemBean.getMsgResourceId() , 
				R.color.transparent);
		view.setOnClickListener(oncl);
		view.setOnLongClickListener(olcl);
	}

	private View.OnClickListener oncl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent_image = new Intent(mContext,
					ImageBrowserActivity.class);
			intent_image.putExtra("image_type", "image_photo");
			intent_image.putExtra("path", Constansss.HTTP + Constansss.HOST + "/ajax/getFile.do?fileId=" + favorItemBean.msgResourceId);
			intent_image.putExtra("MESSAGE_TYPE", "receiver");
			mContext.startActivity(intent_image);
		}
	};
}
