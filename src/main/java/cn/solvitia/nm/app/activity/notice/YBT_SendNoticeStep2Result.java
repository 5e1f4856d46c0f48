/*
 * Parses the confirm response into resultCode and resultMsg. A thrown parse error leaves
 * resultCode 0 with a parse-failure message. Empty content makes Gson return null without
 * throwing, which leaves datas null.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_SendNoticeStep2Result extends HttpResult {
	public class YSNSR{
		public int resultCode;
		public String resultMsg;
	}
	public YSNSR datas;
	public YBT_SendNoticeStep2Result(int callid,Object tag,int http_code,String content) {
		super(callid,tag,http_code,content);
		try{
			Gson gson = new Gson();
			datas = gson.fromJson(content, YSNSR.class);
		}catch(Exception e){
			datas = new YSNSR();
			datas.resultCode = 0;
			datas.resultMsg = "JSON解析失败";
		}
	}
	
	
}
