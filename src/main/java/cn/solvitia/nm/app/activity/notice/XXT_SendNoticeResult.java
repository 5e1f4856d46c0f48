/*
 * Parses the send-notice response with Gson. A null, empty or unparsable body leaves datas holding
 * _rc "fail" and a fixed alert message, so callers can test _rc without a null check.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_SendNoticeResult extends HttpResult {

	public SendNoticeResult_Struct datas;

	public XXT_SendNoticeResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);

		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, SendNoticeResult_Struct.class);
			// An empty body makes Gson return null, and throwing here routes it into the same
			// fallback as malformed JSON.
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new SendNoticeResult_Struct();
			datas._rc = "fail";
			datas.alertMessage = "JSON解析失败";
		}
	}

	public class SendNoticeResult_Struct {
		public String _rc;
		public String alertMessage;
		public String msgId;
		public String destUserType;
		public String msgType;
	}
}
