/*
 * Uploads the cropped question image and reports the outcome. setDatas builds a query string from
 * the user id, device MAC address, URL-encoded device model, the tg_app_id meta value, bid and the
 * pagex/pagey pair. It then calls the base upload with the ivpath file and the pb_load progress
 * bar. handleUploadResult turns the result message into a tip shown through showTips, which
 * receives the handler that finishes the screen on what 0.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.solvitia.nm.app.tigu.bean.UploadParse;
import cn.solvitia.nm.app.tigu.framework.AppConfig;
import cn.solvitia.nm.app.tigu.framework.JsonParseException;
import cn.solvitia.nm.app.tigu.util.InterHand;
import cn.solvitia.nm.app.tigu.util.JsonParser;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.util.StringUtils;

public class CreateNewQuestionUploadActivity extends UploadBaseActivity{

    public Handler handler = new Handler(){
	    @Override
	    public void dispatchMessage(Message msg) {
		if(msg.what == 0){
		    finish();
		}
	    };
    };

    @Override
    public void setDatas() 
    {
    	String url = "book/question/upload?usrid="+SharedUtil.getUserid(this)+"&deviceid="+InterHand.getLocalMacAddress(this)+"&devicetype="+android.net.Uri.encode(StringUtils.deleteNull(android.os.Build.MODEL))+"&appid="+
    		    	StringUtils.getMetaValue(getApplicationContext(), "tg_app_id") +
    		    	  "&bid="+ 
    		    	getIntent().getExtras().getInt("bid") +
    		    	  "&pagex=" +
    		    	getPageNum(1, getIntent().getExtras().getString("pageType")) +
    		    	  "&pagey=" +
    		    	getPageNum(2, getIntent().getExtras().getString("pageType"));
    	
    	upload(initUploadHandler(), AppConfig.SERVER_ADDRESS + "tiguAS/" + url, getIntent().getStringExtra("ivpath"), pb_load);
    }

	/**
	 * Puts the page into whichever coordinate pageType names and "0" into the other. For example,
	 * pageType "pagey" with page "12" yields pagex=0 and pagey=12.
	 */
	private String getPageNum(int type, String pageType) {
		if(type==1 && pageType.equals("pagex")){
			return getIntent().getExtras().getString("page");
		}else if(type==2 && pageType.equals("pagey")){
			return getIntent().getExtras().getString("page");
		}
		return "0";
	}

	@Override
	protected void handleUploadResult(Message msg) 
	{
		// The failure text stays unless the message is what 1 and the parsed code is 0.
		String result = "图片上传失败！";
	    switch (msg.what)
	    {
		case 1:
	    	try 
	    	{
	    		// The server reply is read from the "response" key. A parse error keeps the
	    		// failure text.
	    		UploadParse upload = JsonParser.parseObject(this,msg.getData().getString("response"), UploadParse.class);
	    		if(upload.getCode() == 0){
	    			result = "用户您好，您所提供的题目已经发送成功，题谷会快马加鞭的录制该题目，感谢您的支持。";
	    		}
	    	} catch (JsonParseException e) {
	    		e.printStackTrace();
	    	}
	    	break;
	    }
	    // A tip is shown on every path, success or not.
	    showTips(result, handler);
	}

}
