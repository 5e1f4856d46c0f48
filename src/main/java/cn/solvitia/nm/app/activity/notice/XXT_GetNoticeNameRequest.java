/*
 * Builds the "xxt_getName" utf-8 request to API_XXT_GETNAME carrying a webId, with replies parsed
 * by XXT_GetNoticeNameResultFactory.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class XXT_GetNoticeNameRequest extends HttpRequest {

	private String webId;
	
	public XXT_GetNoticeNameRequest(Context ctx, int callid,String webId) {
		super(ctx, callid, "xxt_getName", "utf-8");
		this.webId=webId;
		resultMacker=new XXT_GetNoticeNameResultFactory();
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_GETNAME);
	}
	@Override
	public void addParams() {
		// Adds webId before the base class's parameters.
		params.add("webId", webId);
		super.addParams();
	}
}
