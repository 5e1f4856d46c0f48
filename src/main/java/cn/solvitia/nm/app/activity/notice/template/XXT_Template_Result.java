/*
 * Parses the template-list reply into an XXT_T_S whose mtList holds TemplateBean entries. If
 * parsing throws or the content is empty, data becomes a struct with _rc "error" and a fixed
 * message.
 */
package cn.solvitia.nm.app.activity.notice.template;

import cn.solvitia.nm.app.bean.TemplateBean;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

/**
 *	消息模版，
 *	返回的Result
 *
 */
public class XXT_Template_Result extends HttpResult {


	public XXT_Template_Result(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		
		try {
			data = new Gson().fromJson(content, XXT_T_S.class);
			if (data == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			data = new XXT_T_S();
			data._rc = "error";
			data.resultMsg = "JSON解析失败";
		}
	}
	
	public XXT_T_S data;
	/**
	 * Because this nested class is static, Gson can create it without an outer instance.
	 */
	public static class XXT_T_S{
		public String _rc;
		public String resultMsg;
		public List<TemplateBean> mtList;
	}
}
