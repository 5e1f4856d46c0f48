/*
 * Parses the response to YBT_SendNoticeRequest2 with Gson. Unlike YBT_SendNoticeResult, it reads
 * notifyMsgId as a string and also keeps msgContent. A failed or null parse, including empty
 * content, leaves a struct with resultCode -1 and a parse-failure message.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_SendNoticeResult2 extends HttpResult {
	public class YBT_SendNoticeResult_struct{
		public String _rc;
		public String msgContent;
		public String notifyMsgId;
		public int resultCode;
		public String resultMsg;
	}
	public YBT_SendNoticeResult2(int callid,Object tag,int http_code,String content) {
		super(callid,tag,http_code,content);
		try{
			Gson gson = new Gson();
			datas = gson.fromJson(content, YBT_SendNoticeResult_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}catch(Exception e){
			datas = new YBT_SendNoticeResult_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}
	public YBT_SendNoticeResult_struct datas;
	
}
