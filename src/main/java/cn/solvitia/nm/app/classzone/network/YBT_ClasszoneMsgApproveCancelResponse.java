/*
 * Parses the reply to cancelling an approval into a struct that holds only a result code, an _rc
 * string and a message. A null, empty or malformed body yields a struct with resultCode -1 and a
 * fixed parse-failure message, so datas is never null after construction.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneMsgApproveCancelResponse extends HttpResult{
	public YBT_ClasszoneMsgApproveCancelResponse(int callid, Object tag,int statuscode, String content) {
		super(callid, tag,statuscode, content);
		try {
			Gson gson = new Gson();
			// Null or empty content also gets the fallback below.
			datas = gson.fromJson(content,
					YBT_ClasszoneMsgApproveCancelResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new YBT_ClasszoneMsgApproveCancelResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public YBT_ClasszoneMsgApproveCancelResponse_struct datas;

	public static class YBT_ClasszoneMsgApproveCancelResponse_struct {
		public int resultCode;
		public String _rc;
		public String resultMsg;
	}
}
