package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.HotSearchListBean;

import com.google.gson.Gson;

/**
 * 名称：TIGU_QueryBookListResult.java
 * 用途：获取书本列表，返回结果
 */
public class TIGU_QueryBookListResult extends HttpResult {
	public HotSearchListBean datas;
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_QueryBookListResult(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		// Malformed JSON or an empty or null body gives a bean with code -1.
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, HotSearchListBean.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new HotSearchListBean();
			datas.setCode(-1);
			datas.setErrormsg("JSON解析失败");
		}
	}

}
