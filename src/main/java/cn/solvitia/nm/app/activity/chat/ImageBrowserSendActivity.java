/*
 * Previews one or more local pictures before sending and returns the chosen file to the caller as
 * an activity result. onCreate binds the views and calls init, which reads the intent extras and
 * fills a ScrollViewPager through ImageBrowserAdapter. onPageSelected then keeps the "n/total"
 * label in step with the pager. Pressing send runs onRight, which does the image work on a
 * background thread and reports back through dealPicHandler: message 0 swaps the send button for a
 * progress bar, and message 1 carries the result intent. The BaseActivity hooks are left empty
 * because onCreate does their work directly.
 */
package cn.solvitia.nm.app.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.adapter.ImageBrowserAdapter;
import cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.view.PhotoTextView;
import cn.solvitia.nm.app.view.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送图片预览 
 *
 */
public class ImageBrowserSendActivity extends BaseActivity implements 
	ViewPager.OnPageChangeListener, View.OnClickListener {

	/** 类型 */
	public static final String IMAGE_TYPE = "image_type";
	public static final String TYPE_PHOTO = "image_photo";//照片
	public static final String TYPE_PHOTOS = "image_phontos";//多张照片,相册
	public static final String TYPE_ALBUM = "image_album";//相册
	
	/** 应用 */
	private BaseApplication mApplication;
	/** 图片pager */
	private ScrollViewPager mSvpPager;
	/** 图片页码 */
	private PhotoTextView mPtvPage;
	/** 当前的位置 */
	private int mPosition;
	/** 适配器 */
	private ImageBrowserAdapter mAdapter;
	
	/** 位置总数 */
	private int mTotal;
	/** 图片类型 */
	private String mType;
	/**
	 * Read from the "MESSAGE_TYPE" extra and handed unchanged to the adapter.
	 */
	private String MESSAGE_TYPE;
	/**
	 * "1", "2" and "3" pick ChatActivity, GroupChatActivity or FirstParentHomeActivity as the
	 * result intent's class; when null, the send button does nothing.
	 */
	public String selectPicReturn = null;
	
	/**标题*/
	private TextView tv_title;
	/**progr*/
	private ProgressBar sendingstatus;
	

	/**defines  头标题栏*/
	private ImageButton btn_logo;
	/**defines  左上角 返回按钮*/
	private ImageButton btn_back;
	/**defines  右上角 发送按钮*/
	private TextView btn_right;
	
	
	/**defines   返回 */
	private RelativeLayout ly_back;
	
	/**
	 * Taken from the "imagesourceId" extra, 0 when absent, and passed to the adapter.
	 */
	private int imagesourceId;
	
	
	private CheckBox checkbox_orginalimage;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser_send);
		
		mApplication = (BaseApplication) getApplication();
		mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
		
		mSvpPager.setOnPageChangeListener(this);
		
		tv_title  = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预览");
		sendingstatus = (ProgressBar)findViewById(R.id.sendingstatus);
		
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		ly_back  = (RelativeLayout)findViewById(R.id.back_area);
		btn_right = (TextView)findViewById(R.id.btn_right);
		btn_right.setText("发送");
		btn_right.setVisibility(View.VISIBLE);
		
		ly_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		
		checkbox_orginalimage =(CheckBox)findViewById(R.id.checkbox_orginalimage);
		
		
		
		init();
	}
	
	private void init() {
		
		mType = getIntent().getStringExtra(ImageBrowserSendActivity.IMAGE_TYPE);
		MESSAGE_TYPE = getIntent().getStringExtra("MESSAGE_TYPE"); 
		selectPicReturn = getIntent().getStringExtra("selectPicReturn");
		imagesourceId = getIntent().getIntExtra("imagesourceId", 0);
		
		if (TYPE_ALBUM.equals(mType)) {
			mPosition = getIntent().getIntExtra("position", 0);
			// When mTotal is above one, the start page is shifted by mTotal*1000 so the label can
			// use a modulo, e.g. total 4 and position 2 give item 4002 and the label "3/4".
			if (mPosition > mTotal) {
				mPosition = mTotal - 1;
			}
			if (mTotal > 1) {
				mPosition += mTotal * 1000;
				mPtvPage.setText((mPosition % mTotal + 1) + "/" + mTotal);
				mAdapter = new ImageBrowserAdapter(mApplication, photos, mType,MESSAGE_TYPE,imagesourceId);
				mSvpPager.setAdapter(mAdapter);
				mSvpPager.setCurrentItem(mPosition, false);
			}
		}else if (TYPE_PHOTO.equals(mType)) 
		{
			// A single "path" extra becomes a one-item list; the label is fixed at "1/1" and
			// mTotal is not set in this branch.
			String path = getIntent().getStringExtra("path");;
			List<String> photos = new ArrayList<String>();
			photos.add(path);
			mPtvPage.setText("1/1");
			mAdapter = new ImageBrowserAdapter(mApplication, photos, mType,MESSAGE_TYPE,imagesourceId);
			mSvpPager.setAdapter(mAdapter);
		}
		else if(TYPE_PHOTOS.equals(mType))
		{//查看多张照片
			String path = getIntent().getStringExtra("path");;
			List<String> photos = new ArrayList<String>();
			// The "paths" list replaces the empty one and is kept in the photos field for onRight;
			// the pager opens at the "pos" extra while the label starts at "1/total".
			photos=getIntent().getStringArrayListExtra("paths");
			this.photos = photos;
			mTotal = photos.size();
			mPtvPage.setText("1/"+mTotal);
			int position = getIntent().getIntExtra("pos", 0);
			mAdapter = new ImageBrowserAdapter(mApplication, photos, mType,MESSAGE_TYPE,imagesourceId);
			mSvpPager.setAdapter(mAdapter);
			mSvpPager.setCurrentItem(position);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// The label shows position modulo total plus one, e.g. page 4 with 3 photos gives "2/3".
		mPosition = arg0;
		mPtvPage.setText(((mPosition % mTotal) + 1) + "/" + mTotal);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_logo) || v.equals(btn_back) ||v.equals(ly_back)) {
			finish();
		} else if(v.equals(btn_right)){
			onRight();
		}
	}
	
	
	@Override
	public void setContentView() {
		
	}

	@Override
	public void bindController() {
		
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void setDatas() {
		
	}

	List<String> photos = new ArrayList<String>();
	/**
	 *  发送
	 */
	public void onRight(){
		// The current page is read on the UI thread before the worker starts and is captured as a
		// final local.
		final int current = mSvpPager.getCurrentItem();
		new Thread(){
			public void run() {
				if (selectPicReturn != null) {
					// Message 0 goes out first, so the progress bar is showing while
					// ImageUtil.getimage runs.
					dealPicHandler.sendEmptyMessage(0);
					
					Intent intent = new Intent();
					boolean isOrginalImage = checkbox_orginalimage.isChecked()?true:false;

					// Any other value of selectPicReturn leaves the result intent without a target
					// class.
					if(selectPicReturn.equals("1")){
						intent.setClass(ImageBrowserSendActivity.this, ChatActivity.class);
					}else if(selectPicReturn.equals("2")){
						intent.setClass(ImageBrowserSendActivity.this, GroupChatActivity.class);
					}else if(selectPicReturn .equals( "3")){
						intent.setClass(ImageBrowserSendActivity.this, FirstParentHomeActivity.class);
					}
					intent.putExtra("isOrginalImage", isOrginalImage);
					// The modulo keeps the index within the list, e.g. item 5 with 3 photos picks
					// photos.get(2).
					String path  = TYPE_PHOTOS.equals(mType) ? photos.get(current % mTotal) : getIntent().getStringExtra("path");
					// The file sent is the viewed photo of the "paths" list in multi-photo mode,
					// else the single "path" extra, run through ImageUtil.getimage.
					String finalPath = ImageUtil.getimage(path);
					intent.putExtra("finalPath", finalPath);  
					// The finished intent is sent to the handler so setResult and finish run on
					// the UI thread.
					Message msg = dealPicHandler.obtainMessage(1);
					msg.obj = intent;
					dealPicHandler.sendMessage(msg);
				}
				super.run();
			};
		}.start();
		
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the caller receives RESULT_CANCELED; the zoom_exit animation
		// replaces the default exit transition.
		finish();
		overridePendingTransition(0, R.anim.zoom_exit);
	}
	
	
	
	/**
	 * Built on the main thread when the activity is created, so handleMessage runs there and may
	 * change views posted from the worker thread.
	 */
	public Handler dealPicHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				btn_right.setVisibility(View.GONE);
				sendingstatus.setVisibility(View.VISIBLE);
				break;
			case 1:
				Intent intent = (Intent) msg.obj;
				// The caller gets finalPath and isOrginalImage in the result intent.
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
