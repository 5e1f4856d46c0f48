/*
 * Parses the reply to a friend removal with Gson into messageresult, which the constructor never
 * leaves null. Empty content is raised as an exception, so it, like a parse error, yields a struct
 * with resultCode "-1" and the parse-failure message. Its own AddFriendResultClass has no
 * inviteRequestId field.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_DelFriendResult extends HttpResult {
	public AddFriendResultClass messageresult;

	public YBT_DelFriendResult(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		
		Gson gson = null;
		try
		{
			gson = new Gson();	
			messageresult = gson.fromJson(content, AddFriendResultClass.class);
			if (messageresult == null) throw new IllegalStateException("empty content");
		}catch(Exception e){	
			messageresult = new AddFriendResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}
	public class AddFriendResultClass {
		public String resultCode;
		public String resultMsg;
	}
	public AddFriendResultClass getMessageresult() {
		return messageresult;
	}
}
