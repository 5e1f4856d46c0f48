/*
 * Builds the picture bubble inside the container the parent item supplies. onInitViews adds a
 * size-capped ImageView and wires tap and long press, then onFillMessage loads the picture. A sent
 * message whose content is not a URL is decoded here from its file path into mBitmap, which
 * destroyImg later recycles. Every other message goes through ImageLoading with a placeholder.
 */
package cn.solvitia.nm.app.activity.jzh.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.jzh.JzhChatBaseActivity;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.SharePrefUtil;

/**
 * Picture bubble of a meeting. A sent picture is shown from its local file, a received one from
 * its URL; a tap opens the meeting's pictures in the image browser, a long press offers
 * 收藏 / 重发 / 回复 like the text bubble.
 */
public class JzhImageMessageItem extends JzhMessageItem implements
		View.OnClickListener, View.OnLongClickListener {

	/** longest side of the thumbnail, in dp */
	private static final int THUMB_DP = 120;

	private ImageView mIvImage;
	private Bitmap mBitmap;

	public JzhImageMessageItem(Context context, JzhChatMessageBean msg) {
		super(context, msg);
	}

	@Override
	protected void onInitViews() {
		// Converts the dp cap to pixels: at density 2.0 the cap is 240 px per side.
		int max = (int) (THUMB_DP * mContext.getResources().getDisplayMetrics().density);
		mIvImage = new ImageView(mContext);
		// setMaxWidth and setMaxHeight take effect only with adjustViewBounds on. FIT_CENTER keeps
		// the aspect ratio within the cap.
		mIvImage.setAdjustViewBounds(true);
		mIvImage.setMaxWidth(max);
		mIvImage.setMaxHeight(max);
		mIvImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mLayoutMessageContainer.addView(mIvImage, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mIvImage.setOnClickListener(this);
		mIvImage.setOnLongClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		String content = mMsg.getContent();
		// A message without content leaves the view empty, with no placeholder.
		if (content == null) {
			return;
		}
		// A sent picture whose content does not start with http is read as a local file path. Once
		// the content is a URL, it loads the same way as a received picture.
		if (mMsg.getMessageType() == ChatMessageBean.MESSAGE_TYPE.SEND && !content.startsWith("http")) {
			int max = (int) (THUMB_DP * mContext.getResources().getDisplayMetrics().density);
			mBitmap = decodeThumb(content, max);
			if (mBitmap != null) {
				mIvImage.setImageBitmap(mBitmap);
			} else {
				// decodeFile returns null when the file is missing or unreadable, so the
				// placeholder is shown.
				mIvImage.setImageResource(R.drawable.pictures_no);
			}
		} else {
			ImageLoading.from(mContext).displayImage(mIvImage, content, R.drawable.pictures_no);
		}
	}

	/**
	 * Decodes the file scaled down by powers of two until its longer side fits max.
	 */
	private static Bitmap decodeThumb(String path, int max) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Halving stops once both sides are within twice the cap, and the view scales the rest.
		// For example, a 2000x1500 file with max 240 tries 1 (2000), 2 (1000) and 4 (500), all
		// above 480, then settles on 8 (250x187). If the size cannot be read, both sides are -1
		// and the sample stays 1.
		while (opts.outWidth / sample > max * 2 || opts.outHeight / sample > max * 2) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The view is cleared before the bitmap is recycled so it never draws a recycled bitmap. Only
	 * a bitmap decoded here is recycled; pictures from ImageLoading are not.
	 */
	public void destroyImg() {
		mIvImage.setImageDrawable(null);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Requires the item's context to be a JzhChatBaseActivity. It passes the local row id and the
	 * meeting id.
	 */
	@Override
	public void onClick(View v) {
		((JzhChatBaseActivity) mContext).toImageActivity(mMsg.getId(), mMsg.getMessageId());
	}

	@Override
	public boolean onLongClick(View v) {
		// A LoginType of 0 counts as a teacher, and so does a missing value.
		boolean isTeacher = SharePrefUtil.getInt(mContext, "LoginType", 0) == 0;
		// With send state "1", the menu offers 收藏, plus 回复 when a teacher long-presses a message
		// whose sender type is "2".
		if ("1".equals(mMsg.getSendState())) {
			if (isTeacher && "2".equals(mMsg.getSenderUserType())) {
				alertDialogForLongClick(new String[] { "收藏", "回复" });
			} else {
				alertDialogForLongClick(new String[] { "收藏" });
			}
		} else if ("0".equals(mMsg.getSendState())) {
			// With send state "0", 重发 is offered unless meetingStatus is "2". Any other send state
			// shows no menu.
			if ("2".equals(meetingStatus)) {
				alertDialogForLongClick(new String[] { "收藏" });
			} else {
				alertDialogForLongClick(new String[] { "重发", "收藏" });
			}
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
