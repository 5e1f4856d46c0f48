package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 新建家长会的CreateJzhResult
 */
@SuppressWarnings("unused")
public class YBT_CreateJzhResult extends HttpResult {

	/**
	 * A failed parse yields resultCode -1 and _rc "fail" instead of an exception; MeetingId stays
	 * null, so check resultCode before reading it.
	 */
	public YBT_CreateJzhResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);
		try {
			Gson gson = new Gson();
			result = gson.fromJson(content, Result.class);
			if (result == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			result = new Result();
			result.resultCode = -1;
			result._rc = "fail";
			result.resultMsg = "JSON解析失败";
		}
		
	}

	public Result result;
	
	public class Result{
		public String _rc;
		public int resultCode;			//返回码
		public int version;
		public String resultMsg;		//错误信息
		public String MeetingId;
	}
	
}
