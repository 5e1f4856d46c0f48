/*
 * Parses the student-edit reply into an MS_Sturct, and data is non-null after construction.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_ModifyStudent_Result extends HttpResult {

	public MS_Sturct data;

	public XXT_ModifyStudent_Result(int POSTID, Object response,
			int statusCode, String jsonString) {
		super(POSTID, response, statusCode, jsonString);
		try {
			data = new Gson().fromJson(jsonString, MS_Sturct.class);
			// A null from Gson (an empty body) is thrown into the catch, so it gets the same _rc
			// "error" fallback as bad JSON.
			if (data == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			data = new MS_Sturct();
			data._rc = "error";
			data.resultMsg="json解析错误";
		}
	}

	public static class MS_Sturct {
		public String _rc;
		public String resultMsg;

	}
}
