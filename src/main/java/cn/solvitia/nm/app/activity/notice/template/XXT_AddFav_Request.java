/*
 * Builds the request that adds a message template to the favourites. The constructor stores the
 * template id, the flags and webId, and geturlByMethod points the request at API_XXT_ADD_FAV.
 * addParams sends those five values as parameters. Because the request registers itself as
 * resultMacker, its own create methods turn a reply into an XXT_AddFav_Result or an
 * HttpFailResult.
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
 *	添加模板收藏
 *
 */
public class XXT_AddFav_Request extends HttpRequest implements ResultFactory{
   
	public String msgTemplateId; //消息模板id
	public int newflag; //标识，1已添加，0想要添加
	public int onclick_sor_type; //点击操作来源页面(1来自推荐2来自最常3来自收藏)   
	public int onlick_type; //操作类型（1发布信息2添加收藏）

	private String webId;
	
	public XXT_AddFav_Request(Context ctx, int callid, String msgtemplateid, int newflag, int click_sor_type, int operate_type, String webid) {
		super(ctx, callid, "xxt_add_fav", "UTF-8");
		this.msgTemplateId = msgtemplateid;
		this.newflag = newflag;
		this.onclick_sor_type = click_sor_type;
		this.onlick_type = operate_type;
		this.webId = webid;
		resultMacker = this;
	}
	
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_ADD_FAV);
	}

	@Override
	public void addParams() {
		// The int fields are sent as decimal strings, so a newflag of 0 is sent as "0".
		params.add("newflag", String.valueOf(newflag));
		params.add("onclick_sor_type", String.valueOf(onclick_sor_type));
		params.add("onlick_type", String.valueOf(onlick_type));
		params.add("msgTemplateId", msgTemplateId);
		params.add("webId", webId);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content) {
		return new XXT_AddFav_Result(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode, Header[] headers, Throwable error, String content) {
		// The fail result keeps the response headers and the throwable, so the caller can report
		// the actual error.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		
		return result;
	}
	

}
