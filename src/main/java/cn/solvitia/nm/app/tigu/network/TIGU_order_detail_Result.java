/*
 * Holds the order query reply, parsed with Gson into resultCode, resultMsg and _rc. Any parse
 * error or null result is replaced with resultCode "-1".
 */
package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class TIGU_order_detail_Result extends HttpResult {

	public class TIGU_order_detail_Resultclass {
		public String resultCode;
		public String resultMsg;
		public String _rc;
	}
	
	public TIGU_order_detail_Resultclass data;
	
	public TIGU_order_detail_Result(int callId, Object tag, int statusCode,
			String content) {
		super(callId, tag, statusCode, content);
		try {
			data = new Gson().fromJson(content, TIGU_order_detail_Resultclass.class);
			// Gson returns null for empty content rather than throwing, so this sends that case to
			// the fallback too.
			if (data == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			data = new TIGU_order_detail_Resultclass();
			data.resultCode = "-1";
			data.resultMsg = "JSON解析失败";
		}
	}

}
