/*
 * Turns the body of a successful delete-members reply into a DelResultStruct with Gson. The
 * constructor always leaves datas set, so callers can read resultCode and the other fields without
 * a null check.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_DelQunMemberResult extends HttpResult {

	public class DelResultStruct  {
		public int resultCode;
		public String resultMsg;
		public int version;
		public String _rc;
		public String memberCount;
	}
	
	public DelResultStruct datas;
	
	/**
	 * A malformed or empty body gives resultCode -1 instead of throwing.
	 */
	public YBT_DelQunMemberResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, DelResultStruct.class);
			// Gson returns null for empty content, and this sends that case down the same -1 path.
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new DelResultStruct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

}
