package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 家长会的ModifyMeetingInfoResult
 *
 */
@SuppressWarnings("unused")
public class YBT_JzhModifyMeetingInfoResult extends HttpResult {


	
	public YBT_JzhModifyMeetingInfoResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);	
		
		try {
			Gson gson = new Gson();
			// A failed parse gives resultCode -1 and leaves _rc null, unlike YBT_CreateJzhResult,
			// which also sets it to "fail".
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
		public int resultCode;
		public String resultMsg;
	}
}
