/*
 * Builds app-login results. On success it creates a YBT_LoginResult, which parses its own body,
 * attaches the headers, and takes JSESSIONID from the first Set-Cookie header that carries it. On
 * failure it wraps the status, body, headers and error in an HttpFailResult.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.util.YBTLog;

import org.apache.http.Header;

public class YBT_LoginResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		YBTLog.d("ybt2","YBT_LoginResultFactory createSuccessResult");
		YBT_LoginResult loginResult = new YBT_LoginResult(callid, tag, statusCode,content);
		loginResult.headers = headers;
		// With a null header array JSESSIONID stays null, while the body has still been parsed by
		// the constructor.
		if(headers!=null){
			boolean found = false;
			for(Header head:headers){
				YBTLog.d("ybt2","head:"+head.getName());
				if(head.getName().equals("Set-Cookie")){
					String[] ary = head.getValue().split(";");
					for(String v:ary){
						// For example, "JSESSIONID=ABC123; Path=/" splits into "JSESSIONID=ABC123"
						// and " Path=/", and only the first gives name JSESSIONID and value
						// ABC123. A value containing '=' keeps only the part before the next '='.
						String[] cookies = v.split("=");
						// attributes such as HttpOnly have no value
						if(cookies.length<2) continue;
						String cname = cookies[0];
						String cvalue = cookies[1];
						if(cname.equals("JSESSIONID")){
							YBTLog.d("ybt","得到session");
							loginResult.setJSESSIONID(cvalue);
							found = true;
							break;
						}

					}
					// Stop at the first Set-Cookie header that carries JSESSIONID.
					if(found) break;
				}
			}
		}


		return loginResult;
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
