/*
 * Parses a send-message response body with Gson into SendMessageResultClass during construction,
 * so msgId, resultCode and resultMsg are filled as soon as the result exists.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class First_SendMsgResult extends HttpResult {

	public SendMessageResultClass sendmessageresult; 

	public First_SendMsgResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		
		try {
			Gson gson = new Gson(); 
			sendmessageresult = gson.fromJson(content, SendMessageResultClass.class); 
			
		} catch (Exception e) {
			// On any parse exception, a fallback with resultCode "-1" and a null msgId is used, so
			// callers still get a code to check.
			sendmessageresult = new SendMessageResultClass();
			sendmessageresult.resultCode = "-1"; 
			sendmessageresult.resultMsg = "JSON解析失败"; 
		}  
	}
	
	
    public class SendMessageResultClass{

    	public String msgId; 
    	public String resultCode; 
    	public String resultMsg;  
    	
    	
    }


}
