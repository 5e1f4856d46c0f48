/*
 * Parses the app-list response body with Gson into AppResultClass during construction, exposing
 * appList together with resultCode and resultMsg.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import cn.solvitia.nm.app.bean.AppInfoBean;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class YBT_GetAppListResult extends HttpResult {

	public AppResultClass messageresult; 

	public YBT_GetAppListResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		try{
			Gson gson = new Gson(); 
			messageresult = gson.fromJson(content, AppResultClass.class); 
			// Gson returns null for null or empty content; throwing here sends that case into the
			// same fallback as malformed JSON.
			if (messageresult == null) throw new IllegalStateException("empty content");
		}catch(Exception e){
			
			// The fallback leaves appList null, so callers should check resultCode before reading
			// the list.
			messageresult = new AppResultClass();
			messageresult.resultCode = "-1"; 
			messageresult.resultMsg = "JSON解析失败"; 
		}
		
	}


	
	
	
    public class AppResultClass implements Serializable{
    	private static final long serialVersionUID = -7532997928459606343L;
    	public List<AppInfoBean> appList ;  
    	public String resultCode; 
    	public String resultMsg;  
    }

}
