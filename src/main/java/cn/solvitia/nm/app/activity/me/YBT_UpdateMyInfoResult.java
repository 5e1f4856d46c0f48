/*
 * Parses a user-info update response into resultCode and resultMsg with Gson, substituting code
 * "-1" and a parse-failure message when parsing throws.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_UpdateMyInfoResult  extends HttpResult {

	public MessageResultClass messageresult;

	public YBT_UpdateMyInfoResult(int requesttype, Object tag,
									 int statusCode, String result) {
		super(requesttype, tag, statusCode, result);
		try {
			Gson mGson = new Gson();
			// An empty body gives null from Gson rather than an exception, so messageresult can be
			// null.
			messageresult = mGson
					.fromJson(result, MessageResultClass.class);
		} catch (Exception e) {
			messageresult = new MessageResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}

	private class MessageResultClass {

		public String resultCode;
		public String resultMsg;

		/**
		 * The catch block relies on this constructor to build the fallback result.
		 */
		public MessageResultClass() {}
	}

}
