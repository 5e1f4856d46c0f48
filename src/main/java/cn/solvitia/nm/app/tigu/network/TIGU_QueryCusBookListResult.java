package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.CustomRecordBean;

import com.google.gson.Gson;

/**
 * 名称：TIGU_QueryCusBookListResult.java
 * 用途：获取自定义的推荐列表，返回结果
 */
public class TIGU_QueryCusBookListResult extends HttpResult {
	
	public CustomRecordBean datas;
	
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_QueryCusBookListResult(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		// Parse failures and an empty body print the stack trace and leave a code -1 bean.
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, CustomRecordBean.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			e.printStackTrace();
			datas = new CustomRecordBean();
			datas.setCode(-1);
			datas.setErrormsg("JSON解析失败");
		}
	}

}
