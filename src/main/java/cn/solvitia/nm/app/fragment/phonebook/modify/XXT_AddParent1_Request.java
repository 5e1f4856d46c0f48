/*
 * A request type that is also its own result factory. The constructor passes the context, call id,
 * url and decoder name unchanged to HttpRequest. Both factory methods return null, so neither a
 * successful nor a failed reply produces a result object from this class.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_AddParent1_Request extends HttpRequest implements ResultFactory {

	public XXT_AddParent1_Request(Context ctx, int callid, String url,
			String decoderName) {
		super(ctx, callid, url, decoderName);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String response) {
		return null;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		return null;
	}

}
