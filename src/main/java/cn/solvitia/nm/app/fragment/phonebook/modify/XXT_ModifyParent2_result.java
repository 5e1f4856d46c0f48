/*
 * Parses the second-contact reply into an XMP2_Struct, and data is never null once the constructor
 * returns.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_ModifyParent2_result extends HttpResult {

	public XMP2_Struct data;

	public XXT_ModifyParent2_result(int POSTID, Object response, int statusCode,
			String jsonString) {
		super(POSTID, response, statusCode, jsonString);
		try {
			data = new Gson().fromJson(jsonString, XMP2_Struct.class);
			// Gson returns null for an empty body, and throwing here sends that case to the same
			// fallback as malformed JSON, so both end with _rc "error".
			if (data == null) throw new IllegalStateException("empty body");
		} catch (Exception e) {
			data = new XMP2_Struct();
			data._rc="error";
			data.resultMsg="JSON解析失败";
		}
	}

	public static class XMP2_Struct {
		public String _rc;
		public String resultMsg;

	}
}
