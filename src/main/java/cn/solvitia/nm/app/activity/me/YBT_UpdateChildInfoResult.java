/*
 * Parses a child-info update response into resultCode and resultMsg with Gson, falling back to
 * code "-1" when parsing throws.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_UpdateChildInfoResult  extends HttpResult {

	public MessageResultClass messageresult;

	public YBT_UpdateChildInfoResult(int requesttype, Object tag,
			int statusCode, String result) {
		super(requesttype, tag, statusCode, result);
		try {
			Gson mGson = new Gson();
			// For empty content Gson returns null without throwing, which leaves messageresult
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
		 * The catch block uses this no-argument constructor to build the fallback result.
		 */
		public MessageResultClass() {}
	}

}
