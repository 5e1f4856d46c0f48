/*
 * Gets a new picture from the gallery or the camera, shrinks it, saves it under /mnt/sdcard/tigu/
 * and passes the bitmap to Constants.sendPhotoListener.uploadLogo. If the launch intent carries an
 * "ivpath" that decodes to a bitmap, initDatas does the save and upload at once and closes before
 * any button is used. Otherwise the buttons start a gallery pick (request 0) or a camera capture
 * into tmp.png (request 3023). onActivityResult sends either result through handleNewImg, with
 * rotation 0 or 90, then finishes on every path.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.Constants;
import cn.solvitia.nm.app.tigu.util.BitmapUtil;
import cn.solvitia.nm.app.tigu.util.CropImage;
import cn.solvitia.nm.app.tigu.util.FileUtils;
import cn.solvitia.nm.app.tigu.util.SdcardUtil;
import cn.solvitia.nm.app.tigu.util.UriTexture;
import cn.solvitia.nm.app.tigu.util.Util;

import java.io.File;

/**
 * 从相册选择或拍照，用于更换头像
 */
public class PhotoSelectActivity extends TiguBaseActivity {
	private static final String TAG = "PhotoSelectActivity";

	private Button btn_takePicture;
	private Button btn_selectPicture;
	private Button btn_cancel ;
	/**
	 * Temporary image inside /mnt/sdcard/tigu/. The camera writes it, and handleNewImg overwrites
	 * it with the downsampled copy.
	 */
	private String TMP_HEAD_FILE = "tmp.png";
	private boolean doCutflag = false;


	@Override
	public void initDatas() {
		Log.d(TAG , "initDatas start");
		// If decoding yields null or throws, the activity stays open and shows the chooser
		// buttons.
		if(getIntent() != null){
			try{
				String ivpath = getIntent().getStringExtra("ivpath");

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Both bounds are twice the screen width; for example a 1080-pixel-wide screen
				// gives 2160 by 2160.
				Bitmap mBitmap = UriTexture.createFromUri(this, ivpath , dm.widthPixels*2 , dm.widthPixels*2, 0L, null);

				if(mBitmap != null){
					Log.d(TAG , "bitmap != null");
					BitmapUtil.saveBitmap("/mnt/sdcard/tigu/" , "head.png", mBitmap);
					Constants.sendPhotoListener.uploadLogo(mBitmap , "/mnt/sdcard/tigu/head.png");
					finish();
				}else{
					Log.d(TAG , "bitmap is null");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			Log.d(TAG , "getIntent() is null");
		}
		Log.d(TAG , "initDatas end");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.photoselect);
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void setListener() {
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		
		btn_selectPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SdcardUtil.isSdCardExists()) {
					getAlbum();
				} else {
					alertText("未发现SD卡");
					finish();
				}
			}
		});
		btn_takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SdcardUtil.isSdCardExists()) {
					// The directory must exist before the camera is told to write a file into it.
					if (!FileUtils.makeDirs("/mnt/sdcard/tigu/")) {
						alertText("SD卡不可用");
					} else {
						callCamera();
					}
				}else {
					alertText("未发现SD卡");
					finish();
				}
			}
		});
	}

	private void callCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定相机拍照后照片的保存路径
		try{
			// With EXTRA_OUTPUT the camera writes the full image to this file, which case 3023
			// later reads from the same path.
			Uri uri = Uri.fromFile(new File("/mnt/sdcard/tigu/" + TMP_HEAD_FILE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		startActivityForResult(intent, 3023);
	}

	private void getAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG , "onActivityResult start");
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick only closes the activity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相册的requestCode=0
			case 0:
				ContentResolver resolver = this.getContentResolver();
				// The gallery URI is queried with no projection, and column index 1 of the first
				// row is taken as the file path.
				Cursor c = resolver.query(data.getData(), null, null, null,
						null);
				if (c != null) {
					c.moveToFirst();
					String imgPath = c.getString(1);
					c.close();
					handleNewImg(imgPath, 0);
				}
				// The activity closes even when the query returns no cursor.
				finish();
				break;
			case 3023:
				// Camera shots are turned 90 degrees; gallery images pass 0.
				handleNewImg("/mnt/sdcard/tigu/" + TMP_HEAD_FILE, 90);
				finish();
				break;
			}
			Log.d(TAG , "onActivityResult end");
		} else {
			Log.d(TAG , "resultCode != RESULT_OK with -1");
			finish();
		}
	}

	private void handleNewImg(String imgPath, int rotate) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 keeps a quarter of each dimension; for example 4000 by 3000 decodes
		// to 1000 by 750.
		opts.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
		if (bitmap != null) {
			// tmp.png receives the unrotated bitmap. uploadLogo then gets the rotated bitmap with
			// tmp.png's path, and head.png stores the rotated one.
			BitmapUtil.saveBitmap("/mnt/sdcard/tigu/", TMP_HEAD_FILE, bitmap);
			if (doCutflag) {
				doCropPhoto();
			}else {
				bitmap = Util.rotate(bitmap, rotate);
				Constants.sendPhotoListener.uploadLogo(bitmap , "/mnt/sdcard/tigu/" + TMP_HEAD_FILE);
				BitmapUtil.saveBitmap("/mnt/sdcard/tigu/", "head.png", bitmap);
			}
		}
	}

	/**
	 * Hands tmp.png to CropImage as the intent data, with "from" naming this class as the caller.
	 */
	private void doCropPhoto() {
		Intent cropIntent = new Intent(this , CropImage.class);
		cropIntent.putExtra("from", PhotoSelectActivity.class.toString());

		Uri uri = Uri.fromFile(new File("/mnt/sdcard/tigu/", TMP_HEAD_FILE));
		cropIntent.setData(uri);
		cropIntent.putExtra("return-data", true);
		startActivity(cropIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the key. Other keys return false without calling
		// super.
		Boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}

	@Override
	public void bindController() {
		btn_takePicture = (Button) findViewById(R.id.btn_takePicture);
		btn_selectPicture = (Button) findViewById(R.id.btn_selectPicture);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}


}
