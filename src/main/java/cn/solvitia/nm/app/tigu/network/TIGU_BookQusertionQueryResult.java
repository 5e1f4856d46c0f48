package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.BookQuestionItemBean;

import com.google.gson.Gson;

/**
 * 名称：TIGU_BookQusertionQueryResult.java
 * 用途：课后习题，返回结果
 */
public class TIGU_BookQusertionQueryResult extends HttpResult{

	public BookQuestionItemBean datas;
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_BookQusertionQueryResult(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		// Malformed JSON, or an empty or null body (for which Gson returns null), leaves a bean
		// with code -1.
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, BookQuestionItemBean.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new BookQuestionItemBean();
			datas.setCode(-1);
			datas.setErrormsg("JSON解析失败");
		}
	}

}
