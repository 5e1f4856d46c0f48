/*
 * Builds the request for one kind of message template, recommended or common, chosen by mtFlag. It
 * targets API_XXT_TEMPLATE and sends mtFlag and webId. As its own resultMacker, it builds an
 * XXT_Template_Result on success, or an HttpFailResult carrying the headers and the error on
 * failure.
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
 *	消息模板请求
 */
public class XXT_Template_Request extends HttpRequest implements ResultFactory{

	/**
	 *	推介类型：1推介
	 */
	public static int t_tjFlag = 1;
	/**
	 *	推介类型：2常用
	 */
	public static int t_cyFlag = 2;
	
	/**
	 *	推介类型：1推介 2常用
	 */
	public int mtFlag;
	
	private String webId;
	
	/**
	 * flag is stored without any check, so callers pass t_tjFlag or t_cyFlag to get the values
	 * listed on mtFlag.
	 */
	public XXT_Template_Request(Context ctx, int callid, int flag, String webid) {
		super(ctx, callid, "xxt_template", "UTF-8");
		this.mtFlag = flag;
		this.webId = webid;
		resultMacker = this;  //设置解析结果的结构体
	}
	
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_TEMPLATE);
	}

	@Override
	public void addParams() {
		// mtFlag is sent as text: passing t_cyFlag sends mtFlag="2".
		params.add("mtFlag", String.valueOf(mtFlag));
		params.add("webId", webId);

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content) {
		return new XXT_Template_Result(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		
		return result;
	}
	

}
