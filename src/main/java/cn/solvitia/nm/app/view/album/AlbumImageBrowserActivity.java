/*
 * Shows images full screen in a pager and lets the user tick the current image into a selection
 * capped at canChooseNum, then returns that selection to the caller. bindController stores the
 * intent extras (image list, selection, cap, start position) that init and the listeners later
 * read. Each page change is posted to backHandler, which refreshes the title counter and both
 * check boxes for the new page. The back area, the back key and the done button finish with
 * RESULT_OK and the selection, with sendFlag false for back and true for done.
 */
package cn.solvitia.nm.app.view.album;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.view.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	/** 图片分类 --相册*/
	public static final String TYPE_ALBUM = "image_album";
	/** 图片分类 --拍照、拍改*/
	public static final String TYPE_PHOTO = "image_photo";
	/** 图片分类 -- 聊天照片*/
	public static final String TYPE_PHOTOS = "image_phontos";
	/** 图片分类 --聊天照片*/
	public static final String TYPE_PHOTOS_CHAT = "image_phontos_chat";
	/** intent 参数*/
	public static final String IMAGE_TYPE = "image_type";
	/** 图片预览显示器*/
	private ScrollViewPager mSvpPager;
	public boolean bInitMenu = true;
	/** 图片下载按钮*/
	private ImageView mIvDownload;
	/** 当前位置*/
	protected int mPosition;
	/** 图片总数*/
	private int mTotal;
	/** 发送、接收信息标志*/
	private String MESSAGE_TYPE;
	protected TextView tv_take;
	/** 图片路径集合*/
	protected List<String> photos = null;
	/** 标题栏右边完成按钮*/
	private Button btn_right;
	/** 加载对话框*/
	private Dialog LoadDialog;
	/**适配器类*/
	private AlbumImageBrowserAdapter mAdapter;
	/** 返回区域*/
	private RelativeLayout rl_backarea;
	/** 页面中间导航栏**/
	private TextView tv_title;
	/** 图片类型*/
	private String mType;
	/** 基本应用类*/
	private BaseApplication mApplication;
	private String from = null;
	/** 用于显示图片的资源id*/
	private int imagesourceId = 0;
	/** 用于校验是否原图*/
	private CheckBox orginalCB;
	/**
	 * Ticked when the image at mPosition is in mSelectedImage; ticking adds that image, unticking
	 * removes it.
	 */
	private CheckBox chooseCB;
	/** 图片列表*/
	private ArrayList<ImageBean> imagelist = null;
	/** 已选择的图片*/
	private ArrayList<ImageBean> mSelectedImage = null;
	/**
	 * 最多可选择图片数量
	 */
	private int canChooseNum;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_imagebrowser_album);
		mApplication = (BaseApplication) getApplication();
	}
	@Override
	public void bindController() {
		mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mIvDownload = (ImageView)findViewById(R.id.imagebrowser_iv_download);
		rl_backarea = (RelativeLayout)findViewById(R.id.back_area);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		orginalCB = (CheckBox) findViewById(R.id.orginalCB);
		chooseCB = (CheckBox) findViewById(R.id.chooseCB);
		// The original-image choice is a stored preference, so it carries across pages and later
		// visits; it defaults to unchecked.
		if (SharePrefUtil.getBoolean(this, "isOrginalImage", false))
		{
			orginalCB.setChecked(true);
		}
		else
		{
			orginalCB.setChecked(false);
		}
		mType = getIntent().getStringExtra(IMAGE_TYPE);
		MESSAGE_TYPE = getIntent().getStringExtra("MESSAGE_TYPE");
		imagesourceId = getIntent().getIntExtra("imagesourceId", 0);
		imagelist = (ArrayList<ImageBean>) getIntent().getSerializableExtra("imageList");
		mSelectedImage = (ArrayList<ImageBean>) getIntent().getSerializableExtra("mSelectedImage");
		// Defaults to 9 when the caller passes no cap.
		canChooseNum = getIntent().getIntExtra("canChooseNum", 9);
		mPosition = getIntent().getIntExtra("position", 0);
		// Needs both lists present and position inside imagelist; bean equality, through contains,
		// decides whether the current image counts as selected.
		if(mSelectedImage.contains(imagelist.get(mPosition))){
			chooseCB.setChecked(true);
		}else{
			chooseCB.setChecked(false);
		}
		// Once the cap is reached an unselected image cannot be ticked, while an already ticked
		// one stays clickable so it can be removed.
		if(mSelectedImage.size() >= canChooseNum && !chooseCB.isChecked()){
			chooseCB.setClickable(false);
		}
	}
	@Override
	public void setListener() {
		mSvpPager.setOnPageChangeListener(this);
		rl_backarea.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		orginalCB.setOnCheckedChangeListener(occl);
		chooseCB.setOnCheckedChangeListener(occl);
	}
	@Override
	public void initDatas() {
		init();
	}
	@Override
	public void setDatas() {
		// Label reads 完成(selected/cap), e.g. 完成(3/9); occl rewrites it after each tick change.
		btn_right.setText("完成(" + mSelectedImage.size() + "/" + canChooseNum + ")");
	}
	
	private void init(){
		/**相册列表图片放大显示*/
		if(TYPE_ALBUM.equals(mType)){
			mIvDownload.setVisibility(View.GONE);
			// 获取当前位置
			mPosition = getIntent().getIntExtra("position", 0);
			// Pulls a start position past mTotal back to the last index.
			if (mPosition > mTotal)
			{
				mPosition = mTotal - 1;
			}
			if (mTotal > 1)
			{
				// 当前位置加上总数的1000倍
				mPosition = mPosition + mTotal * 1000;
				// 设置标题
				tv_title.setText((mPosition % mTotal + 1) + "/" + mTotal);
				// 设置适配器
				mAdapter = new AlbumImageBrowserAdapter(mApplication, photos,mType, MESSAGE_TYPE, imagesourceId);
				mSvpPager.setAdapter(mAdapter);
				mSvpPager.setCurrentItem(mPosition, false);
			}
			/**相册单张图片放大显示*/
		}else if (TYPE_PHOTO.equals(mType)){
			// Single-image mode: the pager holds only the path extra and the title is fixed at
			// 1/1.
			String path = getIntent().getStringExtra("path");
			mPosition = 0;
			photos = new ArrayList<String>();
			photos.add(path);
			tv_title.setText("1/1");
			mAdapter = new AlbumImageBrowserAdapter(mApplication, photos,mType, MESSAGE_TYPE, imagesourceId);
			mSvpPager.setAdapter(mAdapter);
		}
		else if (TYPE_PHOTOS.equals(mType))
		{
			getIntent().getStringExtra("path");
			photos = new ArrayList<String>();
			// Paths keep imagelist order, so a pager index is also an index into imagelist for the
			// selection check box.
			for (int i = 0; i < imagelist.size(); i++) {
				photos.add(imagelist.get(i).getImagePath());
			}
			mTotal = photos.size();
			tv_title.setText((mPosition + 1) + "/" + mTotal);
			int position = getIntent().getIntExtra("position", 0);
			mAdapter = new AlbumImageBrowserAdapter(mApplication, photos,mType, MESSAGE_TYPE, imagesourceId);
			mSvpPager.setAdapter(mAdapter);
			mSvpPager.setCurrentItem(position);
		}
		
	}
	
	@Override
    public void onBackPressed() {
        // Goes through the back-area click so the selection is returned with sendFlag false before
        // the exit animation runs.
        onClick(rl_backarea);
        overridePendingTransition(0, R.anim.zoom_exit);
    }
	
	 @Override
	    public void onPageScrollStateChanged(int state) {
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }

		@Override
		public void onPageSelected(int position) {
			// Set at once so occl ticks or unticks the image now shown; the rest of the refresh
			// waits for backHandler.
			mPosition = position;
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			Message message = new Message();
			message.setData(bundle);
			message.what = 1;
			backHandler.sendMessage(message);
		}
		
		 /**原图按钮与选择按钮的点击事件处理*/
		private CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener()
    	{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
				// Shared by both check boxes; the box that fired is told apart by comparing it
				// with the two fields.
				if (buttonView.equals(orginalCB))
				{
					if (isChecked)
					{
						SharePrefUtil.saveBoolean(AlbumImageBrowserActivity.this,
								"isOrginalImage", true);
					}
					else
					{
						SharePrefUtil.saveBoolean(AlbumImageBrowserActivity.this,
								"isOrginalImage", false);
					}
				}
				else if (buttonView.equals(chooseCB))
				{
					if (isChecked)
					{
						// The contains checks make repeats harmless: backHandler calls setChecked
						// on each page change, which fires this listener again for a state the
						// list already has.
						if(!mSelectedImage.contains(imagelist.get(mPosition))){
							mSelectedImage.add(imagelist.get(mPosition));
						}
					}
					else
					{
						if(mSelectedImage.contains(imagelist.get(mPosition))){
							mSelectedImage.remove(imagelist.get(mPosition));
						}
					}
					btn_right.setText("完成(" + mSelectedImage.size() + "/" + canChooseNum + ")");
				}
			}
    		
    	};
	@Override
	public void onClick(View v) {
		if (v.equals(mIvDownload))
		{
			ShowMsg.alertText(AlbumImageBrowserActivity.this, "图片已保存到本地");
			
		}else if(v.equals(rl_backarea)){
			Intent it = new Intent(this, AlbumMainActivity.class);
			it.putExtra("mSelectedImage", mSelectedImage);
			it.putExtra("sendFlag", false);
			setResult(RESULT_OK, it);
			finish();
		}else if(v.equals(btn_right)){
			// An empty selection only shows a failure message, and the activity stays open.
			if (mSelectedImage.size() < 1)
			{
				alertFailText("没有选择图片");
			}else{
				Intent it = new Intent(this, AlbumMainActivity.class);
				it.putExtra("mSelectedImage", mSelectedImage);
				it.putExtra("sendFlag", true);
				setResult(RESULT_OK, it);
				finish();
			}
		}
	}
	
	/**
	 * what 0 shows the load dialog with msg.obj as its text, 1 dismisses it, 2 shows msg.obj as
	 * alert text; for 0 and 2 obj must be non-null because toString is called on it.
	 */
	public Handler uiHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				showLoadDialog(msg.obj.toString());
				break;
				case 1:
				DismissLoadDialog();
				break;
				case 2:
				ShowMsg.alertText(AlbumImageBrowserActivity.this,
						msg.obj.toString());
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	private Handler backHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int position=msg.getData().getInt("position");
				// Title is the 1-based page within mTotal, e.g. position 7 with mTotal 5 shows
				// 3/5.
				tv_title.setText((position%mTotal+1)+"/"+mTotal);
				if(mSelectedImage.contains(imagelist.get(position))){
					chooseCB.setChecked(true);
				}else{
					chooseCB.setChecked(false);
				}
				// Recomputed on every page because the selection may have changed since the last
				// one.
				if(mSelectedImage.size() >= canChooseNum){
					chooseCB.setClickable(false);
				}else{
					chooseCB.setClickable(true);
				}
				// Re-reads the stored flag so the box matches the preference for the new page.
				if(SharePrefUtil.getBoolean(AlbumImageBrowserActivity.this, "isOrginalImage", false)){
					orginalCB.setChecked(true);
				}else{
					orginalCB.setChecked(false);
				}
				break;

			default:
				break;
			}
		}

	};
}
