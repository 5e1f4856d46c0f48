package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 家长会的GetJzhUnReadMessageResult
 */
@SuppressWarnings("unused")
public class YBT_GetJzhUnReadMessageResult extends HttpResult {

	public YBT_GetJzhUnReadMessageResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);
		
		try {
			Gson gson = new Gson();
			// Here resultCode is a String, so the failure mark is the text "-1" rather than the
			// int used by the other results.
			messageresult = gson.fromJson(content, MessageResultClass.class);
		} catch (Exception e) {
			messageresult= new MessageResultClass();
			messageresult.resultCode ="-1";		//返回码
			messageresult.resultMsg = "JSON解析失败";
		}
	}

	public MessageResultClass messageresult;
  

	private class MessageResultClass{
		public String resultCode;	
		public String resultMsg;

		public MessageResultClass() {}
	}
}
