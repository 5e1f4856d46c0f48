/*
 * Request for password recovery by mobile number. It targets the fixed recovery URL, sends the
 * number as the moblie parameter, and acts as its own result factory.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_FindPasswordRequest extends HttpRequest implements ResultFactory {

	public String moblie ;
	
	public XXT_FindPasswordRequest(Context context, int callid,
			String moblie, String charset) {
		super(context, callid, "API_FINDPASSWORD","GBK");
		this.moblie = moblie ;
		// Setting itself as resultMacker routes responses through the two create methods below.
		resultMacker = this ;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_GET_PASSWORD);
	}


	
	@Override
	public void addParams() {

		params.add("moblie",moblie);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new XXT_FindPasswordResult(callid,tag,statusCode,content);
	}
	
	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// The failure result keeps the response headers and the thrown error alongside the status
		// and body.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers ;
		result.error = error ;
		return result;
	}

}
