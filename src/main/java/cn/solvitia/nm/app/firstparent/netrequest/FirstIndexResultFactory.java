/*
 * Turns a finished first-index call into a result object. Success wraps the body in
 * FirstIndexResult without parsing it, while failure yields an HttpFailResult carrying the status,
 * body, response headers and thrown error.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class FirstIndexResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// Logs a fixed marker under the "json" tag each time a success result is built.
		Log.i("json", "here");
		FirstIndexResult result = new FirstIndexResult(callid, tag, statusCode,
				content);
		return result;	
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = error;

		return result;
	}

}
