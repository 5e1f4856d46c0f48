/*
 * Parses the response body with Gson into a result code and message; this constructor has no
 * catch, so a malformed body makes it throw.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * Description: 友情确认页面解析
 * 
 */
public class YBT_FriendConfirmResult extends HttpResult {
	public MessageResultClass messageresult;

	public YBT_FriendConfirmResult(int callid, Object tag, int statusCode,String content) {
		super(callid, tag, statusCode, content);
		Gson gson = new Gson();
		messageresult = gson.fromJson(content, MessageResultClass.class);
	}
	
	public class MessageResultClass {
		public String resultCode;
		public String resultMsg;
	}
}
