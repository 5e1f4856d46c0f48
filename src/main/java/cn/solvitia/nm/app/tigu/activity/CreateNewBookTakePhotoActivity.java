/*
 * Takes a book cover photo and hands it to the crop screen. setDatas registers this screen with
 * the base class, hooks up the camera preview surface and installs MyPictureCallback as the
 * picture callback. The shot button triggers the base class's capture. When a picture arrives, a
 * worker thread writes it to the storage directory and opens CropImage on that file, passing
 * through the book and press names. This screen then closes.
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

/*****
 * 改进的拍照界面
 * 通过TakePhotoBaseActivity将拍照功能封装一下
 * 这是用于封面拍照
 * */
@SuppressWarnings("deprecation")
public class CreateNewBookTakePhotoActivity extends TakePhotoBaseActivity  {

	private final static String TAG = "CreateNewQuestionTakePhotoActivity";

	/**
	 * Message codes sent to eventHandler around the save; on failure, code 103 is sent carrying
	 * the IOException.
	 */
	private static final int MSG_PIC_SAVE_START = 0;
	private static final int MSG_PIC_SAVE_COMPLETE = 1;

	private Button cancle, btn_shot;
	private SurfaceView sv_camera;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_takephoto_bettermethod);
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void setDatas() {
		// 设置camera属性
		setTakePhotoBaseActivity(this);
		// Older platform versions need the push-buffer type for a camera preview surface; newer
		// versions set it themselves.
		sv_camera.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sv_camera.getHolder().setKeepScreenOn(true);
		sv_camera.getHolder().addCallback(new SurfaceCallback(this));
		// Replaces the base class's pictureCallback, so photos taken here go through the
		// save-and-crop path below.
		pictureCallback = new MyPictureCallback();
	}

	@Override
	public void setListener() {
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_shot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBtnCamera();
			}
		});
		btn_shot.setOnTouchListener(new TakePhotoOnTouchListener());
	}

	@Override
	public void bindController() {
		sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
		cancle = (Button) findViewById(R.id.cancle);
		btn_shot = (Button) findViewById(R.id.btn_shot);
		// Assigns fields declared in the base class, not in this screen.
		numberOrder=(ImageView)findViewById(R.id.NumOrderCover);
		vertical_takephoto_error = (VerticalTextView) findViewById(R.id.vertical_takephoto_error);
		top_layer = (FrameLayout) findViewById(R.id.top_layer);
	}

	private final class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
			// The save runs off the main thread, and the UI is told about progress only through
			// eventHandler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "MyPictureCallback.run start");
					NotificationUtil
							.shootSound(CreateNewBookTakePhotoActivity.this);
					eventHandler.sendEmptyMessage(MSG_PIC_SAVE_START);
					
					String savePath = getStrogeDir();
					try {
						saveToSDCard(data, savePath);
					} catch (IOException e) {
						e.printStackTrace();
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("exception", e);
						// The early return means the crop screen is not started and this screen
						// stays open.
						message.what = 103;
						message.setData(bundle);
						eventHandler.sendMessage(message);
						return;
					}
					Intent cropIntent = new Intent(
							CreateNewBookTakePhotoActivity.this, CropImage.class);
					// Class.toString() adds a prefix, e.g. "class
					// cn.solvitia.nm.app.tigu.activity.CreateNewBookTakePhotoActivity".
					cropIntent.putExtra("from", 
							CreateNewBookTakePhotoActivity.class.toString());
					cropIntent.setData(Uri.fromFile(new File(savePath)));
					cropIntent.putExtra("return-data", true);
					// The names are copied only when the intent had extras; they come from
					// CreateNewBookActiivity.
					if (getIntent().getExtras() != null) {
						cropIntent
								.putExtra(
										"bookname",
										getIntent().getStringExtra("bookname"));
						cropIntent.putExtra("pressname", getIntent()
								.getExtras().getString("pressname"));
					}

					// The complete message is posted before the crop screen starts and this screen
					// finishes.
					eventHandler.sendEmptyMessage(MSG_PIC_SAVE_COMPLETE);
					CreateNewBookTakePhotoActivity.this.startActivity(cropIntent);
					CreateNewBookTakePhotoActivity.this.finish();

					Log.d(TAG, "MyPictureCallback.run end");
				}
			}).start();
		}
	}

}
