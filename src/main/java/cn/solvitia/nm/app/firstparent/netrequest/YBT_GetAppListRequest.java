/*
 * Requests the sub-application list without parameters and acts as its own result factory. The
 * constructor sets resultMacker to this object, making its two create methods the result factory
 * for the call. createSuccessResult wraps the body in YBT_GetAppListResult, and createFailResult
 * copies headers and error onto an HttpFailResult.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetAppListRequest extends HttpRequest implements ResultFactory {
	
	public YBT_GetAppListRequest(Context ctx, int callid) {
		// Uses utf-8, unlike the gb2312 requests elsewhere in this package.
		super(ctx, callid, "getAPPList", "utf-8");
		resultMacker =this;
	}

	/**
	 * 获取子应用列表的URL地址
	 */
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETAPPLIST);
	}

	/**
	 * 无参数直接访问
	 */
	@Override
	public void addParams() {
		
	}

	
	   /**
	    * 访问成功时组装 HttpResult 对象 
	    */
		@Override
		public HttpResultBase createSuccessResult(int callid, Object tag,
				int statusCode, Header[] headers, String content) {
			return new YBT_GetAppListResult(callid, tag, statusCode, content);
		}

	    /** 
	     * 访问失败时组装 HttpFailResult 对象 
	     */
		@Override
		public HttpResultBase createFailResult(int callid, Object tag,
				int statusCode, Header[] headers, Throwable error, String content) {
			HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
			result.headers = headers;
			result.error = error;

			return result;
		}
	
	
	
}
