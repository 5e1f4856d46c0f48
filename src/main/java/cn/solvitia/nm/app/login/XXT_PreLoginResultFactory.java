/*
 * Builds pre-login results. On success it scans the Set-Cookie headers for JSESSIONID, parses the
 * body with Gson into msgBody, and publishes cryptType and key into UserMethod's shared state. On
 * failure it only wraps the response in an HttpFailResult. Each successful pre-login response
 * therefore replaces the shared crypt settings as a side effect, including clearing them when the
 * body cannot be parsed.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class XXT_PreLoginResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		XXT_PreLoginResult loginResult = new XXT_PreLoginResult(callid, tag, statusCode,content);
		loginResult.headers = headers;
		// Every Set-Cookie header is examined, so JSESSIONID is found in whichever one holds it.
		if(headers!=null){
			for(Header head:headers){
				if(head.getName().equals("Set-Cookie")){
					String[] ary = head.getValue().split(";");
					for(String v:ary){
						String cname,cvalue;
						// A segment without '=' makes cookies[1] throw; it is logged and skipped.
						// For example, " HttpOnly" splits into a single element.
						try{
							String[] cookies = v.split("=");
							cname = cookies[0];
							cvalue = cookies[1];
						}
						catch (Exception e){
							e.printStackTrace();
							continue;
						}
						if(cname.equals("JSESSIONID")){
							loginResult.setJSESSIONID(cvalue);
							// The break ends only this header's segments. Later Set-Cookie headers
							// are still scanned, so a later header carrying JSESSIONID overrides
							// an earlier one.
							break;
						}

					}
				}
			}
		}
		Gson gson = new Gson();
		try{
			loginResult.msgcontent = gson.fromJson(content,XXT_PreLoginResult.msgBody.class);
			// Gson returns null for an empty body instead of throwing, so the null is routed into
			// the same exception path.
			if(loginResult.msgcontent == null){
				throw new JsonSyntaxException("empty body");
			}
			UserMethod.setCrypttype(YBTApplication.getInstance(),loginResult.msgcontent.cryptType);
			UserMethod.key = loginResult.msgcontent.key;

		}catch (JsonSyntaxException e){
			// Malformed or empty JSON clears the global cryptType and key, so values from an earlier
			// pre-login are not reused.
			loginResult.msgcontent = null;
			UserMethod.setCrypttype(YBTApplication.getInstance(),null);
			UserMethod.key = null;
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
