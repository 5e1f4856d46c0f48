/*
 * Parses the delete-student reply with Gson into a YDSR holding _rc, resultCode and resultMsg.
 * When Gson throws on the body, data is set to a fresh YDSR with resultCode 0 and resultMsg
 * "JSON解析失败".
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 
 * 类描述: 删除学生的结果类
 */



public class YBT_DelStudentResult extends HttpResult{
	
	public YBT_DelStudentResult(int callid, Object tag, int httpStatus,
			String content) {
		super(callid, tag, httpStatus, content);
		try {
			data = new Gson().fromJson(content, YDSR.class);
		} catch (Exception e) {
			data = new YDSR();
			data.resultCode = 0;
			data.resultMsg = "JSON解析失败";
		}
	}
	
	public YDSR data;
	
	
	public static class YDSR {
		public String _rc;
		public int resultCode;
		public String resultMsg;
	}
	
}
