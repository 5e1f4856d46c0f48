package cn.solvitia.nm.app.activity.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.constans.Constansss;

import com.squareup.picasso.Picasso;

/**
 * 图片消息. The content is either a local file (a picture this user sent) or a server address
 * containing "getFile.do" (absolute, or a path on the app host). A tap opens the conversation's
 * pictures in the image browser; a long press offers the text bubble's menu without 复制.
 */
public class ImageMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	/** longest side of the thumbnail, in dp */
	private static final int THUMB_DP = 120;

	private ImageView mIvImage;
	private Bitmap mBitmap;

	public ImageMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		int max = (int) (THUMB_DP * mContext.getResources().getDisplayMetrics().density);
		mIvImage = new ImageView(mContext);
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
		if (content == null) {
			mIvImage.setImageResource(R.drawable.pictures_no);
		} else if (content.contains("getFile.do")) {
			String url = content.startsWith("http") ? content : Constansss.HTTP + Constansss.HOST + content;
			Picasso.with(mContext).load(url).placeholder(R.drawable.pictures_no).error(R.drawable.pictures_no)
					.into(mIvImage);
		} else {
			mBitmap = decodeThumb(content, (int) (THUMB_DP * mContext.getResources().getDisplayMetrics().density));
			if (mBitmap != null) {
				mIvImage.setImageBitmap(mBitmap);
			} else {
				mIvImage.setImageResource(R.drawable.pictures_no);
			}
		}
	}

	/**
	 * Decodes the file scaled down by powers of two so that its longer side is at most twice max.
	 */
	private static Bitmap decodeThumb(String path, int max) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / sample > max * 2 || opts.outHeight / sample > max * 2) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Releases the decoded thumbnail when the row is recycled. */
	public void destroyImg() {
		if (mIvImage != null) {
			mIvImage.setImageDrawable(null);
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	@Override
	public void onClick(View v) {
		if (mContext instanceof ChatBaseActivity) {
			((ChatBaseActivity) mContext).toImageActivity(mMsg.getId(), mMsg.getMessageId());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		UserBean u = UserMethod.getLoginUser(mContext);
		int flag;
		if (u != null) {
			flag = u.UserType;
		} else {
			flag = 2;
		}
		boolean isTeacher = flag == 0 || flag == 9;
		String[] arraySendFailed = { "转发", "重发", "收藏", "转发到班级圈" };
		String[] array = { "转发", "收藏", "转发到班级圈" };
		String[] arraySendTeacherFail = { "转发", "转发到公告", "重发", "收藏", "转发到班级圈" };
		String[] arrayTeacher = { "转发", "转发到公告", "收藏", "转发到班级圈" };
		if ("1".equals(mMsg.getSendState())) {
			alertDialogForLongClick(isTeacher ? arrayTeacher : array);
		} else if ("0".equals(mMsg.getSendState())) {
			alertDialogForLongClick(isTeacher ? arraySendTeacherFail : arraySendFailed);
		}
		return true;
	}
}
