package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 家长会的发短消息
 */
@SuppressWarnings("unused")
public class YBT_JzhSendMessageResult extends HttpResult {

	public YBT_JzhSendMessageResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);
		try {
			Gson gson = new Gson();
			// resultCode is a String here; a failed parse sets it to "-1", so compare text, not an
			// int.
			result = gson.fromJson(content, SendJzhMessageResultClass.class);
		} catch (Exception e) {
			result= new SendJzhMessageResultClass();
			result.resultCode ="-1";		//返回码
			result.resultMsg = "JSON解析失败";
		}
	}

	public SendJzhMessageResultClass result;
	
	public class SendJzhMessageResultClass{
		public String resultCode;	
		public String resultMsg;	
	}
}
