package cn.solvitia.nm.app.firstparent.entity;

import android.content.Context;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Image message of the first-parents chat. The content is the picture's URL, or the local path of
 * a sent picture.
 */
public class FirstImageMsgItem extends FirstMsgItem {
	private ImageView mIvImage;

	public FirstImageMsgItem(FirstChatMsgBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		mIvImage = new ImageView(mContext);
		mIvImage.setAdjustViewBounds(true);
		mIvImage.setMaxWidth(mContext.getResources().getDisplayMetrics().widthPixels / 2);
		mLayoutMessageContainer.addView(mIvImage);
	}

	@Override
	protected void onFillMessage() {
		String content = mMsg.getContent();
		if (content == null || content.length() == 0) {
			return;
		}
		if (content.startsWith("http")) {
			Picasso.with(mContext).load(content).placeholder(R.drawable.pictures_no).into(mIvImage);
		} else {
			Picasso.with(mContext).load(new File(content)).placeholder(R.drawable.pictures_no).into(mIvImage);
		}
	}
}
