/*
 * Wraps the reply to the add-favourite request in data, an XAV_Struct whose _rc and resultMsg
 * carry the server's answer.
 */
package cn.solvitia.nm.app.activity.notice.template;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 *	添加消息模版，返回的Result
 *
 */
public class XXT_AddFav_Result extends HttpResult {

	public XXT_AddFav_Result(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		
		// A parse exception or empty content still leaves data non-null, with _rc "error".
		try {
			data = new Gson().fromJson(content, XAV_Struct.class);
			if (data == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			data = new XAV_Struct();
			data._rc = "error";
			data.resultMsg = "JSON解析失败";
		}
	}
	
	public XAV_Struct data;
	
	/**
	 * Gson fills these fields by matching JSON keys to the names _rc and resultMsg.
	 */
	public class XAV_Struct {
		public String _rc;
		public String resultMsg;
		
	}

}
