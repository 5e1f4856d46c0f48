/*
 * Turns the recommend-flag response body into resultCode, resultMsg and the two int flags with
 * Gson, falling back to a "-1" result with a parse-failure message.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

public class YBT_GetRecommendFlagResult extends HttpResult {

	public YBT_GetRecommendFlagResultClass messageresult;

	public YBT_GetRecommendFlagResult(int requesttype, Object tag,
									  int statusCode, String result) {
		super(requesttype, tag, statusCode, result);
		// Empty content and malformed JSON both fall into the catch.
		try {
			Gson mGson = new Gson();
			messageresult = mGson.fromJson(result,
					YBT_GetRecommendFlagResultClass.class);
			// Gson yields null rather than an exception for empty input; without this throw,
			// messageresult would stay null.
			if (messageresult == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			messageresult = new YBT_GetRecommendFlagResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "获取个人信息时数据解析失败";
		}
	}

	public class YBT_GetRecommendFlagResultClass implements Serializable {
		public String resultCode;
		public String resultMsg;
		/**
		 * Flags missing from the JSON stay 0 after parsing, and a non-numeric value throws and
		 * triggers the fallback.
		 */
		public int isShowNew;
		public int isShowRec;

	}

}
