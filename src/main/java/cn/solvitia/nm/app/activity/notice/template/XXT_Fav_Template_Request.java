/*
 * Builds the request for the user's favourite templates. It carries only webId and targets
 * API_XXT_FAV_TEMPLATE. As its own resultMacker, it makes an XXT_Fav_Template_Result from a
 * successful reply, or an HttpFailResult with headers and error from a failed one.
 */
package cn.solvitia.nm.app.activity.notice.template;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 *	我的收藏消息模版
 */
public class XXT_Fav_Template_Request extends HttpRequest implements ResultFactory{
	
	private String webId;
	
	public XXT_Fav_Template_Request(Context ctx, int callid, String webid) {
		super(ctx, callid, "xxt_fav_template", "UTF-8");
		this.webId = webid;
		resultMacker = this;  //设置解析结果的结构体
	}
	
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_FAV_TEMPLATE);
	}

	@Override
	public void addParams() {
		// webId is the only parameter, and it is handed to params.add as it is, even when it is
		// null.
		params.add("webId", webId);

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content) {
		return new XXT_Fav_Template_Result(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		
		return result;
	}
	

}
