/*
 * Launches the camera once when the screen is laid out, then turns the captured photo into a share
 * request for PicShareDealActivity and closes itself. YBTApplication.picShareFlag stops
 * setContentView from launching the camera again until a result has come back, and any result
 * clears it. A successful result for request 903 passes the camera cache file to onCropSucceed,
 * which forwards its path; cancels and failures just finish.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;
import android.util.Log;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.File;

public class PicShareActivity extends BaseActivity {
	protected static int REQUEST_CODE_PICSHARE_MESSAGE = 333;
	private String path = null;// 拍照文件路径
	
	@Override
	protected void onCropSucceed(File file) {
		
		// The share screen is started and this activity is finished before the base class handles
		// the crop.
		path = file.getAbsolutePath();

		toImageBrowerActivity(path);
		super.onCropSucceed(file);
	}

	/**
	 * 图片分享
	 */
	private void toImageBrowerActivity(String path) {
		// The rotation is read only for logging, and the intent carries the unrotated path.
		int degree = ImageUtil.readPictureDegree(path);
		YBTLog.d("ybt", "图片角度:" + degree);

		Intent intent = new Intent(this, PicShareDealActivity.class);
		intent.putExtra("image_type", "image_photo");// 区分拍照还是相机图库
		intent.putExtra("path", path);
		intent.putExtra("MESSAGE_TYPE", "send");// 区分是否作为消息图片发送

		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, 0);
		finish();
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

	@Override
	public void setContentView() {
		setContentView(R.layout.picshare);
		Log.i("set", "vvvvvvvvvvvvvvv" + YBTApplication.picShareFlag);
		if(!YBTApplication.picShareFlag){
			TackPictureNoEdit();
			YBTApplication.picShareFlag = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		YBTApplication.picShareFlag = false;
		Log.i("PicShareActivity   onActivityResult！"," request="+requestCode);
		if(requestCode == 903){//请求相机
			// Any code other than RESULT_OK and RESULT_CANCELED is treated as a camera failure.
			if (RESULT_OK == resultCode) {
				
				onCropSucceed(getCamaraCacheFile());
			} else if (resultCode == RESULT_CANCELED) {
				
				finish();
			} else {
				
				alertText("打开摄像头失败！");
				finish();
			}
		}
		else if (requestCode == REQUEST_CODE_PICSHARE_MESSAGE) {
			// Every result for the share request ends this activity, whatever its code.
			if (RESULT_OK ==resultCode || 1 == resultCode) {
				finish();
			}else if(resultCode == RESULT_CANCELED){
				
				finish();
			}else{
				
				finish();
			}
		} 
	}

	@Override
	protected void onDestroy() {


		super.onDestroy();
	}

}
