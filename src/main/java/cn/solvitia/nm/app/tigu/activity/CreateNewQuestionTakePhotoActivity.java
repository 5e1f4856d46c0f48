/*
 * Camera screen for a new question's photo. It sets up a SurfaceView preview, installs a
 * SurfaceCallback and stores a MyPictureCallback in the inherited pictureCallback field. The
 * shutter button calls the base class's onClickBtnCamera. When picture bytes arrive, a background
 * thread plays the shutter sound, posts MSG_PIC_SAVE_START, writes the bytes to the path from
 * getStrogeDir and opens CropImage on that file. CropImage receives the bid, page, bname and
 * pageType extras from this screen's intent. On a write failure the thread posts message 103
 * instead and stops.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.util.CropImage;
import cn.solvitia.nm.app.tigu.util.NotificationUtil;
import cn.solvitia.nm.app.tigu.view.VerticalTextView;

import java.io.File;
import java.io.IOException;

/**
 * 添加新题目拍照界面
 */
public class CreateNewQuestionTakePhotoActivity extends TakePhotoBaseActivity {
	
	private static final String TAG = "CreateNewQuestionTakePhotoActivity";
	private SurfaceView sv_camera;
	private Button btn_shot,cancle;
	
	/**
	 * These what-codes are posted to the inherited eventHandler around the save, so that UI
	 * changes happen through the handler rather than on the worker thread.
	 */
	private static final int MSG_PIC_SAVE_START = 0;
	private static final int MSG_PIC_SAVE_COMPLETE = 1;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_takephoto_bettermethod);
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {	
		// Passes this activity to the base class before the surface and picture callbacks are
		// created.
		setTakePhotoBaseActivity(this);
		// SURFACE_TYPE_PUSH_BUFFERS is the surface type the old Camera API needs for preview on
		// early Android releases. Newer releases ignore it.
		sv_camera.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sv_camera.getHolder().setKeepScreenOn(true);
		sv_camera.getHolder().addCallback(new SurfaceCallback(CreateNewQuestionTakePhotoActivity.this));
		// The inherited field is where the base class's shot handling can reach the callback that
		// receives the JPEG bytes.
		pictureCallback = new MyPictureCallback();
		
	}

	@Override
	public void setListener() {
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_shot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onClickBtnCamera();
			}
		});
		// The touch listener is registered alongside the click listener, so the button gets both
		// its touch events and its clicks.
		btn_shot.setOnTouchListener(new TakePhotoOnTouchListener());
	}



	@Override
	public void bindController() {
		sv_camera = (SurfaceView) this.findViewById(R.id.sv_camera);// 显示视频
		cancle = (Button) findViewById(R.id.cancle);
		btn_shot = (Button) findViewById(R.id.btn_shot);
		// These views go into inherited fields, which the base class reads.
		numberOrder = (ImageView) findViewById(R.id.NumOrderCover);
		vertical_takephoto_error = (VerticalTextView)findViewById(R.id.vertical_takephoto_error);
		top_layer = (FrameLayout)findViewById(R.id.top_layer);
	}

	private final class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			// The file write runs on a new thread so the camera callback returns at once.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Log.d(TAG, "MyPictureCallback.run start");
					
					// 播放拍照声音
					NotificationUtil.shootSound(CreateNewQuestionTakePhotoActivity.this);
					
					eventHandler.sendEmptyMessage(MSG_PIC_SAVE_START);
					
					// The same path is used for the write and for the URI given to CropImage, so
					// the crop screen opens exactly the file just saved.
					String savePath = getStrogeDir();
					try {
						saveToSDCard(data, savePath);
					} catch (IOException e) {
						e.printStackTrace();
						// The IOException travels in the message bundle under "exception" with
						// what 103. The return means no crop screen is opened after a failed save.
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("exception", e);
						msg.what = 103;
						msg.setData(bundle);
						eventHandler.sendMessage(msg);
						return;
					}
					

					Intent mIntent = new Intent(CreateNewQuestionTakePhotoActivity.this, CropImage.class);
					mIntent.putExtra("from", CreateNewQuestionTakePhotoActivity.class.toString());
					mIntent.setData(Uri.fromFile(new File(savePath)));
					mIntent.putExtra("return-data", true);
					// The bid defaults to 0 if absent. page and bname may be null when this screen
					// was started without them.
					mIntent.putExtra("bid", getIntent().getIntExtra("bid", 0));
					mIntent.putExtra("page", getIntent().getStringExtra("page"));
					mIntent.putExtra("bname", getIntent().getStringExtra("bname"));
					mIntent.putExtra("pageType", getIntent().getExtras().getString("pageType"));
					// COMPLETE is posted before the crop screen starts, so the save-progress state
					// can be cleared first.
					eventHandler.sendEmptyMessage(MSG_PIC_SAVE_COMPLETE);
					startActivity(mIntent);
					// Finishing makes the back button on the crop screen skip the camera.
					finish();
					
					Log.d(TAG, "MyPictureCallback.run end");				
					
				}
			}).start();
			
		}

	};

}
