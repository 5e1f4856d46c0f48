/*
 * Parses the update reply with Gson into RESULT, which also has an int version field; on malformed
 * JSON or an empty body it substitutes resultCode -1 and a fixed message, so datas is never null.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_UpdateQunResult extends HttpResult {
	public RESULT datas;
	
	public class RESULT {
		public int resultCode;
		public String _rc;
		public String resultMsg;
		public int version;
	}

	public YBT_UpdateQunResult(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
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
