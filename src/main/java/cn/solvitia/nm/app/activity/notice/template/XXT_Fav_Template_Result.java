/*
 * Parses the favourite-template reply into an XFV_Struct holding _rc, resultMsg and rs_list of
 * TemplateFavBean. A reply that fails to parse gives a struct whose _rc is "error".
 */
package cn.solvitia.nm.app.activity.notice.template;

import cn.solvitia.nm.app.bean.TemplateFavBean;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

/**
 *	我的收藏模版，返回的Result
 */
public class XXT_Fav_Template_Result extends HttpResult {

	public XXT_Fav_Template_Result(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		
		try {
			data = new Gson().fromJson(content, XFV_Struct.class);
			// Gson returns null for empty content, and throwing here sends that case into the
			// fallback so data is never left null.
			if (data == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			data = new XFV_Struct();
			data._rc = "error";
			data.resultMsg = "JSON解析失败";
		}
	}
	
	public XFV_Struct data;
	
	public class XFV_Struct {
		String _rc;
		String resultMsg;
		List<TemplateFavBean> rs_list;
	}

}
