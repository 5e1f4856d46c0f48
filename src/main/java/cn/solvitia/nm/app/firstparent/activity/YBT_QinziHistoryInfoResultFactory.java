/*
 * Builds results for the history call. On success it parses the body into
 * YBT_QinziHistoryInfoResult and pulls the JSESSIONID and ybtuser values out of the Set-Cookie
 * headers. Setting JSESSIONID also updates the app-wide session id that
 * YBT_QinziHistoryInfoRequest sends back. On failure it returns an HttpFailResult with the headers
 * and the error.
 */
package cn.solvitia.nm.app.firstparent.activity;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_QinziHistoryInfoResultFactory implements ResultFactory{

	@Override 
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		YBT_QinziHistoryInfoResult result = new YBT_QinziHistoryInfoResult(callid, tag, statusCode, content);
		result.headers = headers;
		if(headers != null){
	        for(Header head:headers){
	        	 if(head.getName().equals("Set-Cookie")){
	 	        	String str = head.getValue();
					
					// Removes the HttpOnly attribute and trims the result. "JSESSIONID=abc;
					// Path=/; HttpOnly" becomes "JSESSIONID=abc; Path=/;", which splits into
					// "JSESSIONID=abc" and " Path=/" because split drops the trailing empty piece.
					str = str.replace("HttpOnly", "");
					str = str.trim();
					
					String[] ary = str.split(";");
	 	        	for(String s: ary){
	 	        		String[] cookies = s.split("=");
	 	        		String cname = cookies[0];
	 	        		String cvalue= "";
	 	        		// attributes such as "Secure" carry no value
	 	        		if(cookies.length>1){
	 	        			cvalue = cookies[1];
	 	        		}
	 	        		// setJSESSIONID stores the value both on this result and in
	 	        		// YBTApplication.FIRDTPARENTSJESSIONID.
	 	        		if(cname.equals("JSESSIONID")){
	 	        			result.setJSESSIONID(cvalue);
	 	        		}else if(cname.equals("ybtuser")){
	 	        			result.setYbtuser(cvalue);
	 	        		}
	 	        		
	 	        	}
	 	        }
	        }
			
		}
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
