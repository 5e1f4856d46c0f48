/*
 * Builds results for the send-message call. On success it wraps the body in
 * YBT_FirstParentsSendMessageResult and copies the JSESSIONID and ybtuser cookie values from the
 * headers onto it. On failure it returns an HttpFailResult that carries the headers and the error.
 */
package cn.solvitia.nm.app.firstparent.activity;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_FirstParentsSendMessageResultFactory implements ResultFactory{

	
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		YBT_FirstParentsSendMessageResult result = new YBT_FirstParentsSendMessageResult(callid, tag, statusCode, content);
		// The raw headers are kept even when they are null, so callers can read the other response
		// headers.
		result.headers = headers;
		if(headers != null){
	        // Every Set-Cookie header is read, and the name match is case-sensitive.
	        for(Header head:headers){
	        	 if(head.getName().equals("Set-Cookie")){
	 	        	// Each header is split into name=value pieces. For example, "JSESSIONID=abc;
	 	        	// Path=/" yields "JSESSIONID=abc", so the name is JSESSIONID and the value is
	 	        	// abc.
	 	        	String[] ary = head.getValue().split(";");
	 	        	for(String s: ary){
	 	        		String[] cookies = s.split("=");
	 	        		String cname = cookies[0];
	 	        		String  cvalue="";
	 	        		// A piece without '=' gets an empty value, and only the part between the
	 	        		// first and second '=' is kept.
	 	        		if(cookies.length>1){
	 	        			cvalue = cookies[1];
	 	        		}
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
		// The error and headers are attached so callers can tell transport failures apart.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
