/*
 * Parses the reply to a first-contact save with Gson into datas, which the constructor never
 * leaves null. Empty content is raised as an exception, so it yields the same fallback as a parse
 * error: _rc "fail", the parse-failure message, and con1XxtFlag left at 0.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_SaveParentResult extends HttpResult {
	public XXT_SaveParentResultClass datas;
	public XXT_SaveParentResult(int callid, Object tag,int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gson=null;
		try{
			gson=new Gson();
			datas = gson.fromJson(content, XXT_SaveParentResultClass.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}catch(Exception e){
			datas = new XXT_SaveParentResultClass();
			datas._rc="fail";
			datas.resultMsg="JSON解析失败";
		}
	}
	public static class XXT_SaveParentResultClass{
		public String _rc;
		public String resultMsg;
		public int    con1XxtFlag;
		public String con1Id;
	}
}
