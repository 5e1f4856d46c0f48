/*
 * Parses the reply to a second-contact save with Gson into datas, which the constructor never
 * leaves null. Empty content is raised as an exception, so it yields the same fallback as a parse
 * error: _rc "fail", the parse-failure message, and con2XxtFlag left at the int default of 0.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_SaveParent2Result extends HttpResult {
	public XXT_SaveParent2ResultClass datas;
	public XXT_SaveParent2Result(int callid, Object tag, int statusCode,String content) {
		super(callid, tag, statusCode, content);
		Gson gson =null;
		try {
			gson = new Gson();
			datas = gson.fromJson(content, XXT_SaveParent2ResultClass.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}catch(Exception e){
			datas= new XXT_SaveParent2ResultClass();
			datas._rc="fail";
			datas.resultMsg="JSON解析失败";
		}
	}
	public static class XXT_SaveParent2ResultClass{
		public String 	resultMsg;
		public int  	con2XxtFlag;
		public String 	con2Id;
		public String _rc;
	}
}
