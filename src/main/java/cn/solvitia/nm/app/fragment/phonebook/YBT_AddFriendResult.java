/*
 * Parses the reply to a friend invitation with Gson into messageresult. A thrown parse error
 * yields a struct with resultCode "-1" and the parse-failure message. Empty content makes Gson
 * return null without throwing, which leaves messageresult null.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_AddFriendResult extends HttpResult {
	public AddFriendResultClass messageresult;

	public YBT_AddFriendResult(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		
		Gson gson = null;
		try
		{
			gson = new Gson();	
			messageresult = gson.fromJson(content, AddFriendResultClass.class);
		}catch(Exception e){	
			messageresult = new AddFriendResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}
	public class AddFriendResultClass {
		public String resultCode;
		public String resultMsg;
		public String inviteRequestId;
	}
	public AddFriendResultClass getMessageresult() {
		return messageresult;
	}
}
