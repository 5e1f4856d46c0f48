/*
 * Holds the reply to a send-message call. The constructor parses the body with Gson, and the
 * factory then fills JSESSIONID and ybtuser from the response's Set-Cookie headers.
 */
package cn.solvitia.nm.app.firstparent.activity;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_FirstParentsSendMessageResult extends HttpResult{
	
	private String JSESSIONID;
	private String ybtuser;

	public SendMessageResultClass sendmessageresult;

	public YBT_FirstParentsSendMessageResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		// Any parse error is swallowed, which leaves sendmessageresult null. An empty body also
		// leaves it null, so readers must check for null.
		try{
			Gson gson = new Gson();
			sendmessageresult = gson.fromJson(content, SendMessageResultClass.class);
		}catch(Exception e){
			
		}
	}

	public String getJSESSIONID() {
		return JSESSIONID;
	}


	public void setJSESSIONID(String jSESSIONID) {
		JSESSIONID = jSESSIONID;
	}


	public String getYbtuser() {
		return ybtuser;
	}


	public void setYbtuser(String ybtuser) {
		this.ybtuser = ybtuser;
	}


	/**
	 * Maps the body's resultCode and resultMsg fields. Both are kept as strings.
	 */
	public class SendMessageResultClass{
		public String resultCode;
		public String resultMsg;
	}

	
}
