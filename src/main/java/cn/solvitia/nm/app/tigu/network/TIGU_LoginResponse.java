/*
 * Turns the login reply into a UserInfo bean with Gson, keeping a code -1 bean when parsing fails.
 */
package cn.solvitia.nm.app.tigu.network;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.UserInfo;

import com.google.gson.Gson;

/**
 * 名称：TIGU_LoginResponse.java
 * 用途：登录，返回结果
 */
public class TIGU_LoginResponse extends HttpResult {
		
	public UserInfo datas;
	
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_LoginResponse(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		// Malformed JSON or an empty body leaves a UserInfo with code -1.
		try {
			Gson gson = new Gson();
			// Only the body length is logged (for example, 0 for a null body), so the reply text
			// itself never reaches the log.
			Log.i("TiguLogin", "content length="+(content == null ? 0 : content.length()));
			datas = gson.fromJson(content, UserInfo.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new UserInfo();
			datas.setCode(-1);
			datas.setErrormsg("JSON解析失败");
		}
	}

}
