package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 家长会的ModifyMeetingStatusResult
 */
@SuppressWarnings("unused")
public class YBT_JzhModifyMeetingStatusResult extends HttpResult {


	
	public YBT_JzhModifyMeetingStatusResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);	
		
		try {
			Gson gson = new Gson();
			// Parse errors become resultCode -1 with _rc null, so checks should use resultCode
			// rather than _rc.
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
		public int resultCode;	//返回码
		public String resultMsg; //错误信息
	}
}
