/*
 * Lets the user pick up to num JPEG images from device storage and returns their paths to the
 * caller. getImages queries the media store on a worker thread and groups the rows into allImgs,
 * with one ImageFloder per parent directory. When the scan finishes it posts to mHandler, which
 * binds the full list to the grid and builds the folder popup. Choosing a folder filters allImgs
 * by folder id. The grid reports selection changes through backHandler and the preview screen
 * through onActivityResult, and both replace mSelectedImage. The done button, or a send from the
 * preview screen, returns the selected paths under "pics".
 */
package cn.solvitia.nm.app.view.album;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlbumMainActivity extends BaseActivity implements
		ListImageDirPopupWindow.OnImageDirSelected {
	/**
	 * Both preview launches use this request code, and onActivityResult ignores results that carry
	 * any other code.
	 */
	private static int REQUESTCODE = 101;

	private RelativeLayout back_area;
	private ProgressDialog mProgressDialog;

	/**
	 * 存储文件夹中的图片数量
	 */
	private int mPicsSize;
	/**
	 * 图片数量最多的文件夹
	 */
	private File mImgDir;
	/**
	 * 当前展示的图片
	 */
	private ArrayList<ImageBean> mImgs;

	/**
	 * 手机屏幕的高度
	 */
	private int mScreenHeight;

	private GridView mGirdView;
	private AlbumAdapter mAdapter;
	/**
	 * 传入的当前图片路径
	 */
	private ArrayList<String> currentList = null;
	/**
	 * Holds every JPEG row scanned, in query order (newest added first), each tagged with its
	 * folder id; it is the unfiltered list the grid shows at start.
	 */
	private ArrayList<ImageBean> allImgs = new ArrayList<ImageBean>();

	/**
	 * 图片文件夹路径与文件夹id的对应关系，用于防止同一个文件夹的多次扫描
	 */
	private HashMap<String, Integer> mDirPaths = new HashMap<String, Integer>();

	/**
	 * 扫描拿到的所有图片文件夹
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	int totalCount = 0;

	private RelativeLayout mBottomLy;

	private TextView mChooseDir;
	private TextView mImageCount;
	/** 最多可以选中图片的数量 */
	private int num = 9;
	private Button btnRight;
	/**
	 * Passed to every AlbumAdapter built here; backHandler and onActivityResult replace it with a
	 * new list rather than changing it in place.
	 */
	private ArrayList<ImageBean> mSelectedImage = new ArrayList<ImageBean>();
	/**
	 * 存储图片存放文件夹的 文件夹的id
	 */
	private int imageFloderId = 0;

	/**
	 * Created on the activity's thread, so the scan thread's single message runs data2View and the
	 * popup setup back on that thread; the message code is not checked.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			// 为View绑定数据
			data2View();
			// 初始化展示文件夹的popupWindw
			initListDirPopupWindw();
		}
	};

	private Handler backHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 means the selection limit was hit; what 1 carries the new
			// selection list under "mSelectedImage" and refreshes both counters.
			switch (msg.what) {
			case 0:
				// 用户选择图片的数量已经达到上限时的提示信息
				alertFailText("最多选择" + num + "张图片");
				break;
			case 1:
				// 当前一共选择了多少张图片
				mSelectedImage = (ArrayList<ImageBean>) msg.getData()
						.getSerializable("mSelectedImage");
				mImageCount.setText("预览(" + mSelectedImage.size() + ")");
				btnRight.setText("完成(" + mSelectedImage.size() + "/" + num
						+ ")");
				break;

			default:
				break;
			}
		}
	};

	private void data2View() {
		// Null when the scan found no folder holding at least one .jpg, .png or .jpeg file on
		// disk, including when the query returned no rows.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "一张图片都没扫描到",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The first view shows images from all folders, not only mImgDir; mImgs refers to the same
		// list as allImgs.
		mImgs = allImgs;

		mAdapter = new AlbumAdapter(getApplicationContext(), mImgs,
				R.layout.album_grid_item, mImgDir.getAbsolutePath(),
				mSelectedImage, backHandler, num);
		mGirdView.setAdapter(mAdapter);
		mImageCount.setText("预览(" + mSelectedImage.size() + ")");
	}

	private void initListDirPopupWindw() {
		// The popup spans the full width and 70% of the screen height, e.g. 1400 px when
		// mScreenHeight is 2000.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				WindowManager.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
				mImageFloders, LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.album_list_dir, null));

		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 恢复背景亮度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main_album);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The folder popup built later takes its height from this value.
		mScreenHeight = outMetrics.heightPixels;
	}

	@Override
	public void bindController() {
		init();
		initView();
	}

	@Override
	public void setListener() {
		initEvent();
	}

	@Override
	public void initDatas() {
		/**
		 * 获取本地照片
		 */
		getImages();
	}

	@Override
	public void setDatas() {
	}

	public String PicImgTag = "";

	private void init() {
		currentList = getIntent().getStringArrayListExtra("currentpic");
		// Defaults to 9 when the caller gives no limit; the same value goes to each adapter and to
		// each preview launch.
		num = getIntent().getIntExtra("num", 9);
		PicImgTag = getIntent().getStringExtra("PicImgTag");
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得图片最多的那个文件夹
	 */
	private void getImages() {
		// Without mounted external storage no scan runs and mHandler never fires, so the grid
		// stays empty and the folder popup is never built.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		// The scan writes allImgs, mImageFloders, mDirPaths, mImgDir and mPicsSize on this thread
		// without locking; the UI reads them only after the handler message posted at the end.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;

				ContentResolver mContentResolver = getContentResolver();
				String[] projection = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.SIZE };
				String selection = MediaStore.Images.Media.MIME_TYPE + "=? ";
				String[] selectionArgs = { "image/jpeg" };
				String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";

				// 只查询jpeg的图片
				Cursor mCursor = mContentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs, sortOrder);
				Log.e("TAG", mCursor.getCount() + "");
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.e("TAG", path);
					// 记录第一张图片的路径
					if (firstImage == null) {
						firstImage = path;
					}

					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// 利用HashMap防止多次扫描同一个文件夹
					if (mDirPaths.containsKey(dirPath)) {
						/**
						 * 将所有的图片保存到一个数组中去
						 */
						ImageBean bean = new ImageBean();
						bean.setImagePath(path);
						bean.setImageFloderId(mDirPaths.get(dirPath));
						allImgs.add(bean);
						continue;
					} else {
						mDirPaths.put(dirPath, imageFloderId);
					}

					// 初始化imageFloder
					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);
					imageFloder.setImageFloderId(imageFloderId);
					imageFloder.setFolderSelectFlag(false);
					/**
					 * 将所有的图片保存到一个数组中去
					 */
					ImageBean bean = new ImageBean();
					bean.setImagePath(path);
					// Post-increment gives each new folder the next id, starting from 0. Example:
					// rows /a/1.jpg, /a/2.jpg, /b/3.jpg give /a id 0 and /b id 1, and allImgs
					// holds ids 0, 0, 1.
					bean.setImageFloderId(imageFloderId++);
					allImgs.add(bean);

					// Counts files on disk by case-insensitive extension, including .png. This can
					// differ from the number of JPEG rows the query returned for the folder.
					String[] picFiles = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							String lowerName = filename.toLowerCase(Locale.US);
							if (lowerName.endsWith(".jpg")
									|| lowerName.endsWith(".png")
									|| lowerName.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					// File.list returns null when the directory cannot be read, and that folder
					// then counts as 0.
					int picSize = picFiles == null ? 0 : picFiles.length;
					totalCount = allImgs.size();

					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);

					// The strict comparison keeps the earlier folder on a tie: if /a and /b both
					// hold 5 files, /a is met first and stays mImgDir.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
				mCursor.close();
				mDirPaths = null;
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);

			}
		}).start();

	}

	private void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
	}

	private void initEvent() {
		/**
		 * 为各控件设置点击事件
		 */
		mChooseDir.setOnClickListener(oncl);
		mImageCount.setOnClickListener(oncl);
		btnRight.setOnClickListener(oncl);
		back_area.setOnClickListener(oncl);
		btnRight.setText("完成(" + mSelectedImage.size() + "/" + num + ")");
		mGirdView.setOnItemClickListener(oicl);
	}

	/**
	 * 当选择照片预览时的事件监听
	 */
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes mImgs, the list the current adapter was built with, so the
			// preview opens at the tapped image even when a folder filter is active.
			ArrayList<ImageBean> imageList = mImgs;
			Intent intent = new Intent(AlbumMainActivity.this,
					AlbumImageBrowserActivity.class);
			intent.putExtra("image_type", "image_phontos");
			intent.putExtra("imageList", imageList);
			intent.putExtra("MESSAGE_TYPE", "send");
			intent.putExtra("position", position);
			intent.putExtra("canChooseNum", num);
			intent.putExtra("mSelectedImage", mSelectedImage);
			startActivityForResult(intent, REQUESTCODE);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
	};

	private View.OnClickListener oncl = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is null until the scan's handler message has run, so taps before then do
			// nothing; the dimming set here is undone in the popup's onDismiss.
			if (v.equals(mChooseDir) && mListImageDirPopupWindow != null) {
				// 设置背景颜色变暗
				mListImageDirPopupWindow
						.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			} else if (v.equals(mImageCount)) {
				if (mSelectedImage.size() == 0) {
					alertFailText("还没有选择图片");
				} else {
					ArrayList<ImageBean> imageList = mSelectedImage;
					int position = 0;
					Intent intent = new Intent(AlbumMainActivity.this,
							AlbumImageBrowserActivity.class);
					intent.putExtra("image_type", "image_phontos");
					intent.putExtra("imageList", imageList);
					intent.putExtra("MESSAGE_TYPE", "send");
					intent.putExtra("position", position);
					intent.putExtra("canChooseNum", num);
					intent.putExtra("mSelectedImage", mSelectedImage);
					startActivityForResult(intent, REQUESTCODE);
					overridePendingTransition(R.anim.zoom_enter, 0);
				}
			} else if (v.equals(btnRight)) {// 完成按钮点击事件
				if (mSelectedImage.size() >= 1) {
					// Returns the selected paths under "pics" with RESULT_OK, in the order of the
					// selection list.
					Intent intent = new Intent();
					ArrayList<String> slist = new ArrayList<String>();
					for (int i = 0; i < mSelectedImage.size(); i++) {
						slist.add(mSelectedImage.get(i).getImagePath());
					}
					intent.putStringArrayListExtra("pics", slist);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					alertFailText("还没有选择图片");
				}
			} else if (v.equals(back_area)) {
				finish();
			}
		}

	};

	private ListImageDirPopupWindow mListImageDirPopupWindow;

	@Override
	public void selected(ImageFloder floder) {
		// Only the chosen folder is flagged selected. The grid then shows only the images whose
		// folder id matches, in scan order, and the selection list is kept across folders.
		mImgDir = new File(floder.getDir());
		int folderId = floder.getImageFloderId();
		for (int i = 0; i < mImageFloders.size(); i++) {
			if (folderId == mImageFloders.get(i).getImageFloderId()) {
				mImageFloders.get(i).setFolderSelectFlag(true);
			} else {
				mImageFloders.get(i).setFolderSelectFlag(false);
			}
		}
		mImgs = new ArrayList<ImageBean>();
		for (int i = 0; i < allImgs.size(); i++) {
			if (allImgs.get(i).getImageFloderId() == folderId) {
				mImgs.add(allImgs.get(i));
			}
		}
		mAdapter = new AlbumAdapter(getApplicationContext(), mImgs,
				R.layout.album_grid_item, mImgDir.getAbsolutePath(),
				mSelectedImage, backHandler, num);
		mGirdView.setAdapter(mAdapter);
		mImageCount.setText("预览(" + mSelectedImage.size() + ")");
		mChooseDir.setText(floder.getName());
		mListImageDirPopupWindow.dismiss();

	}

	/**
	 * 处理图片预览页的返回结果
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            返回的数据信息
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, leaves the current selection and the grid as they
		// are.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
			// The list the preview returns becomes the selection, so images deselected there are
			// dropped here too.
			mSelectedImage = (ArrayList<ImageBean>) data
					.getSerializableExtra("mSelectedImage");
			// sendFlag means the user confirmed in the preview; with nothing selected the screen
			// just stays open.
			if (data.getBooleanExtra("sendFlag", false)) {
				if (mSelectedImage.size() < 1) {
					return;
				} else {
					Intent intent = new Intent();
					ArrayList<String> slist = new ArrayList<String>();
					for (int i = 0; i < mSelectedImage.size(); i++) {
						slist.add(mSelectedImage.get(i).getImagePath());
					}
					intent.putStringArrayListExtra("pics", slist);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				// Otherwise the grid is rebuilt with all images so it shows the returned
				// selection, which drops any folder filter chosen earlier.
				mImgs = allImgs;
				mAdapter = new AlbumAdapter(getApplicationContext(), mImgs,
						R.layout.album_grid_item, mImgDir.getAbsolutePath(),
						mSelectedImage, backHandler, num);
				mGirdView.setAdapter(mAdapter);
				mImageCount.setText("预览(" + mSelectedImage.size() + ")");
				btnRight.setText("完成(" + mSelectedImage.size() + "/" + num + ")");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
