/*
 * Binds each ImageBean to a grid cell showing its image and a selection toggle, working on a
 * selection list shared with whoever built the adapter. Toggling edits that list, keeps it within
 * canChooseNum and reports each change through the handler.
 */
package cn.solvitia.nm.app.view.album;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends CommonAdapter<ImageBean>
{
	private String mDirPath;
	/**
	 * Held by reference from the constructor, so edits made by the click listener are seen by the
	 * code that passed the list in.
	 */
	private ArrayList<ImageBean> mSelectedImage = null;
	private Handler handler = null;
	private int canChooseNum;
	
	public AlbumAdapter(Context context, List<ImageBean> mDatas, int itemLayoutId, String dirPath,ArrayList<ImageBean> mSelectedImage, Handler handler, int canChooseNum)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.mSelectedImage = mSelectedImage;
		this.handler = handler;
		this.canChooseNum = canChooseNum;
	}

	@Override
	public void convert(ViewHolder helper, final ImageBean item)
	{
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select,R.drawable.picture_unselected);
		//设置图片
		helper.setImageByUrl(R.id.id_item_image,item.getImagePath());
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
		
		// Cells are recycled, so the dim filter left by a previously bound selected item is
		// cleared here; the check at the end puts it back only if this item is selected.
		mImageView.setColorFilter(null);
		//以图片路径作为ImageView的tag
		mImageView.setTag(item.getImagePath());
		//设置selected图片的点击事件
		mSelect.setOnClickListener(new View.OnClickListener()
		{
			//选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				if(mSelectedImage.contains(item)){
					mSelectedImage.remove(item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				}else{
					// At the cap the tap only sends empty message 0 and returns, leaving the list
					// unchanged and sending no what=1 update; e.g. with canChooseNum 9 and nine
					// chosen, a tenth tap is refused.
					if(mSelectedImage.size() >= canChooseNum){
						handler.sendEmptyMessage(0);
						return;
					}
					mSelectedImage.add(item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				// Both add and remove reach here, so the handler gets what=1 with the whole
				// current list under the key mSelectedImage.
				Bundle bundle = new Bundle();
				bundle.putSerializable("mSelectedImage", mSelectedImage);
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		if(mSelectedImage.contains(item)){
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

}
