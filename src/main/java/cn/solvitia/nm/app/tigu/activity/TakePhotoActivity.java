package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.util.CropImage;
import cn.solvitia.nm.app.tigu.util.NotificationUtil;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.view.VerticalTextView;

import java.io.File;

public class TakePhotoActivity extends TakePhotoBaseActivity {
	private static final String TAG = "TakePhotoActivity";
	private Button btn_ok, cancle, light, photo;
	private LinearLayout camera_all;
	private RelativeLayout camera_bg, rv_camera_line;
	private SurfaceView sv_camera;
	private VerticalTextView vertical_tv_warm_prompt, vertical_remaining_opportunity;

	/**
	 * True means the torch is currently off, so the next flash-button tap turns it on; onResume
	 * resets it to true.
	 */
	private boolean lighton = true;
	private ImageView guidephoto;
	private Button iknow;

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_takephoto);

	}

	@Override
	public void initDatas() {
		// 如果是第一次拍照
		if (SharedUtil.isFirstTakePhoto(this)) {
			guidephoto.setVisibility(View.VISIBLE);
			iknow.setVisibility(View.VISIBLE);
			/* 隐藏掉提示语 */
			vertical_tv_warm_prompt.setVisibility(View.GONE);
		} else {
			drawLine();
			displayRandomHint();
		}
		vertical_remaining_opportunity.setText("剩余搜拍次数：" + SelfProfile.getSearchtimes() + "次");

	}

	/**
	 * 画方格线
	 */
	private void drawLine() {
		// 添加监听事件，当布局发生改变时，重新绘制布局
		ViewTreeObserver vto = camera_all.getViewTreeObserver();
		// The listener is never removed, so the grid bitmap is rebuilt on every layout pass and
		// always matches the container's current size.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int camera_width = camera_all.getWidth();
				int camera_heigth = camera_all.getHeight();
				Paint paint = new Paint();
				paint.setStrokeWidth(1);
				paint.setColor(Color.WHITE);
				Bitmap bitmap = Bitmap.createBitmap(camera_width, camera_heigth, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// Integer division places the lines at quarter and three-quarter positions; for a
				// width of 802, 802/4 = 200 and 200*3 = 600.
				canvas.drawLine(camera_width / 4, 0, camera_width / 4, camera_heigth, paint);
				canvas.drawLine(camera_width / 4 * 3, 0, camera_width / 4 * 3, camera_heigth, paint);
				canvas.drawLine(0, camera_heigth / 4, camera_width, camera_heigth / 4, paint);
				canvas.drawLine(0, camera_heigth / 4 * 3, camera_width, camera_heigth / 4 * 3, paint);
				Drawable drawable = new BitmapDrawable(bitmap);
				rv_camera_line.setBackgroundDrawable(drawable);
			}
		});
	}

	/**
	 * 显示随机提示话语
	 */
	private void displayRandomHint() {
		// 提示话语
		String[] hints = { "题目得拍的够清楚", "书面最好能保持平整", "一次只能拍一道题", "尽可能完整的拍下整道题", "横平竖直的题目更好识别" };
		// Math.random() is in [0,1), so the product truncates to 0..99 and the modulo gives 0..4;
		// for example 0.734 gives 73, then 3, which selects the fourth hint.
		int index = (int) (100 * Math.random()) % 5;
		vertical_tv_warm_prompt.setText(hints[index]);
	}

	@Override
	public void setDatas() {
		setTakePhotoBaseActivity(this);
		sv_camera.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sv_camera.getHolder().setKeepScreenOn(true);
		// The surface callback receives this activity, which lets it drive the inherited camera as
		// the surface is created or destroyed.
		sv_camera.getHolder().addCallback(new SurfaceCallback(this));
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

		if (SharedUtil.isFirstTakePhoto(this)) {
			btn_ok.setClickable(false);
			light.setClickable(false);
			cancle.setClickable(false);
			iknow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 标记为拍照过
					SharedUtil.doFirstTakePhoto(TakePhotoActivity.this);
					hideGuide();
					drawLine();
					vertical_tv_warm_prompt.setVisibility(View.VISIBLE);
					displayRandomHint();
					// Attaches the shooting, flash and gallery handlers only now, after the guide
					// is dismissed.
					setTakeEvent();
					btn_ok.setClickable(true);
					light.setClickable(true);
					cancle.setClickable(true);
				}
			});
		} else {
			setTakeEvent();
		}
	}

	// 设置拍照事件
	private void setTakeEvent() {
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onClickBtnCamera();
			}
		});
		// The touch listener is attached alongside the click listener, so the shutter button
		// responds to both.
		btn_ok.setOnTouchListener(new TakePhotoOnTouchListener());

		light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Each branch updates the button image and the flag only after setParameters
					// returns, so a camera error leaves the flag and the image unchanged; the
					// exception is only printed.
					if (lighton) {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						camera.setParameters(parameters);
						light.setBackgroundResource(R.drawable.tigu_btn_light_out);
						lighton = false;
					} else {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
						light.setBackgroundResource(R.drawable.tigu_btn_light);
						lighton = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectGallery();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 隐藏拍照引导
	 */
	private void hideGuide() {
		guidephoto.setVisibility(View.GONE);
		iknow.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag on every resume, so the first flash tap after returning always asks for
		// torch mode.
		lighton = true;
	}

	@Override
	public void bindController() {
		camera_all = (LinearLayout) findViewById(R.id.camera_all);
		rv_camera_line = (RelativeLayout) findViewById(R.id.rv_camera_line);
		camera_bg = (RelativeLayout) findViewById(R.id.camera_bg);
		vertical_tv_warm_prompt = (VerticalTextView) findViewById(R.id.vertical_tv_warm_prompt);
		vertical_takephoto_error = (VerticalTextView) findViewById(R.id.vertical_takephoto_error);
		vertical_remaining_opportunity = (VerticalTextView) findViewById(R.id.vertical_remaining_opportunity);
		sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
		cancle = (Button) findViewById(R.id.cancle);
		light = (Button) findViewById(R.id.light);
		photo = (Button) findViewById(R.id.photo);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		guidephoto = (ImageView) findViewById(R.id.guidephoto);
		guidephoto.getBackground().setAlpha(10545454);
		numberOrder = (ImageView) findViewById(R.id.NumOrderCover);
		iknow = (Button) findViewById(R.id.iknow);
		camera_all.getBackground().setAlpha(100);
		camera_bg.getBackground().setAlpha(190);
		top_layer = (FrameLayout) findViewById(R.id.top_layer);
	}

	/**
	 * Receives the captured JPEG bytes and does the disk write and screen change off the UI
	 * thread, reporting progress to eventHandler through message codes.
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			Log.d(TAG, "onPictureTaken start");
			new Thread(new Runnable() {
				public void run() {
					NotificationUtil.shootSound(TakePhotoActivity.this);
					final String savePath = getStrogeDir();// 存放路径
					// Code 101 is sent before saving starts, 103 if saving fails, and 102 just
					// before the crop screen opens.
					eventHandler.sendEmptyMessage(101);
					// 保存到SD卡
					try {
						saveToSDCard(data, savePath);
					} catch (Exception e) {
						Log.e(TAG, "saveToSDCard ERROR --- " + "在保存图片时出错 ：");
						e.printStackTrace();
						Message message = new Message();
						Bundle bundle = new Bundle();
						// The exception is stored in the message bundle, and the thread returns so
						// the crop screen is never opened for a picture that was not saved.
						bundle.putSerializable("exception", e);
						message.what = 103;// 在保存图片时出错
						message.setData(bundle);
						eventHandler.sendMessage(message);
						return;
					}
					// 跳转到图片剪切界面
					Intent intent = new Intent(TakePhotoActivity.this, CropImage.class);

					// The crop screen gets the saved file both as the intent's data URI and as the
					// original_savePath extra, while from names this class as the caller.
					intent.setData(Uri.fromFile(new File(savePath)));// 原始图片保存路径

					intent.putExtra("from", TakePhotoActivity.class.toString());
					intent.putExtra("return-data", true);
					intent.putExtra("user_original", true);
					intent.putExtra("original_savePath", savePath);// 进入剪切界面的原始图片保存路径
					eventHandler.sendEmptyMessage(102);
					TakePhotoActivity.this.startActivity(intent);
				}
			}).start();
		}
	}
}
