/*
 * Uploads the image whose path arrives in the ivpath intent extra, parses the server's JSON reply,
 * and then either opens the question history screen or closes. setDatas builds the query URL and
 * starts the upload through the base class. The base handler passes non-progress messages to
 * handleUploadResult, which reads the reply and calls postDelay on success.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.solvitia.nm.app.tigu.bean.UploadParse;
import cn.solvitia.nm.app.tigu.framework.AppConfig;
import cn.solvitia.nm.app.tigu.framework.JsonParseException;
import cn.solvitia.nm.app.tigu.util.InterHand;
import cn.solvitia.nm.app.tigu.util.JsonParser;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.util.StringUtils;

public class UploadActivity extends UploadBaseActivity {
	private static final String TAG = "UploadActivity";
	private UploadParse parseUpload;
	/**
	 * Checked by postDelay: while false, the lock warning or the result screen is shown before
	 * finishing.
	 */
	private boolean returned= false;//默认尚未返回
	@Override
	protected void postDelay() {
		//检测是否返回了，如果是未返回
		if(!returned){
			if(parseUpload==null)
				return;
			if(parseUpload.getData().getLocked()==1){
				//已被锁定
				Toast.makeText(getApplicationContext(), "您的帐号被锁定！", Toast.LENGTH_SHORT).show();
			}else{
				Jump(QuestionsHistoryActivity.class);//跳转到结果页
			}
		}else{
			Log.d(TAG, "已经从本Activity返回了，returned = "+returned);
		}
		finish();
	}

	@Override
	protected void handleUploadResult(Message msg) {
		// Message 1 carries the server reply under the "response" key; any other code is treated
		// as a failed upload.
		switch (msg.what) {
		case 1:
			String response;
			try {
				response = msg.getData().getString("response");
				Log.i(TAG, response);
				try {
					parseUpload = JsonParser.parseObject(this, response, UploadParse.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					alertText("图片上传失败！");
					finish();
					break;
				}
			} catch (com.google.gson.JsonParseException e) {
				alertText("图片上传失败！");
				finish();
				break;
			}
			// Code 0 means success, and the returned search count is stored before postDelay runs.
			if (parseUpload.getCode() == 0) {
				SelfProfile.setSearchtimes(parseUpload.getData().getSearchtimes());
				alertText("图片上传成功！");
				postDelay();
			} else {
				alertText(parseUpload.getErrormsg());
				finish();
			}
			break;

		default:
			alertText("图片上传失败！");
			finish();
			break;
		}
	}

	@Override
	public void setDatas() {
		Log.d(TAG, "setDatas start");
		String deviceid = InterHand.getLocalMacAddress(this);// 获取设备唯一标识
		// deleteNull cleans a null model, and the model is URL-encoded so characters such as
		// spaces stay valid in the query string.
		String devicetype = Uri.encode(StringUtils.deleteNull(Build.MODEL));
		String appid = StringUtils.getMetaValue(getApplicationContext(),
				"tg_app_id");
		String usrid = SharedUtil.getUserid(this);
		String url = "question/query?usrid=" + usrid + "&deviceid="
				+ deviceid+"&devicetype="+devicetype+"&appid="+appid;
		upload(initUploadHandler(), AppConfig.SERVER_ADDRESS + "tiguAS/" + url,
				getIntent().getStringExtra("ivpath"), pb_load);
	}

}
