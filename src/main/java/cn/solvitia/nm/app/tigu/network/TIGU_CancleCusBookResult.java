package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.base.BaseParseBean;

import com.google.gson.Gson;

/**
 * 名称：TIGU_CancleCusBookResult.java
 * 用途：取消定制绑定到自己设备，返回结果
 */
public class TIGU_CancleCusBookResult extends HttpResult {
	
	
	public BaseParseBean datas;
	
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_CancleCusBookResult(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		// Malformed JSON or an empty or null body gives a bean with code -1.
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, BaseParseBean.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new BaseParseBean();
			datas.setCode(-1);
			datas.setErrormsg("JSON解析失败");
		}
	}

}
