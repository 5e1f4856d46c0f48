/*
 * Parses the approval reply into a struct with the result code, the message and the zanId from the
 * reply. A null, empty or malformed body gives resultCode -1, a fixed parse-failure message and
 * zanId 0 instead of leaving datas null.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneMsgApproveResponse extends HttpResult{
	public YBT_ClasszoneMsgApproveResponse(int callid, Object tag,int statuscode, String content) {
		super(callid, tag,statuscode, content);
		try {
			Gson gson = new Gson();
			// Null or empty content also gets the fallback below.
			datas = gson.fromJson(content,
					YBT_ClasszoneMsgApproveResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new YBT_ClasszoneMsgApproveResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public YBT_ClasszoneMsgApproveResponse_struct datas;

	public static class YBT_ClasszoneMsgApproveResponse_struct {
		public int resultCode;
		public String _rc;
		public String resultMsg;
		public int zanId;
	}
}
