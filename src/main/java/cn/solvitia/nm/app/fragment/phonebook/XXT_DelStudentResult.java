/*
 * Parses the delete-student response body with Gson into DelResultStruct, never leaving datas
 * null.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 删除学生返回数据解析类
 */
public class XXT_DelStudentResult extends HttpResult {

	public DelResultStruct datas;

	public XXT_DelStudentResult(int callid, Object tag, int statuscode,
			String rawstring) {
		super(callid, tag, statuscode, rawstring);
		try {
			datas = new Gson().fromJson(rawstring, DelResultStruct.class);
			// Gson yields null for empty input. Throwing routes that case into the same fallback
			// as malformed JSON, giving _rc "error".
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new DelResultStruct();
			datas._rc = "error";
			datas.errorMsg = "JSON解析失败";
		}

	}

	public class DelResultStruct {
		public String _rc;
		public String resultMsg;
		public String errorMsg;
	}
}
