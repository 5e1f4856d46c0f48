/*
 * Parses the question-detail reply into a TiAnswerBean that is read through getTiAnswerBean. When
 * Gson throws on malformed content, the exception is logged and a bean with code -1 and a fixed
 * parse-error message takes its place.
 */
package cn.solvitia.nm.app.tigu.network;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.TiAnswerBean;

import com.google.gson.Gson;

/**'问题详情查询'
 * 返回结果解析为 TiAnswerBean
 **/
public class TIGU_QuestionQuerybytdcResult extends HttpResult {
	
	private TiAnswerBean tab;
	
	public TIGU_QuestionQuerybytdcResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		Gson gson = null;
		
		try {
			gson = new Gson();
			tab = gson.fromJson(content, TiAnswerBean.class);
		} catch (Exception e) {
			Log.e("zhaoming", "JsonParseError", e);
			tab = new TiAnswerBean();
			tab.setCode(-1);
			tab.setErrormsg("JSON\u89e3\u6790\u5931\u8d25");
		}
	

	}

	public TiAnswerBean getTiAnswerBean() {
    	return tab;	
	}
}
