/*
 * Parses the head-portrait update response into resultCode and resultMsg with Gson. When parsing
 * throws, it substitutes code "-1" and an upload-specific parse-failure message.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_UploadHeagLogoFileidResult  extends HttpResult {

	public MessageResultClass messageresult;

	public YBT_UploadHeagLogoFileidResult(int requesttype, Object tag,
			int statusCode, String result) {
		super(requesttype, tag, statusCode, result);
		try {
			Gson mGson = new Gson();
			// Empty content makes Gson return null without an exception, so messageresult stays
			// null in that case.
			messageresult = mGson
					.fromJson(result, MessageResultClass.class);
		} catch (Exception e) {
			messageresult = new MessageResultClass();
			messageresult.resultCode = "-1";
			// This message differs from the generic one in the sibling result classes, so it shows
			// which parse failed.
			messageresult.resultMsg = "上传头像JSON解析失败";
		}
	}

	private class MessageResultClass {

		public String resultCode;
		public String resultMsg;

		public MessageResultClass() {}
	}

}
