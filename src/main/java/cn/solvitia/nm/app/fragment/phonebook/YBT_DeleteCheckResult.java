/*
 * Parses the delete-check reply into YBT_DeleteCheckResultClass with Gson. If Gson throws, tagflag
 * becomes a new instance with _rc set to "error" and deleteFlag left null. A parse failure
 * therefore shows up as _rc "error" with no deleteFlag.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

/***
 * 
 * Delete check 学生删除验证结果
 * 
 */


public class YBT_DeleteCheckResult extends HttpResult {
	public YBT_DeleteCheckResultClass tagflag;

	public YBT_DeleteCheckResult(int callid, Object tag, int httpStatus,
			String content) {

		super(callid, tag, httpStatus, content);
		try {
			Gson gson = new Gson();
			tagflag = gson.fromJson(content, YBT_DeleteCheckResultClass.class);
		} catch (Exception e) {
			tagflag = new YBT_DeleteCheckResultClass();
			tagflag._rc = "error";
		}
	}

	public static class YBT_DeleteCheckResultClass implements Serializable {
		private static final long serialVersionUID = 1L;
		public String deleteFlag;
		public String _rc;
	}
}
