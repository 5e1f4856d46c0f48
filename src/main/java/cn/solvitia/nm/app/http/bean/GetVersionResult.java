/*
 * Parses a version-check response body with Gson into GVR, whose versionData holds the version
 * details. On a parse failure or an empty body it substitutes a GVR with _rc "fail", resultCode 0
 * and a fixed message, so datas is never null after construction.
 */
package cn.solvitia.nm.app.http.bean;

import com.google.gson.Gson;

public class GetVersionResult extends HttpResult{
	public GetVersionResult(int callid, Object tag, 
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gson = null;
		try {
			gson = new Gson();
			datas = gson.fromJson(content, GVR.class);
			// Gson returns null for empty input rather than throwing, so null is turned into an
			// exception to reach the same fallback.
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new GVR();
			datas._rc = "fail";
			datas.resultMsg = "JSON解析失败";
			datas.resultCode = 0;
		}
	}
	public GVR datas;
	
	public class GVR {
		public GVR_BODY versionData;
		public String _rc;
		public int resultCode;
		public String resultMsg;
	}
	
	public class GVR_BODY {
		public String versionName;
		public int versionCode;
		public int forceUpdate;
		public String downUrl;
		public String createdate;
		public String content;
	} 	
}
