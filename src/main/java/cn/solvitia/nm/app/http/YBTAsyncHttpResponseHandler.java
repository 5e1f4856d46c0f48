/*
 * Adapts the asynchronous HTTP library's byte-array callbacks into string callbacks. The body is
 * decoded with the handler's charset and handed to the String overloads of onSuccess and
 * onFailure, which subclasses override. Each handler carries a call id and an optional tag object,
 * so the receiver can tell calls apart.
 */
package cn.solvitia.nm.app.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public  class YBTAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	public static class HttpCallTag{
		public int callid;
		public Object obj;
	}
	
	private HttpCallTag callTag = new HttpCallTag(); 
	
	public YBTAsyncHttpResponseHandler(int callid, String charset) {
		this.callTag.callid = callid;
		// A null charset falls back to utf-8, so the constructor never leaves the charset unset.
		Charset(charset);
	}
	public void setTag(Object obj){
		this.callTag.obj = obj;
	}
	
	public int getCallid(){
		return callTag.callid;
	}
	public Object getTag(){
		return callTag.obj;
	}
	
	public void Charset(String charset){
		if(charset == null){
			setCharset("utf-8");
		}else{
			setCharset(charset);
		}
	}
	
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		String content ="";
		try {
			// If decoding fails, content stays an empty string and the String callback still runs.
			content = new String(responseBody,getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		onSuccess(statusCode, headers, content);
	}
	
	public void onSuccess(int statusCode, Header[] headers,
			String content) {
		
	}
	
	public void onProgress(int bytesWritten, int totalSize) {
	}
	
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		String content = "";
		// A null body becomes a fixed message, and a failed decode leaves an empty string, so the
		// String overload always gets non-null content.
		if(responseBody == null){
			content = "没有数据返回";
		}else{
			try {
				content = new String(responseBody,getCharset());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The String overload takes the error before the content.
		onFailure(statusCode, headers,  error,content);
	}
	
	public void onFailure(int statusCode, Header[] headers, Throwable error,String content) {
		
	}
	
	
}
