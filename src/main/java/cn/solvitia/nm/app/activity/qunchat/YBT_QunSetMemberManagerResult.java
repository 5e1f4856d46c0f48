/*
 * Parses the member-manager reply with Gson into AddFriendResultClass, where resultCode is a
 * String, so the parse-failure fallback stores "-1" as text.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_QunSetMemberManagerResult extends HttpResult {

	public class AddFriendResultClass {
		public String resultCode;
		public String resultMsg;
	}

	public AddFriendResultClass messageresult;

	public AddFriendResultClass getMessageresult() {
		return messageresult;
	}

	public YBT_QunSetMemberManagerResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			// No null check follows, so an empty body makes Gson return null and leaves
			// messageresult null rather than taking the fallback.
			messageresult = gson.fromJson(content, AddFriendResultClass.class);
		} catch (Exception e) {
			messageresult = new AddFriendResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}

}
