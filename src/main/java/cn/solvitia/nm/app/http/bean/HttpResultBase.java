/*
 * Common result data: status code, raw content, headers, call id and tag. For status 200 it logs
 * the body and tries to read _rc and resultCode into baseResultData with Gson, ignoring parse
 * errors. For any other status it logs only the status code, so baseResultData stays null for
 * non-200 or unparsable bodies.
 */
package cn.solvitia.nm.app.http.bean;

import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import org.apache.http.Header;

public class HttpResultBase{

	public static class HRB_Result{
		String _rc;
		int resultCode;
	}
	
	public int statusCode;
	public String content;

	/**
	 * The constructor does not set headers; callers fill them in, as the version request's fail
	 * factory does.
	 */
	public Header[] headers;
	
	protected HRB_Result baseResultData;
	
	private Object tag;
	
	public boolean isSessionOverTime(){
		// An expired session is signalled only by resultCode 0 together with _rc "login"; with no
		// parsed data this is false.
		return this.baseResultData!=null && this.baseResultData.resultCode==0 && "login".equals(this.baseResultData._rc); 
	}
	
	public HttpResultBase(int callid,Object tag,int statusCode,String content){
		setCallid(callid);
		this.statusCode = statusCode;
		this.content = content;
		if( this.statusCode == 200){
			YBTLog.d("ybt-net", "返回:"+content);
			try{
				Gson gson = new Gson();
				this.baseResultData =gson.fromJson(content,HRB_Result.class);
			}catch(Exception e){
			}
			
		}else{
			YBTLog.d("ybt-net", "返回error："+String.valueOf(statusCode));
		}
		
		this.tag = tag;
	}
	/**
	 * 调用者的标识
	 */
	private int callid;

	public int getCallid() {
		return callid;
	}

	public void setCallid(int callid) {
		this.callid = callid;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}
}
