/*
 * Turns the history-list reply into an ImgSearchResultHistoryBean, exposed by
 * getQuestionHistoryListResult. Malformed, null or empty content is logged and replaced by a bean
 * with code -1 and a fixed parse-error message, so the getter never returns null.
 */
package cn.solvitia.nm.app.tigu.network;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.ImgSearchResultHistoryBean;

import com.google.gson.Gson;

/**'历史记录:考题列表查询 '
 * 返回结果解析为 ImgSearchResultHistoryBean
 */
public class TIGU_QuestionHistoryListResult extends HttpResult{
	private ImgSearchResultHistoryBean isrhb;
	
	public TIGU_QuestionHistoryListResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gson = null;
		
		try {
			gson = new Gson();
			isrhb = gson.fromJson(content, ImgSearchResultHistoryBean.class);
			if (isrhb == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			Log.e("zhaoming", "JsonParseError", e);
			isrhb = new ImgSearchResultHistoryBean();
			isrhb.setCode(-1);
			isrhb.setErrormsg("JSON\u89e3\u6790\u5931\u8d25");
		}
	}
	public ImgSearchResultHistoryBean getQuestionHistoryListResult() {
		return isrhb;
	}

}
