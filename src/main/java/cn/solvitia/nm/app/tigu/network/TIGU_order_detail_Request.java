/*
 * Builds the order query request and handles its responses. The constructor stores timestamp,
 * serviceId and opType and registers this object as resultMacker. geturlByMethod selects the
 * order-query endpoint, and addParams sends the three fields as strings. Success responses become
 * TIGU_order_detail_Result; failures become HttpFailResult carrying the headers and exception.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

public class TIGU_order_detail_Request extends HttpRequest implements
		ResultFactory {
	public String serviceId;
	public String timestamp;
	public int opType;

	public TIGU_order_detail_Request(Context context, int callId, String timestamp, String serviceId, int opType) {
		super(context, callId, Constants.METHOD_order_query, "utf-8");
		this.timestamp = timestamp;
		this.serviceId = serviceId;
		this.opType = opType;
		// Makes this object's createSuccessResult and createFailResult the builders for this
		// call's results.
		this.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_order_query);
	}

	@Override
	public void addParams() {
		params.add("timestamp", timestamp);
		params.add("serviceId", serviceId);
		// opType goes out as decimal text, for example 3 becomes "3".
		params.add("opType", String.valueOf(opType));
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new TIGU_order_detail_Result(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable exception,
			String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = exception;
		return result;
	}

}
