/*
 * Camera capture screen built on TakePhotoBaseActivity. setDatas registers the activity with the
 * base class and attaches SurfaceCallback to the preview surface, relying on bindController having
 * bound sv_camera. It also installs MyPictureCallback as pictureCallback. The shot button calls
 * the base onClickBtnCamera. When a picture arrives, the callback writes the JPEG bytes to
 * getStrogeDir() on a new thread, reports progress to eventHandler, then opens CropImage on the
 * saved file with the "qid" extra.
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

/**拍照
 */
public class PlayerBetterMethodTakePhotoActivity extends TakePhotoBaseActivity {
	private static final String TAG = "PlayerBetterMethodTakePhotoActivity";
	private SurfaceView sv_camera;
	private Button cancle,btn_shot;
	/**
	 * what codes posted to eventHandler from the saving thread. Code 103 marks a failed save.
	 */
	private final static int MSG_PIC_SAVE_START = 0;
	private final static int MSG_PIC_SAVE_COMPLETE = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_takephoto_bettermethod);
	}

	@Override
	public void initDatas() {
		

	}

	@Override
	public void setDatas() {
		setTakePhotoBaseActivity(this);
		//设置surface
		sv_camera.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置Surface不需要维护自己的缓冲区
		sv_camera.getHolder().setKeepScreenOn(true);//设置Surface保持屏幕不黑屏
		sv_camera.getHolder().addCallback(new SurfaceCallback(this));//设置Surface生命周期回调
		pictureCallback = new MyPictureCallback();
	}
	
	@Override
	public void setListener() {
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PlayerBetterMethodTakePhotoActivity.this.finish();
			}
		});
		btn_shot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickBtnCamera();
			}
		});
		// The touch listener is added alongside the click listener, so the button gets both kinds
		// of events.
		btn_shot.setOnTouchListener(new TakePhotoOnTouchListener());

	}
	@Override
	public void bindController() {
		sv_camera  = (SurfaceView) findViewById(R.id.sv_camera);
		cancle = (Button) findViewById(R.id.cancle);
		btn_shot = (Button) findViewById(R.id.btn_shot);	
		// numberOrder, vertical_takephoto_error and top_layer are fields of the base class, bound
		// here from this layout.
		numberOrder = (ImageView) findViewById(R.id.NumOrderCover);
		vertical_takephoto_error = (VerticalTextView)findViewById(R.id.vertical_takephoto_error);
		top_layer = (FrameLayout) findViewById(R.id.top_layer);
	}
    /*拍照后在后台线程保存图片，再跳转到裁剪页面*/
    private final class MyPictureCallback implements Camera.PictureCallback{
        
		 @Override
		 public void onPictureTaken(final byte[] data, Camera camera) { 
			 // The save and intent setup run off the callback thread, and UI changes go through
			 // eventHandler messages.
			 new Thread(new Runnable(){
				@Override
				public void run() {
					Log.d(TAG , "MyPictureCallback.run start");
					NotificationUtil.shootSound(PlayerBetterMethodTakePhotoActivity.this);
					//通知UI线程开始保存图片
					eventHandler.sendEmptyMessage(MSG_PIC_SAVE_START);
					//照片先保存，用于裁剪
					String savePath = getStrogeDir(); 
					try {
						//写入到SD卡
						PlayerBetterMethodTakePhotoActivity.saveToSDCard(data , savePath);
					} catch (IOException e) {
						e.printStackTrace();
						// The IOException travels in the bundle under "exception". The return
						// skips the completion message and the crop screen.
						Message message = new Message();	
						Bundle bundle = new Bundle();
						bundle.putSerializable("exception", e);
						message.what = 103;
						message.setData(bundle);				
						eventHandler.sendMessage(message);
						return;
					}
					Intent intent = new Intent(PlayerBetterMethodTakePhotoActivity.this, CropImage.class);
			        intent.putExtra("from", PlayerBetterMethodTakePhotoActivity.class.toString());
			        Uri uri = Uri.fromFile(new File(savePath));
			        intent.setData(uri);
			        intent.putExtra("return-data", true);
			        // qid is copied from this activity's own intent so the crop screen receives
			        // it.
			        intent.putExtra("qid", getIntent().getStringExtra("qid"));
					//设置图片保存完成状态
					PlayerBetterMethodTakePhotoActivity.this.eventHandler.sendEmptyMessage(MSG_PIC_SAVE_COMPLETE);
					//切换到裁剪页面
					PlayerBetterMethodTakePhotoActivity.this.startActivity(intent);
					Log.d(TAG , "MyPictureCallback.run end");
				}
			 }).start();
		    } 
    }
}
