package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 家长会的UpdateMeetingMemberStatusResult
 */
@SuppressWarnings("unused")
public class YBT_JzhUpdateMeetingMemberStautsResult extends HttpResult {


	
	public YBT_JzhUpdateMeetingMemberStautsResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);	
		
		try {
			Gson gson = new Gson();
			// On a parse error resultCode is -1 and joinCount stays null, so check resultCode
			// before reading joinCount.
			result = gson.fromJson(content, Result.class);
			if (result == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			result = new Result();
			result.resultCode = -1;
			result.resultMsg = "JSON解析失败";
		}
	}

	public Result result;
	
	public class Result{
		public String _rc;
		public int resultCode;	// 返回码
		public String resultMsg;
		public String joinCount;              //参会总人数
	}
}
