/*
 * Parses the reply to posting a message into a struct with the result code, the message and the
 * new message's msgId. A null, empty or malformed body gives a struct with resultCode -1, a fixed
 * parse-failure message and msgId 0.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneMsgAddResponse extends HttpResult{
	public YBT_ClasszoneMsgAddResponse(int callid, Object tag,int statuscode, String content) {
		super(callid, tag,statuscode, content);
		try {
			Gson gson = new Gson();
			// Null or empty content also gets the fallback below.
			datas = gson.fromJson(content,
					YBT_ClasszoneMsgAddResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new YBT_ClasszoneMsgAddResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public YBT_ClasszoneMsgAddResponse_struct datas;

	public static class YBT_ClasszoneMsgAddResponse_struct {
		public int resultCode;
		public String _rc;
		public int msgId;
		public String resultMsg;
	}
}
