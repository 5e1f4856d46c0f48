/*
 * Builds results for the children-info call. Success responses are parsed into
 * YBT_GetChildrenInfoResult, whose own catch covers bad JSON. Failures become an HttpFailResult
 * holding the status code and body, with the response headers and error attached after
 * construction.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * Description: 获取孩子信息请求结果生成工厂
 * 
 */
public class YBT_GetChildrenInfoResultFactory implements ResultFactory {
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content) {
		YBT_GetChildrenInfoResult result = new YBT_GetChildrenInfoResult(callid, tag, statusCode, content);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode, Header[] headers, Throwable error,
			String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
