/*
 * Shows a picture passed as the intent's data URI, proposes a crop rectangle over it, and on
 * confirm writes the cropped region to external storage as a JPEG and forwards the path to the
 * screen chosen by the "from" extra. onCreate reads the extras and decodes a bounded, rotated
 * preview through parseIntent and conBitmap. startFaceDetection then centres the preview and runs
 * mRunFaceDetection, whose main-thread step builds the default HighlightView and sets mCrop. The
 * search button calls onSearchClicked, which needs mCrop and either copies from the preview or,
 * with user_original, re-crops the full file through feedback2, then saves with saveMyBitmap and
 * routes with parseDest.
 */
package cn.solvitia.nm.app.tigu.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.activity.CreateNewBookTakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.CreateNewBookUploadActivity;
import cn.solvitia.nm.app.tigu.activity.CreateNewQuestionTakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.CreateNewQuestionUploadActivity;
import cn.solvitia.nm.app.tigu.activity.PhotoSelectActivity;
import cn.solvitia.nm.app.tigu.activity.PlayerBetterMethodTakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.PlayerUploadActivity;
import cn.solvitia.nm.app.tigu.activity.TakePhotoActivity;
import cn.solvitia.nm.app.tigu.activity.TakePhotoBaseActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.activity.UploadActivity;
import cn.solvitia.nm.app.tigu.view.CropImageView;
import cn.solvitia.nm.app.tigu.view.HighlightView;
import cn.solvitia.nm.app.tigu.view.VerticalTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class CropImage extends MonitoredActivity {
	/**
	 * The HighlightView built by makeDefault; onSearchClicked reads its bitmap and crop rect and
	 * may reset it to cover the whole bitmap.
	 */
	private HighlightView hv;
	private Button reCamera;
	private Button searchBtn;
	/**
	 * If either value is 0 the crop is free: makeDefault fixes the ratio only when both are
	 * non-zero.
	 */
	private int mAspectX, mAspectY;// 宽高比
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * there and may touch views.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Set once by onSearchClicked, so a second tap returns at once.
	 */
	public boolean mSaving; // Whether the "save" button is already clicked.
	private boolean mScale;
	private boolean mScaleUp = true;
	/**
	 * Stays null until the face-detection runnable finds exactly one highlight view; while it is
	 * null the search button does nothing.
	 */
	public HighlightView mCrop;
	private CropImageView mImageView;
	/**
	 * Preview decoded from the intent URI and rotated; it is shared by detection, cropping and
	 * onDestroy, which recycles it.
	 */
	private Bitmap mBitmap;
	// == For face detection
	private boolean mDoFaceDetection = true;
	private VerticalTextView tv_hint;
	/**
	 * Compared against Class.toString() values ("class " plus the full class name), so callers
	 * must put exactly that string in the from extra.
	 */
	private String intentFrom = "";
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle icicle) {
		Log.d(TAG, "onCreate start");
		super.onCreate(icicle);
		// 请求一个窗口的功能
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 图片裁剪
		setContentView(R.layout.tigu_cropimage);
		// 解析activity初始化时所接收到的intent
		parseIntent();
		// mBitmap is null here when decoding failed or threw one of the exceptions caught in
		// conBitmap.
		if (mBitmap == null) {
			Log.e(TAG, "Cannot load bitmap, exiting.");
			finish();
		} else {
			// 设置窗口没有标题栏(是一个全屏窗口)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mImageView = (CropImageView) findViewById(R.id.image);
			Log.i(TAG, android.os.Build.VERSION.RELEASE);
			// setLayerType exists only from API 11, hence the version check.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mImageView
						.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			tv_hint = (VerticalTextView) findViewById(R.id.tv_hint);
			reCamera = (Button) findViewById(R.id.reCamera);
			searchBtn = (Button) findViewById(R.id.searchBtn);
			// The first two checks stand alone; from the third on, a single if/else chain picks at
			// most one branch.
			if (intentFrom.equals(CreateNewBookTakePhotoActivity.class
					.toString())) {
				tv_hint.setVisibility(View.GONE);
				searchBtn.setBackgroundResource(R.drawable.tigu_btn_cropimage_upload); //上传答案主意样式(不重新拍照的情况)
			}
			if (intentFrom.equals(PlayerBetterMethodTakePhotoActivity.class
					.toString())) {
				tv_hint.setVisibility(View.GONE);
				searchBtn.setBackgroundResource(R.drawable.tigu_btn_cropimage_upload);
			}
			if (intentFrom.equals(CreateNewQuestionTakePhotoActivity.class
					.toString())) {
				tv_hint.setVisibility(View.GONE);
				searchBtn.setBackgroundResource(R.drawable.tigu_btn_cropimage_upload);
			} else if (intentFrom.equals(PhotoSelectActivity.class.toString())) {
				tv_hint.setVisibility(View.GONE);
				reCamera.setBackgroundResource(R.drawable.tigu_btn_cancel); //自定义头像中的【取消】按钮样式
				searchBtn
						.setBackgroundResource(R.drawable.tigu_btn_cropimage_head_ok);
			} else if (intentFrom.equals(TakePhotoActivity.class.toString())) {
				initSearchTimes();
			} else if (intentFrom.equals(TiguHomeActivity.class.toString())) {
				reCamera.setBackgroundResource(R.drawable.tigu_btn_cropimage_reselect);
				initSearchTimes();
			} 
			initEvent();
			startFaceDetection();
		}

	}

	private void parseIntent() {
		Log.d(TAG, "parseIntent start");
		// 获取到该Activity中接收的intent对象
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			intentFrom = extras.getString("from");			
			mAspectX = extras.getInt("aspectX");
			// aspectY is read as a double, so an int extra under that key reads as 0 and disables
			// the fixed ratio.
			mAspectY = (int) extras.getDouble("aspectY");
			mScale = extras.getBoolean("scale", true);
			mScaleUp = extras.getBoolean("scaleUpIfNeeded", true);
			// 是否关闭人脸识别
			mDoFaceDetection = !(extras.containsKey("noFaceDetection") && extras
					.getBoolean("noFaceDetection"));
		}
		Log.d(TAG, "mAspectX = " + mAspectX);
		Log.d(TAG, "mAspectY = " + mAspectY);
		Log.d(TAG, "mScale = " + mScale);
		Log.d(TAG, "mScaleUp = " + mScaleUp);
		Log.d(TAG, "mDoFaceDetection = " + mDoFaceDetection);
		// ==mBitmap赋值
		conBitmap(getIntent());
		Log.d(TAG, "parseIntent end");
	}

	private void conBitmap(Intent intent) throws OutOfMemoryError {
		Log.d(TAG, "conBitmap start");
		// 获取到该Activity中接收的intent对象中的Data(Data是一个Uri对象)
		Uri target = intent.getData();
		// 获取该Uri的Scheme
		String targetScheme = target.getScheme();
		Log.d(TAG, "target = " + target.toString());
		Log.d(TAG, "targetScheme = " + targetScheme);
		int rotate;
		// 捕获异常
		try {
			// 定义了一个包含设备显示器信息的结构体
			DisplayMetrics dm = new DisplayMetrics();
			// 有关设备分辨率的基本信息
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// DisplayMetrics.widthPixels:返回当前屏幕的物理宽度（像素单位）
			mBitmap = UriTexture.createFromUri(this, target.toString(),
					dm.widthPixels * 2, dm.widthPixels * 2, 0, null);
			
			// Only file: URIs give a path that ExifInterface can open; the degrees found are
			// logged.
			if (targetScheme.equals(ContentResolver.SCHEME_FILE)) {
				rotate = Shared
						.exifOrientationToDegrees(new ExifInterface(target.getPath())
								.getAttributeInt(ExifInterface.TAG_ORIENTATION,
										ExifInterface.ORIENTATION_NORMAL));
				Log.d(TAG, "rotation = " + rotate);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// 不论EXIF方向如何，始终旋转90度
		rotate = 90;
		// 判断mBitmap不为空
		if (mBitmap != null && rotate != 0) {
			mBitmap = Util.rotate(mBitmap, rotate); // rotate方法实现旋转(角度)
		}
		Log.d(TAG, "conBitmap end");
	}

	// 点击事件
	private void initEvent() {
		// Coming from TiguHomeActivity, the gallery is reopened so the user can pick another
		// picture; in every case this screen then finishes.
		reCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (intentFrom.equals(TiguHomeActivity.class.toString())) {
					TakePhotoBaseActivity.openGallery();
				}
				
				finish();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSearchClicked();	
				// onSearchClicked returns early while mCrop is null, so the screen stays open;
				// otherwise the crop was attempted and the calling photo activity is closed
				// through TakePhotoBaseActivity.doFinish.
				if (mCrop == null) {
					return;
				}
				TakePhotoBaseActivity.doFinish();
				finish();
			}
		});

	}

	private void onHintClicked() {
	}

	private static final String TAG = "CropImage";

	/**
	 * Hides both buttons when SelfProfile reports no searches left, and hides the hint in every
	 * case.
	 */
	private void initSearchTimes() {
		if (SelfProfile.getSearchtimes() <= 0) {
			reCamera.setVisibility(View.GONE);
			searchBtn.setVisibility(View.GONE);
		}
		tv_hint.setVisibility(View.GONE);
	}

	/**
	 * Run inside the job from startFaceDetection: it scales the preview down and counts faces,
	 * then posts makeDefault to mHandler because that step adds views.
	 */
	Runnable mRunFaceDetection = new Runnable() {
		float mScale_facedetect = 1F;
		Matrix mImageMatrix;
		// Holds at most three detections; findFaces fills it and returns the count.
		FaceDetector.Face[] mFaces = new FaceDetector.Face[3];
		int mNumFaces;

		// Create a default CropRectView.
		private void makeDefault() {
			Log.d(TAG, " mRunFaceDetection.makeDefault() start ");

			hv = new HighlightView(mImageView);
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();

			Log.d(TAG, "width = " + width);
			Log.d(TAG, "height = " + height);

			Rect imageRect = new Rect(0, 0, width, height);

			// 宽取较短边的14/15，高取高度的7/10
			int cropWidth = Math.min(width, height) * 14 / 15;
			int cropHeight = height * 7 / 10;

			// Example: a 1000x1500 bitmap gives cropWidth 933 and cropHeight 1050; with aspect 4:3
			// the first branch sets cropHeight to 933*3/4 = 699, then x = (1000-933)*2/15 = 8 and
			// y = (1500-699)/4 = 200. When X is less than or equal to Y, the width is derived from
			// the height instead.
			if (mAspectX != 0 && mAspectY != 0) {
				if (mAspectX > mAspectY) {
					cropHeight = cropWidth * mAspectY / mAspectX;
				} else {
					cropWidth = cropHeight * mAspectX / mAspectY;
				}
			}
			// The offsets take 2/15 of the spare width and 1/4 of the spare height, so the
			// rectangle sits toward the left and top rather than centred.
			int x = (width - cropWidth) * 2 / 15;
			int y = (height - cropHeight) / 4;

			Log.d(TAG, "cropWidth = " + cropWidth);
			Log.d(TAG, "cropHeight = " + cropHeight);
			Log.d(TAG, "x = " + x);
			Log.d(TAG, "y = " + y);

			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
			// Passes false for circle and keeps the ratio only when both aspect values are
			// non-zero; mImageMatrix was read at the start of run.
			hv.setup(mImageMatrix, imageRect, cropRect, false,
					!(mAspectX == 0 || mAspectY == 0));
			hv.setBitmap(mBitmap);
			mImageView.add(hv);
			Log.d(TAG, " mRunFaceDetection.makeDefault() end ");
		}

		// 准备工作
		// 准备 图片
		private Bitmap prepareBitmap() {
			Log.d(TAG, " mRunFaceDetection.prepareBitmap() start ");
			if (mBitmap == null) {
				return null;
			}
			// 256 pixels wide is enough.
			if (mBitmap.getWidth() > 256) {
				// Example: a 1080-wide bitmap gives 256/1080, about 0.237; bitmaps 256 wide or
				// narrower keep 1.
				mScale_facedetect = 256.0F / mBitmap.getWidth();
			}
			Log.d(TAG, "mScale = " + mScale_facedetect);
			Matrix matrix = new Matrix();
			// 设置比例
			matrix.setScale(mScale_facedetect, mScale_facedetect);
			// 创建一个新的位图对象
			// 将缩放后的bitmap放到位图对象中
			Bitmap faceBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
					mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			Log.d(TAG, " mRunFaceDetection.prepareBitmap() end ");
			return faceBitmap;
		}

		// 开始执行
		public void run() {
			// 开始执行,记录当前矩阵
			// 获得当前CropImageView的矩阵
			mImageMatrix = mImageView.getImageMatrix();
			Bitmap faceBitmap = prepareBitmap();
			mScale_facedetect = 1F / mScale_facedetect;
			// = 获取人脸数
			if (faceBitmap != null && mDoFaceDetection) {
				FaceDetector detector = new FaceDetector(faceBitmap.getWidth(),
						faceBitmap.getHeight(), mFaces.length);
				mNumFaces = detector.findFaces(faceBitmap, mFaces);

				Log.d(TAG, "mNumFaces = " + mNumFaces);
			}
			// ====
			if (faceBitmap != null && faceBitmap != mBitmap) {
				faceBitmap.recycle();
			}
			mHandler.post(new Runnable() {
				public void run() {
					makeDefault();
					mImageView.invalidate();
					// mCrop is set only if exactly one highlight view is present after makeDefault
					// has added its own.
					if (mImageView.mHighlightViews.size() == 1) {
                        mCrop = mImageView.mHighlightViews.get(0);
						mCrop.setFocus(true);
					}
				}
			});
		}
	};

	private void startFaceDetection() {
		Log.d(TAG, "startFaceDetection start");
		Log.d(TAG, "mBitmap.getWidth()  " + mBitmap.getWidth());
		Log.d(TAG, "mBitmap.getHeight() " + mBitmap.getHeight());
		if(isFinishing()){
			return;
		}
		mImageView.setImageBitmapResetBase(mBitmap, true);
		Util.startBackgroundJob(this, null, getResources().getString(R.string.running_face_detection),
    			new Runnable() {
					public void run() {
						// The latch makes the job wait until the main-thread step has centred the
						// image, so mRunFaceDetection reads the image matrix after centring.
						final CountDownLatch latch = new CountDownLatch(1);
						final Bitmap b = mBitmap;
						mHandler.post(new Runnable() {
							public void run() {
								// b was captured from mBitmap just before, so this swap happens
								// only if the field changed in the meantime.
								if (b != mBitmap && b != null) {
									mImageView.setImageBitmapResetBase(b, true);
									mBitmap.recycle();
									mBitmap = b;
								}
								if (mImageView.getScale() == 1F) {
									mImageView.center(true, true);
								}
								latch.countDown();
							}
						});
						try {
							latch.await();
						} catch (InterruptedException e) {
							// An interrupt while waiting aborts the job with an unchecked
							// exception instead of running detection on an uncentred image.
							throw new RuntimeException(e);
						}
						mRunFaceDetection.run();
					}
				}, mHandler);
		Log.d(TAG, "startFaceDetection end");
	}

	// Deal with click the "Save" button.
	private void onSearchClicked() {
		Log.d(TAG, "onSearchClicked start");
		if (mSaving) {  // 如果正在保存，返回
			return;
		}
		if (mCrop == null) { // 如果为空返回
			return;
		}
		mSaving = true; // 标记为正在保存
		// 获得裁剪的矩形
		Rect r = mCrop.getCropRect();
		// 获得裁剪的宽高
		int width = r.width();
		int height = r.height();
		Log.d(TAG, "mCrop.getCropRect().width()" + mCrop.getCropRect().width());
		Log.d(TAG, "mCrop.getCropRect().height()" + mCrop.getCropRect().height());

		Log.d(TAG, "r.left = " + r.left);
		Log.d(TAG, "r.top   =" + r.top);
		Log.d(TAG, "r.right =" + r.right);
		Log.d(TAG, "r.bottom" + r.bottom);
		// 获得图片的保存路径
		String savePath = getStrogeDir();
		// If the highlight's bitmap is smaller than its crop rect on either side, the highlight is
		// reset to cover the whole bitmap, keeping its circle and ratio flags, and its inborder
		// flag is cleared.
		if (hv.getBitmap().getWidth() < hv.getmCropRect().width()
				|| hv.getBitmap().getHeight() < hv.getmCropRect().height()) {
			hv.setup(hv.getmMatrix(), new Rect(0, 0, hv.getBitmap().getWidth(),
					hv.getBitmap().getHeight()),
					new RectF(0, 0, hv.getBitmap().getWidth(), hv.getBitmap()
							.getHeight()), hv.ismCircle(), hv
							.ismMaintainAspectRatio());
			hv.setInborder(false);
		}
		
		Bitmap croppedImage = null;

		// user_original re-crops from the full-size file named by original_savePath; any exception
		// there leaves croppedImage null, which leads to the error toast.
		if (getIntent().getExtras().getBoolean("user_original", false)) {
			try {
				croppedImage = feedback2(getIntent().getExtras(), r.left, r.top, r.right, r.bottom);
			} catch (Exception e) {
				Log.d(TAG, "feedback2 Exception : " + e.toString());
				e.printStackTrace();
			}
		} else {
			// Otherwise r is copied 1:1 from the preview into a new RGB_565 bitmap of the same
			// size.
			croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(croppedImage);
			Rect dstRect = new Rect(0, 0, width, height);
			canvas.drawBitmap(mBitmap, r, dstRect, null);
		}
		// 保存croppImage的图片
		if (croppedImage != null) {
			// Write errors are only logged inside saveMyBitmap, which removes a partial file, so
			// parseDest runs only when the saved file exists.
			saveMyBitmap(croppedImage, savePath); 
			
			// 回收croppedImage
			croppedImage.recycle();
			
			if (new File(savePath).exists()) {
				parseDest(savePath);
			} else {
				Toast.makeText(this, "出错了，请重试", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Toast.makeText(this, "出错了，请重试", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Routes by intentFrom; every branch except the new-book one starts its target with the from
	 * and ivpath extras and then finishes.
	 */
	private void parseDest(String savePath) {
		Log.d(TAG, "parseDest start"); 
		Intent goIntent;
		//============================我的追问
		if (intentFrom.equals(PlayerBetterMethodTakePhotoActivity.class.toString())) {
			// 我的作业追问相机跳转
			goIntent = new Intent(this, PlayerUploadActivity.class);
			goIntent.putExtra("qid", getIntent().getStringExtra("qid"));
		} else if (intentFrom.equals(PhotoSelectActivity.class.toString())) {
			// 自定义头像裁剪跳转
			goIntent = new Intent(this, PhotoSelectActivity.class);
		} else if (intentFrom.equals(CreateNewQuestionTakePhotoActivity.class
				.toString())) {
			// 立即创建问题裁剪跳转
			goIntent = new Intent(this, CreateNewQuestionUploadActivity.class);
			// bid defaults to 0 when absent.
			goIntent.putExtra("bid", getIntent().getIntExtra("bid", 0));
			goIntent.putExtra("page", getIntent().getStringExtra("page"));
			goIntent.putExtra("bname", getIntent().getStringExtra("bname"));
			goIntent.putExtra("pageType", getIntent().getExtras()
					.getString("pageType"));
		} else if (intentFrom.equals(CreateNewBookTakePhotoActivity.class.toString())) {
			//立即创建作业裁剪跳转
		    Intent goIntent1=new Intent(this,CreateNewBookUploadActivity.class);
		    goIntent1.putExtra("bookname", getIntent().getStringExtra("bookname"));
		    goIntent1.putExtra("pressname",getIntent().getExtras().getString("pressname"));
		    
		    // The new-book flow hands the path over through SelfProfile and finishes without
		    // starting an activity, returning before the shared extras are added.
		    SelfProfile.setBookCoverPath(savePath);
		    finish();
		    return;
		}
		else {
			// 一般的跳转
			goIntent = new Intent(this, UploadActivity.class);
		}

		goIntent.putExtra("from", getIntent().getStringExtra("from"));
		goIntent.putExtra("ivpath", savePath);
		startActivity(goIntent);
		finish();
		Log.d(TAG, "parseDest end"); 
	}

	// userOriginal
	private Bitmap feedback2(Bundle myExtras, int left, int top, int right, int bottom)
			throws Exception, OutOfMemoryError {
		Log.d(TAG, "feedback2 start");
		// Example: sampleSize 2 and r = (100, 50, 600, 450) select x 200, y 100, width 1000 and
		// height 800 in the rotated full image.
		int sampleSize = getInSampleSize(myExtras);
		Bitmap croppedImage = null;
		Bitmap bitmapTemp = null;
		bitmapTemp = BitmapFactory.decodeFile(myExtras.getString("original_savePath"));
		if (bitmapTemp != null) {
			try {
				// The file is rotated 90 degrees like the preview in conBitmap so that the crop
				// coordinates line up; multiplying by sampleSize maps preview pixels to
				// full-resolution pixels.
				croppedImage = Bitmap.createBitmap(Util.rotate(bitmapTemp, 90), left * sampleSize, top
						* sampleSize, (right - left) * sampleSize, (bottom - top) * sampleSize);
				bitmapTemp.recycle();
				bitmapTemp = null;
				croppedImage = standard(croppedImage);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage());
				croppedImage = null;
			}
		}
		Log.d(TAG, "feedback2 end");
		return croppedImage;
	}

	// 标准
	private Bitmap standard(Bitmap bmp) {
		Log.d(TAG, "limitMax start");
		Log.d(TAG, "input.getWidth() = " + bmp.getWidth());
		Log.d(TAG, "input.getHeight() = " + bmp.getHeight());
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Bitmap tempbmp = null;
		// Example: 3000x2000 gives rate 2.0 and a 1500x1000 result, and the input is recycled;
		// 1200x800 gives 0.8 and is returned unchanged.
		int n = width > height ? width : height;
		float rate = n / 1500f;
		Log.d(TAG, "rate = " + rate);
		if (rate > 1) {
			int scrwidth = (int) (width / rate);
			int scrheight = (int) (height / rate);
			tempbmp = Bitmap.createScaledBitmap(bmp, scrwidth, scrheight, false);
			bmp.recycle();
		} else {
			tempbmp = bmp;
		}
		Log.d(TAG, "dstbmp.getWidth() = " + tempbmp.getWidth());
		Log.d(TAG, "dstbmp.getHeight() = " + tempbmp.getHeight());
		Log.d(TAG, "limitMax end");
		return tempbmp;
	}
	
	// 获得样本尺寸
	private int getInSampleSize(Bundle myExtras) throws FileNotFoundException, IOException {
		/* 设置参数begin */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Uses the same bound of twice the screen width that conBitmap uses for the preview
		// decode; a 1080-pixel-wide screen gives 2160, at most 4,665,600 pixels and a minimum side
		// of 1080.
		int maxResolutionX = dm.widthPixels * 2;
		int maxResolutionY = dm.widthPixels * 2;

		int maxNumOfPixels = maxResolutionX * maxResolutionY;
		int minSideLength = Math.min(maxResolutionX, maxResolutionY) / 2;

		int sampleSize = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image size is read here; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BufferedInputStream bufferedInput = null;
		bufferedInput = new BufferedInputStream(new FileInputStream(myExtras.getString("original_savePath")),
				16384);
		BitmapFactory.decodeStream(bufferedInput, null, options);
		sampleSize = Utils.computeSampleSize(options, minSideLength, maxNumOfPixels);

		bufferedInput.close();
		/* 设置参数end (压缩参数) */
		return sampleSize;
	}

	private String getStrogeDir() {
		// A random UUID name gives each call a new file under the sd_path folder.
		return Environment.getExternalStorageDirectory() + getResources().getString(R.string.sd_path)
				+ UUID.randomUUID().toString() + ".png";
	}

	/**
	 * The parameter shadows the field, so the image written is the cropped one passed in.
	 */
	private void saveMyBitmap(Bitmap mBitmap, String savePath) {
		Log.d(TAG, "saveMyBitmap start");
		Log.d(TAG, "savePath = " + savePath);

		File f = new File(savePath);

		// When makeDirs returns false nothing is written, so the caller's exists check fails and
		// shows the error toast.
		if (FileUtils.makeDirs(savePath)) {
			try {
				f.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f);
				try {
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
					fOut.flush();
				} finally {
					fOut.close();
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "saveMyBitmap ERROR --- 在保存图片时出错 ：");
				e.printStackTrace();
				f.delete();
			} catch (IOException e) {
				Log.e(TAG, "saveMyBitmap ERROR --- 在保存图片时出错 ：");
				e.printStackTrace();
				f.delete();
			}
			Log.d(TAG, "saveMyBitmap end");
		} else {
			Log.d(TAG, "FileUtils.makeDirs(savePath) return ");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the preview's pixels; mBitmap is null here when decoding failed in onCreate.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		super.onDestroy();
	}

}
