/*
 * Uploads the image at the "ivpath" extra to the question-improvement endpoint, with the user id
 * and qid as query parameters. Once the upload reports back, the result text is shown to the user.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.os.Message;

import cn.solvitia.nm.app.tigu.bean.UploadParse;
import cn.solvitia.nm.app.tigu.framework.AppConfig;
import cn.solvitia.nm.app.tigu.framework.JsonParseException;
import cn.solvitia.nm.app.tigu.util.JsonParser;
import cn.solvitia.nm.app.tigu.util.SharedUtil;

/**
 * 上传题目改进图片
 */
public class PlayerUploadActivity extends UploadBaseActivity {

	@Override
	public void setDatas() {
		//异步上传图片。
		upload(initUploadHandler(),AppConfig.SERVER_ADDRESS +
		    "tiguAS/" +"question/improvement/save?usrid="+ SharedUtil.getUserid(this)+"&qid="+this.getIntent().getStringExtra("qid")
		   , this.getIntent().getStringExtra("ivpath"), 
		   pb_load
		    );
	}

    @Override
    protected void handleUploadResult(Message msg){
    	// The text starts as failure. Only a what of 1 whose parsed response has code 0 changes it
    	// to success, and a parse error keeps the failure text.
    	String result = "图片上传失败！";
    	switch (msg.what) {
		case  1:
			try {		
				UploadParse parseUpload = JsonParser.parseObject(this,msg.getData().getString("response"), UploadParse.class);
				if(parseUpload.getCode() == 0){
					result = "图片上传成功！";
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		break;
	 }	
     //提示上传结果
	 alertText(result);
	 }

}
