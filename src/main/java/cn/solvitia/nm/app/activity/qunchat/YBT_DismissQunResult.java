/*
 * Parses a dismiss-group reply body with Gson into RESULT, which holds only resultCode, resultMsg
 * and _rc. The constructor always leaves datas set, so callers can read resultCode without a null
 * check.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_DismissQunResult extends HttpResult {

	public class RESULT {
		public int resultCode;
		public String resultMsg;
		public String _rc;
	}
	
	public YBT_DismissQunResult.RESULT datas; 
	
	public YBT_DismissQunResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		// Malformed JSON or empty content becomes resultCode -1 with a message.
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, RESULT.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new RESULT();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

}
