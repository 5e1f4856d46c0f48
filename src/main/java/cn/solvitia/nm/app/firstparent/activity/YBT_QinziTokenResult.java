/*
 * Parses the token reply into ResultStruct, which holds resultCode, resultMsg and userToken.
 * Malformed or empty content becomes a failure struct, so datas is never null.
 */
package cn.solvitia.nm.app.firstparent.activity;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_QinziTokenResult extends HttpResult{
	
	public ResultStruct datas;

	
	public YBT_QinziTokenResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try{
			Gson gson = new Gson();
			datas = gson.fromJson(content, ResultStruct.class);
			// Gson yields null for an empty body, so this routes that case into the fallback.
			if(datas == null) throw new Exception("empty content");
		}catch(Exception e){
			// The fallback resultCode "-1" differs from the server's "0" failure, so a parse error
			// can be told apart from a refusal.
			datas = new ResultStruct();
			datas.resultCode="-1";
			datas.resultMsg="JSON解析失败";
			
		}
		
		
	}

	public static class ResultStruct {
		/**
         *   0失败  1成功    
         */
		public String resultCode;
		//说明
		public String resultMsg;
		//token
		public String userToken;
		 
	}
	
	

}
