/*
 * Parses the profile reply into a UserInfo returned by getUserInfo. When the content is malformed,
 * null or empty, the error is logged and a UserInfo with code -1 and a fixed parse-error message
 * is used instead, so getUserInfo never returns null.
 */
package cn.solvitia.nm.app.tigu.network;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.UserInfo;

import com.google.gson.Gson;

public class TIGU_UserGetinfoResult extends HttpResult {
	private UserInfo datas;
	public TIGU_UserGetinfoResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		Gson gson = null;
		try {
			gson = new Gson();
			datas = gson.fromJson(content, UserInfo.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			Log.e("zhaoming","JsonParseError",e);
			datas = new UserInfo();
			datas.setCode(-1);
			datas.setErrormsg("JSON\u89e3\u6790\u5931\u8d25");
		}
	}

	public UserInfo getUserInfo() {
		return datas;
	}
	
	
}
