package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.PageOfBookBean;

import com.google.gson.Gson;

/**
 * 名称：TIGU_BookPageQueryResult.java
 * 用途：全书目录，返回结果
 */
public class TIGU_BookPageQueryResult extends HttpResult {
	
	public PageOfBookBean datas;
	
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_BookPageQueryResult(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		// Malformed JSON, or an empty or null body (for which Gson returns null), leaves a bean
		// with code -1.
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, PageOfBookBean.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new PageOfBookBean();
			datas.setCode(-1);
			datas.setErrormsg("JSON解析失败");
		}
	}
}
