/*
 * Parses the get-code reply with Gson into datas. A thrown parse error yields an empty struct with
 * _rc set to "error", but empty content makes Gson return null without throwing, so datas can then
 * be null.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_GetCodeResult extends HttpResult {
	public XXT_GetCodeResultClass datas; 
	public XXT_GetCodeResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gson=null;
		try {
			gson = new Gson();
			datas = gson.fromJson(content, XXT_GetCodeResultClass.class);
		}catch(Exception e){
			datas = new XXT_GetCodeResultClass();
			datas._rc="error";
		}
	}
	public class XXT_GetCodeResultClass{
		public String result;
		public String _rc;
		String  confirmCode;
	}
}
