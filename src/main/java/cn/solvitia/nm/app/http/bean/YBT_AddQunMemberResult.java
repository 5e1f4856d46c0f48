/*
 * Parses the add-member response into Result with Gson. On an exception or an empty body, the
 * fallback has resultCode -1 and a fixed message while _rc stays null, so result is never null
 * after construction.
 */
package cn.solvitia.nm.app.http.bean;

import com.google.gson.Gson;

public class YBT_AddQunMemberResult extends HttpResult{
	public Result result;
	public YBT_AddQunMemberResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		Gson gson = null;
		try {
			gson = new Gson();
			result = gson.fromJson(content, Result.class);
			// Gson yields null for empty input, so that case is routed into the fallback.
			if (result == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			result = new Result();
			result.resultCode = -1;
			result.resultMsg = "JSON解析失败";
		}
	}
	
	public class Result{
		public String _rc;
		public int resultCode;
		public String resultMsg;
		public String memberCount;
		public int version;
	}

}
